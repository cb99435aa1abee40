package JP.co.obnevio.caddies.uml.Foundation.Core;

/** The base class of presentations. */
public class UPresentation extends UElement implements IUPresentation {

    private UModelElement model;

    private UDiagram diagram;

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

    /** The views draw every presentation again after each commit, so there is no mark to keep. */
    @Override
    public void setChanged() {
    }
}
