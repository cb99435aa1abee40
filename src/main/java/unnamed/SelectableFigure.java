package unnamed;

import JP.co.obnevio.caddies.jomt.jviewElement.SelectableElement;

/** The base of every element that can be hit and selected. */
public class SelectableFigure extends DiagramElement implements SelectableElement {

    private boolean selected;

    public SelectableFigure(Object item, int order) {
        super(item, order);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
