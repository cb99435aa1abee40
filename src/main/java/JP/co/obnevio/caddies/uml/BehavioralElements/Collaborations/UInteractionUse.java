/*
 * Links an interaction use to the diagram it refers to. Setting that diagram records no undo step,
 * unlike the name setter of UModelElement.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class UInteractionUse extends UModelElement {

    private UDiagram interaction;

    /** @return the sequence diagram this use refers to */
    public UDiagram getInteraction() {
        return interaction;
    }

    public void setInteraction(UDiagram interaction) {
        this.interaction = interaction;
    }
}
