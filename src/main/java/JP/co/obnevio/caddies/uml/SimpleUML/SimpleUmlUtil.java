/*
 * Builds a fresh editing facade for a model element on each call, over the store that
 * setEntityStore last set. Until setEntityStore runs, every facade holds a null store.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

/** Hands out the editing facade of a model element, over the store set here. */
public class SimpleUmlUtil {

    private static EntityStore entityStore;

    public static void setEntityStore(EntityStore store) {
        entityStore = store;
    }

    public static SimpleModelElement getSimpleUml(UModelElement element) {
        // The model check comes first; any element that is neither a model nor a diagram, null
        // included, gets the plain facade.
        if (element instanceof UModel) {
            return new SimpleModel(entityStore, (UModel) element);
        }
        if (element instanceof UDiagram) {
            return new SimpleDiagram(entityStore, (UDiagram) element);
        }
        return new SimpleModelElement(entityStore, element);
    }
}
