package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.SystemContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.BaseStyleCommand;

/** Shows an element in the property view. */
public class OpenPropertyViewCommand extends BaseStyleCommand {

    private UModelElement target;

    public void setTarget(UModelElement target) {
        this.target = target;
    }

    @Override
    public void execute() {
        // A presentation with no model, such as a topic, has nothing to show: the view keeps what
        // a hyperlink of it may have shown.
        if (target == null) {
            return;
        }
        SystemContext.mainFrame.showProperties(target);
    }
}
