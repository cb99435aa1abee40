/*
 * Adds three things to UPresentation: a label whose changes can be undone, a depth taken from the
 * diagram's list order, and an update hook that rebuilds the label from the model. update first
 * lets the superclass react. It then picks the model's name, or an alias tagged value chosen
 * through the project model, adds the base name for an instance, and stores the result through
 * setLabel. Each setLabel call records one undo step.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

/** A presentation of this editor: its shown text and its depth. */
public class JomtPresentation extends UPresentation implements ILabelPresentation {

    private String label = "";

    @Override
    public int getDepth() {
        // With 3 presentations, the one at index 2 gets depth 0 and the one at index 0 gets depth
        // 2. A presentation missing from the list has an index of -1 and so gets a depth equal to
        // the size.
        return getDiagram().getPresentations().size() - 1
            - getDiagram().getPresentations().indexOf(this);
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void setLabel(String label) {
        String old = this.label;
        this.label = label;
        // The undo action puts the previous text back.
        EntityStore.recordUndo(() -> this.label = old);
    }

    /**
     * The shown text follows the model: its name, or the tagged value that the alias indicator
     * names; an instance shows "name : Base".
     */
    @Override
    public void update(Object source, Object argument) {
        super.update(source, argument);
        UModelElement model = getModel();
        // Without a model the label keeps whatever was last set.
        if (model == null) {
            return;
        }
        String name = model.getNameString();
        // The project model's tagged value holds the name of the tag that carries the alias text
        // on each element.
        UTaggedValue indicator = SimpleModelElement.getTaggedValue(
            ModelUtil.getModel(), "jude.multi_language.indicatory");
        if (indicator != null) {
            UTaggedValue alias = SimpleModelElement.getTaggedValue(
                model, indicator.getValue().getBody());
            // An element without that alias tag keeps its plain name.
            if (alias != null) {
                name = alias.getValue().getBody();
            }
        }
        if (model instanceof UObject) {
            UObject object = (UObject) model;
            // An instance with no base still gets the separator, for example "obj : ".
            name += " : " + (object.getBase() == null ? "" : object.getBase().getNameString());
        }
        setLabel(name);
    }
}
