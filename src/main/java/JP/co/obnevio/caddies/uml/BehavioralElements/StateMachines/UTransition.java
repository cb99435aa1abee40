/*
 * A model element type that adds no members of its own.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class UTransition extends UModelElement {
}
