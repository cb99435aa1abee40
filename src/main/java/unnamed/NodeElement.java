package unnamed;

/** The body of a box presentation. */
public class NodeElement extends SelectableFigure {

    public NodeElement(Object item, int order) {
        super(item, order);
    }
}
