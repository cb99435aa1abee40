/*
 * A diagram typed as a mind map in its constructor, with a traceable flag that starts false and
 * records no undo step.
 */
package JP.co.obnevio.caddies.uml.mindmap;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

public class UMindMapDiagram extends UDiagram {

    private boolean traceable;

    public UMindMapDiagram() {
        setDiagramType("MindMap Diagram");
    }

    public boolean isTraceable() {
        return traceable;
    }

    public void setTraceable(boolean traceable) {
        this.traceable = traceable;
    }
}
