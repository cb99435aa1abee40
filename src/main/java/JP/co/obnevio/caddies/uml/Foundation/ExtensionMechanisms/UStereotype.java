/*
 * Declares UStereotype as a UModelElement subtype that adds no fields or methods.
 */
package JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class UStereotype extends UModelElement {
}
