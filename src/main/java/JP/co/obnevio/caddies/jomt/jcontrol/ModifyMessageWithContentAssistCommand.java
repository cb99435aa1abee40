/*
 * Looks up the message and the operation by id before transacting, then in one transact call binds
 * the operation and sets the name.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ModelUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import unnamed.BaseStyleCommand;

/** Binds a message to an operation: the argument is "messageId,operationId,text". */
public class ModifyMessageWithContentAssistCommand extends BaseStyleCommand {

    @Override
    public void execute() {
        // A limit of 3 keeps commas in the text: "m1,op2,a,b" gives the text "a,b".
        String[] parts = argument.split(",", 3);
        UMessage message = (UMessage) ModelUtil.findElement(parts[0]);
        UOperation operation = (UOperation) ModelUtil.findElement(parts[1]);
        transact(() -> {
            message.setOperation(operation);
            message.setName(parts[2]);
        });
    }
}
