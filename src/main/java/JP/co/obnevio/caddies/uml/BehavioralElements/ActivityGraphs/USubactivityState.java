/*
 * A model element type that adds no members of its own.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class USubactivityState extends UModelElement {
}
