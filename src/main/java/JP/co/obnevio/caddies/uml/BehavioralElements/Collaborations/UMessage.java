/*
 * Links a message to its receiving role and to its operation; only the operation setter records an
 * undo step.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

public class UMessage extends UModelElement {

    private UClassifierRole receiver;

    private UOperation operation;

    public UClassifierRole getReceiver() {
        return receiver;
    }

    public void setReceiver(UClassifierRole receiver) {
        this.receiver = receiver;
    }

    public UOperation getOperation() {
        return operation;
    }

    public void setOperation(UOperation operation) {
        UOperation old = this.operation;
        this.operation = operation;
        // The undo step restores the previous operation, which may be null, while a receiver
        // change is kept without one.
        EntityStore.recordUndo(() -> this.operation = old);
    }
}
