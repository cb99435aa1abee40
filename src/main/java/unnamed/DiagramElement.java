package unnamed;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.jomt.jviewElement.SortTextNodeGroup;

/**
 * An element of the diagram view: its bounds in model coordinates, the item it shows, its parent
 * and children, and its order among the elements of one presentation (texts 0, body 1).
 */
public class DiagramElement extends Rectangle {

    private final Object item;

    private final int order;

    private DiagramElement parent;

    private final List children = new ArrayList();

    public DiagramElement(Object item, int order) {
        this.item = item;
        this.order = order;
    }

    public Object getItem() {
        return item;
    }

    public int getOrder() {
        return order;
    }

    public DiagramElement getParentElement() {
        return parent;
    }

    public DiagramElement getParent() {
        return getParentElement();
    }

    public List getChildren() {
        return children;
    }

    public void addChild(DiagramElement child) {
        child.parent = this;
        children.add(child);
    }

    /** @return whether the element is a row of a sorted compartment */
    public boolean hasSortParent() {
        return parent instanceof SortTextNodeGroup;
    }
}
