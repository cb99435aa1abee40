package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;

public class StateModelUtil {

    /** @return the key that identifies the state, or null */
    public static Object getStateKey(UCompositeState state) {
        return state == null ? null : state.getId();
    }
}
