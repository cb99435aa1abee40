/*
 * Holds a tag text and a value text, both starting as empty string values.
 * SimpleModelElement.getTaggedValue finds a tagged value by comparing the tag's body.
 */
package JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class UTaggedValue extends UModelElement {

    private UStringValue tag = new UStringValue();

    private UStringValue value = new UStringValue();

    public UStringValue getTag() {
        return tag;
    }

    public void setTag(UStringValue tag) {
        this.tag = tag;
    }

    public UStringValue getValue() {
        return value;
    }

    public void setValue(UStringValue value) {
        UStringValue old = this.value;
        this.value = value;
        // Only a value change records undo, restoring the old value object; a tag change keeps no
        // undo step.
        EntityStore.recordUndo(() -> this.value = old);
    }
}
