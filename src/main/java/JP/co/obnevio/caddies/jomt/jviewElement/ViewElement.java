package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationItem;

import javax.swing.JTextField;

/**
 * An element with its item that a plain click on a feature row deselects: an editable text (a
 * label or a feature row), or a box's body or a relation's path. Focus puts a text in edit.
 */
public class ViewElement extends EditableTextElement {

    private boolean focused;

    private boolean modified;

    private Object editingTarget;

    public ViewElement(Object item, int order) {
        super(item, order);
    }

    public JTextField getTextEditor() {
        return getTextField();
    }

    public Object getSelectedItem() {
        return getItem();
    }

    public boolean isFocused() {
        return focused;
    }

    /**
     * Focus selects the element and puts it in edit. Losing focus leaves the edit to the commit,
     * which ends it unless it was refused (an empty name): the field then stays open.
     */
    public void setFocused(boolean focused) {
        this.focused = focused;
        if (focused) {
            setSelected(true);
            setEditing(true);
        }
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void setChanged(boolean changed) {
        setModified(changed);
    }

    public Object getEditingTarget() {
        return editingTarget;
    }

    public void setEditingTarget(Object editingTarget) {
        this.editingTarget = editingTarget;
    }

    /** @return whether the text is an instance's "name : Base" */
    public boolean isAutoColonEnabled() {
        Object item = getItem();
        return item instanceof PresentationItem
            && ((PresentationItem) item).getElement() instanceof UObject;
    }
}
