/*
 * Keeps a compartment's feature rows as its children in list order and finds the row before or
 * after a given row by its index.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import unnamed.DiagramElement;

/** A compartment whose children are feature rows, in order. */
public class SortTextNodeGroup extends DiagramElement {

    public SortTextNodeGroup(Object item) {
        super(item, 0);
    }

    public ViewElement getPrevious(ViewElement row) {
        int index = getChildren().indexOf(row);
        return index > 0 ? (ViewElement) getChildren().get(index - 1) : null;
    }

    public ViewElement getNext(ViewElement row) {
        int index = getChildren().indexOf(row);
        // A row that is not a child gives index -1, so both lookups return null, as does asking
        // for the next of the last row.
        return index >= 0 && index < getChildren().size() - 1
            ? (ViewElement) getChildren().get(index + 1) : null;
    }
}
