package unnamed;

import JP.co.obnevio.caddies.jomt.jviewElement.ViewElement;

/** A label: a presentation's name, a relation's name or multiplicity, a tagged value. */
public class NodeLabelElement extends ViewElement {

    public NodeLabelElement(Object item, int order) {
        super(item, order);
    }
}
