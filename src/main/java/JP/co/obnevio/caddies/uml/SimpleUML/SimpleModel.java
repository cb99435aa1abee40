/*
 * Editing facade for the model root, passing store and model on unchanged.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

public class SimpleModel extends SimpleModelElement {

    public SimpleModel(EntityStore entityStore, UModel model) {
        super(entityStore, model);
    }
}
