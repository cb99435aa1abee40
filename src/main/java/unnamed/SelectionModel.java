package unnamed;

/** The selection of a diagram view's elements. */
public abstract class SelectionModel {

    public abstract java.util.List getSelectedElements();

    public abstract void setSelectedElements(java.util.List elements);

    public abstract void clearSelection();
}
