/*
 * Adds no members; name, base and its "name : Base" text come from UObject.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;

public class UObjectFlowState extends UObject {
}
