/*
 * Holds a diagram's presentations, its type name and a read-only flag. The type name defaults to
 * the class diagram name, and each diagram subclass shown here overwrites it in its constructor.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.List;

public class UDiagram extends UModelElement {

    private final List presentations = new ArrayList();

    private String diagramType = "Class Diagram";

    /**
     * False until set, so a new diagram is not read-only.
     */
    private boolean readOnly;

    public List getPresentations() {
        return presentations;
    }

    public String getDiagramType() {
        return diagramType;
    }

    public void setDiagramType(String diagramType) {
        this.diagramType = diagramType;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
}
