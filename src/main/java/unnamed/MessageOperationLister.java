/*
 * Builds the content-assist candidates for a message: each behavioral feature of the receiver's
 * base classifier becomes an entry pairing the operation with its name as the offered text.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationItem;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import java.util.ArrayList;
import java.util.List;

/** Lists the operations a message can call: those of its receiver's class. */
public class MessageOperationLister {

    public static List listCandidates(Object selected) {
        List entries = new ArrayList();
        // The selected object must be a PresentationItem whose element is a UMessage, or the casts
        // fail.
        UMessage message = (UMessage) ((PresentationItem) selected).getElement();
        // With no receiver, or a receiver with no base, the returned list is empty.
        UClassifier base = message.getReceiver() == null ? null : message.getReceiver().getBase();
        if (base != null) {
            for (Object o : base.getBehavioralFeatures()) {
                UOperation operation = (UOperation) o;
                entries.add(new MessageOperationEntry(operation, operation.getNameString()));
            }
        }
        return entries;
    }
}
