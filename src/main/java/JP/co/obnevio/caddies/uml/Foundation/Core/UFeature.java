/*
 * Declares UFeature as a UModelElement subtype that adds no fields or methods.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

public class UFeature extends UModelElement {
}
