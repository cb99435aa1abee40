/*
 * Setters store the target and the new value, and execute writes them inside one transact call. A
 * set tagged value gets a fresh string value. Without one, the tag and value go through the
 * simple-UML view of the model element, so the model element and tag must then be set.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStringValue;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.BaseStyleCommand;

/** Sets the value of a model element's tagged value, creating it where there is none. */
public class ChangeTaggedValueCommand extends BaseStyleCommand {

    private UModelElement modelElement;

    private UTaggedValue taggedValue;

    private String tag;

    private String value;

    public void setModelElement(UModelElement modelElement) {
        this.modelElement = modelElement;
    }

    public void setTaggedValue(UTaggedValue taggedValue) {
        this.taggedValue = taggedValue;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Same as setTag: both names set the one tag field.
     */
    public void setTagName(String tag) {
        setTag(tag);
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void execute() {
        transact(() -> {
            // A set tagged value wins, and the model element and tag are then ignored.
            if (taggedValue != null) {
                taggedValue.setValue(new UStringValue(value));
            } else {
                SimpleUmlUtil.getSimpleUml(modelElement).setTaggedValue(tag, value);
            }
        });
    }
}
