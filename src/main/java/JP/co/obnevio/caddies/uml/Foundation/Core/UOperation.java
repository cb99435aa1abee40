/*
 * Declares UOperation as a UFeature subtype that adds no members of its own.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

public class UOperation extends UFeature {
}
