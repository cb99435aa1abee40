/*
 * Editing facade for a diagram; it adds nothing and passes store and diagram on unchanged.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

public class SimpleDiagram extends SimpleModelElement {

    public SimpleDiagram(EntityStore entityStore, UDiagram diagram) {
        super(entityStore, diagram);
    }
}
