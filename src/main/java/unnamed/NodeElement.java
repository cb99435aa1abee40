package unnamed;

import JP.co.obnevio.caddies.jomt.jviewElement.ViewElement;

/** The body of a box presentation. */
public class NodeElement extends ViewElement {

    public NodeElement(Object item, int order) {
        super(item, order);
    }
}
