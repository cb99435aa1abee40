package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jviewElement.ViewElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationItem;

import java.awt.Rectangle;
import java.util.function.Predicate;

import unnamed.DiagramElement;
import unnamed.EditorState;
import unnamed.PresentationFinder;
import unnamed.SelectionModel;

/** The diagram editor: a diagram's canvas, its finder, its editor state and context. */
public class DiagramView {

    public DiagramView(UDiagram diagram) {
        throw new UnsupportedOperationException("TODO");
    }

    public UDiagram getDiagram() {
        throw new UnsupportedOperationException("TODO");
    }

    public PresentationFinder getPresentationFinder() {
        throw new UnsupportedOperationException("TODO");
    }

    public SelectionModel getSelectionModel() {
        return getPresentationFinder();
    }

    public EditorState getEditorState() {
        throw new UnsupportedOperationException("TODO");
    }

    public EditorContext getEditorContext() {
        throw new UnsupportedOperationException("TODO");
    }

    public DiagramCanvas getCanvas() {
        throw new UnsupportedOperationException("TODO");
    }

    /** @return the canvas, whose size is the view's */
    public DiagramCanvas getViewSize() {
        return getCanvas();
    }

    public void requestEditorFocus() {
        getCanvas().requestFocusInWindow();
    }

    /** @return the text element in edit, or null */
    public ViewElement getEditingElement() {
        throw new UnsupportedOperationException("TODO");
    }

    /** @return the focused text element, or null */
    public ViewElement getFocusedElement() {
        throw new UnsupportedOperationException("TODO");
    }

    /** @return the distinct presentation items of the selected elements */
    public Object[] getSelectedModels() {
        throw new UnsupportedOperationException("TODO");
    }

    /** @return the distinct presentations of the selected elements */
    public UPresentation[] getSelectedPresentations() {
        throw new UnsupportedOperationException("TODO");
    }

    public void refresh() {
        throw new UnsupportedOperationException("TODO");
    }

    /** Selects the elements of the mask in the rectangle; contour keeps the frontmost only. */
    public void selectInRect(Rectangle r, int mask, boolean contour) {
        throw new UnsupportedOperationException("TODO");
    }

    public void selectInRect(Rectangle r, int mask) {
        selectInRect(r, mask, false);
    }

    public void setSelection(DiagramElement[] elements) {
        throw new UnsupportedOperationException("TODO");
    }

    public void setHasSelection(boolean hasSelection) {
        throw new UnsupportedOperationException("TODO");
    }

    /** @return whether something is selected; the Format menu is enabled only then */
    public boolean hasSelection() {
        throw new UnsupportedOperationException("TODO");
    }

    /** Adds the body of the presentation to the selection. */
    public void addSelection(IUPresentation presentation) {
        throw new UnsupportedOperationException("TODO");
    }

    /** Rebuilds the elements, then focuses the first text whose item matches: it goes in edit. */
    public void editItem(Predicate<PresentationItem> which) {
        throw new UnsupportedOperationException("TODO");
    }
}
