/*
 * Adds a base classifier to a model element and shows it as "name : Base"; with no base the text
 * ends in " : ", e.g. "a : ".
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.model.EntityStore;

/** An instance; shown as "name : Base". */
public class UObject extends UModelElement {

    private UClassifier base;

    public UClassifier getBase() {
        return base;
    }

    public void setBase(UClassifier base) {
        UClassifier old = this.base;
        this.base = base;
        // Undo restores the previous base, which may be null.
        EntityStore.recordUndo(() -> this.base = old);
    }

    @Override
    public String toString() {
        return getNameString() + " : " + (base == null ? "" : base.getNameString());
    }
}
