/*
 * Holds an end's multiplicity text, empty until set; each change records an undo step that brings
 * back the previous text.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.model.EntityStore;

public class UAssociationEnd extends UModelElement {

    private String multiplicity = "";

    public String getMultiplicity() {
        return multiplicity;
    }

    public void setMultiplicity(String multiplicity) {
        String old = this.multiplicity;
        this.multiplicity = multiplicity;
        EntityStore.recordUndo(() -> this.multiplicity = old);
    }
}
