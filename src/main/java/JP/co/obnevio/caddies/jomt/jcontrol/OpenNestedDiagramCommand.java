/*
 * Uses the given presentation, else the first selected presentation of the current view, and opens
 * the submachine or interaction of its model through the main frame. Other model types, or an
 * empty selection, do nothing and flag no error.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.SystemContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import unnamed.BaseStyleCommand;

/**
 * Opens the diagram nested in a submachine state or referred to by an interaction use: the given
 * presentation's, else the selected one's.
 */
public class OpenNestedDiagramCommand extends BaseStyleCommand {

    private IUPresentation presentation;

    public void setPresentation(IUPresentation presentation) {
        this.presentation = presentation;
    }

    @Override
    public void execute() {
        if (presentation == null) {
            UPresentation[] selected =
                SystemContext.instance.getCurrentDiagramView().getSelectedPresentations();
            if (selected.length == 0) {
                return;
            }
            // The fallback is stored in the field, so a later execute reuses it instead of reading
            // the selection again.
            presentation = selected[0];
        }
        UModelElement model = presentation.getModel();
        // Only these two model kinds lead to a nested diagram here.
        if (model instanceof USubmachineState) {
            SystemContext.mainFrame.openDiagram(((USubmachineState) model).getSubmachine());
        } else if (model instanceof UInteractionUse) {
            SystemContext.mainFrame.openDiagram(((UInteractionUse) model).getInteraction());
        }
    }
}
