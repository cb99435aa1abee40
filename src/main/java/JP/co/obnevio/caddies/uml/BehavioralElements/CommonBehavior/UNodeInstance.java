/*
 * Adds no members; name, base and its label text come from UObject.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;

public class UNodeInstance extends UObject {
}
