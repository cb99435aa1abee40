package JP.co.obnevio.caddies.uml.Foundation.Core;

/** A presentation of a model element on a diagram. */
public interface IUPresentation {

    UModelElement getModel();

    UDiagram getDiagram();

    /** Recomputes the shown text. */
    void update(Object source, Object argument);

    void setChanged();
}
