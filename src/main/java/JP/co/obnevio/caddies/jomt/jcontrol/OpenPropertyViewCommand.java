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
        SystemContext.mainFrame.showProperties(target);
    }
}
