/*
 * Setters collect the target and the new text. execute rejects a blank name for a plain model
 * element, flags the error and shows a message; otherwise it runs rename inside transact. rename
 * picks the first case that applies: tagged value, association-end multiplicity, instance, other
 * model element, then label. For an instance, the text splits at its last colon into a name and a
 * base classifier, which is looked up by name among the project's entities.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.SystemContext;
import JP.co.obnevio.caddies.jomt.jview.ErrorHandler;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStringValue;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import unnamed.BaseStyleCommand;

/**
 * Renames a model element, sets a tagged value's value, an association end's multiplicity, or a
 * label's text. An instance reads "name : Base".
 */
public class ModifyNameCommand extends BaseStyleCommand {

    private boolean multiplicity;

    private Object editingTarget;

    private String newName;

    private UModelElement modelElement;

    private ILabelPresentation labelPresentation;

    private UTaggedValue taggedValue;

    private boolean appendColon;

    public void setMultiplicity(boolean multiplicity) {
        this.multiplicity = multiplicity;
    }

    public void setEditingTarget(Object editingTarget) {
        this.editingTarget = editingTarget;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public void setModelElement(UModelElement modelElement) {
        this.modelElement = modelElement;
    }

    public void setLabelPresentation(ILabelPresentation labelPresentation) {
        this.labelPresentation = labelPresentation;
    }

    public void setTaggedValue(UTaggedValue taggedValue) {
        this.taggedValue = taggedValue;
    }

    public void setAppendColon(boolean appendColon) {
        this.appendColon = appendColon;
    }

    @Override
    public void execute() {
        // The blank check skips multiplicity, tagged values and label-only edits, whose text may
        // be empty.
        if (modelElement != null && !multiplicity && taggedValue == null
            && newName.trim().isEmpty()) {
            setError(true);
            ErrorHandler.showErrorMessage("uml", "model_element_no_name_error.message");
            return;
        }
        transact(this::rename);
    }

    private void rename() {
        // A tagged value is set even when a model element is also given.
        if (taggedValue != null) {
            taggedValue.setValue(new UStringValue(newName));
        } else if (modelElement instanceof UAssociationEnd && multiplicity) {
            ((UAssociationEnd) modelElement).setMultiplicity(newName.trim());
        } else if (modelElement instanceof UObject) {
            // appendColon turns "obj" into "obj :", giving the name "obj" and an empty base name.
            String text = appendColon ? newName + " :" : newName;
            // The last colon splits: "a:b : Shape" gives the name "a:b" and the base "Shape".
            int colon = text.lastIndexOf(':');
            // With no colon only the name changes, and the base stays as it was.
            if (colon < 0) {
                modelElement.setName(text.trim());
            } else {
                modelElement.setName(text.substring(0, colon).trim());
                ((UObject) modelElement).setBase(
                    findClassifier(text.substring(colon + 1).trim()));
            }
        } else if (modelElement != null) {
            // Names are trimmed; label text below is set exactly as typed.
            modelElement.setName(newName.trim());
        } else if (labelPresentation != null) {
            labelPresentation.setLabel(newName);
        }
    }

    /**
     * Linear scan: the first classifier with an exactly equal name wins. With no match it returns
     * null, and the instance's base is set to null.
     */
    private UClassifier findClassifier(String name) {
        EntityStore store = SystemContext.projectAccessor.getCurrentProject().doc;
        for (Object entity : store.getEntities()) {
            if (entity instanceof UClassifier
                && ((UClassifier) entity).getNameString().equals(name)) {
                return (UClassifier) entity;
            }
        }
        return null;
    }
}
