package unnamed;

import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.awt.Rectangle;
import java.util.List;

import javax.swing.JComponent;

/**
 * Hit-testing and selection over the elements built from a diagram's presentations.
 * Masks: 1 = bodies and connectors, 0x40 = texts (labels, feature rows), 0x200 = elements with
 * hyperlinks.
 */
public class PresentationFinder extends SelectionModel {

    public PresentationFinder(DiagramView view) {
        throw new UnsupportedOperationException("TODO");
    }

    /** @return the elements of the mask that the rectangle hits or covers */
    public List findPresentations(Rectangle r, int mask, boolean includeLock) {
        throw new UnsupportedOperationException("TODO");
    }

    /** @return as findPresentations, frontmost first */
    public List findElements(Rectangle r, int mask, boolean includeLock) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public List getSelectedElements() {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public void setSelectedElements(List elements) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public void clearSelection() {
        throw new UnsupportedOperationException("TODO");
    }

    /** @return with 1, the focused text elements */
    public List getElements(int flag) {
        throw new UnsupportedOperationException("TODO");
    }

    public List getAllElements() {
        throw new UnsupportedOperationException("TODO");
    }

    public void reset() {
        throw new UnsupportedOperationException("TODO");
    }

    public void invalidateCache() {
        throw new UnsupportedOperationException("TODO");
    }

    public void notifyChanged() {
        throw new UnsupportedOperationException("TODO");
    }

    public void refresh() {
        throw new UnsupportedOperationException("TODO");
    }

    public void setCursor(CursorHolder cursor) {
        throw new UnsupportedOperationException("TODO");
    }

    public void resetHighlight() {
        throw new UnsupportedOperationException("TODO");
    }

    public void resetGuides() {
        throw new UnsupportedOperationException("TODO");
    }

    public void resetFeedback() {
        throw new UnsupportedOperationException("TODO");
    }

    public JComponent getCanvas() {
        throw new UnsupportedOperationException("TODO");
    }
}
