package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;

/** A lifeline: shown as "name : Base". */
public class UClassifierRole extends UObject {
}
