package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.model.EntityStore;

/** The base class of presentations. */
public class UPresentation extends UElement implements IUPresentation {

    private UModelElement model;

    private UDiagram diagram;

    private boolean changed;

    @Override
    public UModelElement getModel() {
        return model;
    }

    public void setModel(UModelElement model) {
        this.model = model;
    }

    @Override
    public UDiagram getDiagram() {
        return diagram;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    @Override
    public void update(Object source, Object argument) {
        setChanged();
    }

    @Override
    public void setChanged() {
        boolean old = changed;
        changed = true;
        EntityStore.recordUndo(() -> changed = old);
    }

    public boolean isChanged() {
        return changed;
    }
}
