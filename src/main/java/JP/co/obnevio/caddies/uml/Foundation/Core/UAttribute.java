/*
 * A feature type that adds no members to UFeature.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

public class UAttribute extends UFeature {
}
