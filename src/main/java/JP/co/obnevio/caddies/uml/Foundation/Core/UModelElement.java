/*
 * Adds a name, an owning namespace and stereotype and tagged value lists to UElement. The name
 * starts empty and is what toString returns.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.model.EntityStore;

import java.util.ArrayList;
import java.util.List;

/** A named model element with its namespace, stereotypes and tagged values. */
public class UModelElement extends UElement {

    private String name = "";

    private UModelElement namespace;

    private final List stereotypes = new ArrayList();

    private final List taggedValues = new ArrayList();

    public String getNameString() {
        return name;
    }

    public void setName(String name) {
        String old = this.name;
        this.name = name;
        // The undo step restores the previous name; setNamespace, by contrast, records none.
        EntityStore.recordUndo(() -> this.name = old);
    }

    public UModelElement getNamespace() {
        return namespace;
    }

    public void setNamespace(UModelElement namespace) {
        this.namespace = namespace;
    }

    public List getStereotypes() {
        return stereotypes;
    }

    public List getTaggedValues() {
        return taggedValues;
    }

    @Override
    public String toString() {
        // UObject overrides this to append the base name.
        return name;
    }
}
