package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jviewElement.ViewElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationItem;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.SystemContext;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import unnamed.DiagramElement;
import unnamed.EditorState;
import unnamed.PresentationFinder;
import unnamed.SelectableFigure;
import unnamed.SelectionModel;

/** The diagram editor: a diagram's canvas, its finder, its editor state and context. */
public class DiagramView {

    private final UDiagram diagram;

    private final EditorState editorState = new EditorState();

    private final EditorContext editorContext;

    private final PresentationFinder finder;

    private final DiagramCanvas canvas;

    /**
     * Builds the view of the diagram. It follows the current project: after every commit and
     * abort its elements are built again and repainted.
     */
    public DiagramView(UDiagram diagram) {
        this.diagram = diagram;
        editorContext = new EditorContext(this);
        finder = new PresentationFinder(this);
        canvas = new DiagramCanvas(this);
        Project project = SystemContext.projectAccessor.getCurrentProject();
        if (project != null) {
            project.doc.addListener(finder::reset);
        }
    }

    public UDiagram getDiagram() {
        return diagram;
    }

    public PresentationFinder getPresentationFinder() {
        return finder;
    }

    public SelectionModel getSelectionModel() {
        return getPresentationFinder();
    }

    public EditorState getEditorState() {
        return editorState;
    }

    public EditorContext getEditorContext() {
        return editorContext;
    }

    public DiagramCanvas getCanvas() {
        return canvas;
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
        for (Object e : finder.getAllElements()) {
            if (e instanceof ViewElement && ((ViewElement) e).isEditing()) {
                return (ViewElement) e;
            }
        }
        return null;
    }

    /** @return the focused text element, else one whose refused edit is still open, or null */
    public ViewElement getFocusedElement() {
        List focused = finder.getElements(1);
        return focused.isEmpty() ? getEditingElement() : (ViewElement) focused.get(0);
    }

    /** @return the distinct presentation items of the selected elements */
    public Object[] getSelectedModels() {
        List items = new ArrayList();
        for (Object e : finder.getSelectedElements()) {
            Object item = ((DiagramElement) e).getItem();
            if (!items.contains(item)) {
                items.add(item);
            }
        }
        return items.toArray();
    }

    /** @return the distinct presentations of the selected elements */
    public UPresentation[] getSelectedPresentations() {
        List<UPresentation> presentations = new ArrayList<>();
        for (Object item : getSelectedModels()) {
            UPresentation p = (UPresentation) ((PresentationItem) item).getPresentation();
            if (!presentations.contains(p)) {
                presentations.add(p);
            }
        }
        return presentations.toArray(new UPresentation[0]);
    }

    public void refresh() {
        finder.refresh();
    }

    /** Selects the elements of the mask in the rectangle; contour keeps the frontmost only. */
    public void selectInRect(Rectangle r, int mask, boolean contour) {
        List found = finder.findPresentations(r, mask, false);
        if (contour && !found.isEmpty()) {
            // The frontmost presentation's depth, then the lowest order of each presentation
            // at that depth.
            int depth = Integer.MAX_VALUE;
            for (Object e : found) {
                depth = Math.min(depth, depthOf((DiagramElement) e));
            }
            List front = new ArrayList();
            for (Object o : found) {
                DiagramElement e = (DiagramElement) o;
                if (depthOf(e) == depth && !hasLowerOrderSibling(e, found)) {
                    front.add(e);
                }
            }
            found = front;
        }
        finder.setSelectedElements(found);
        refresh();
    }

    private static int depthOf(DiagramElement e) {
        return ((IJomtPresentation) ((PresentationItem) e.getItem()).getPresentation()).getDepth();
    }

    /** @return whether another element of the same presentation has a lower order */
    private static boolean hasLowerOrderSibling(DiagramElement e, List elements) {
        for (Object o : elements) {
            DiagramElement other = (DiagramElement) o;
            if (((PresentationItem) other.getItem()).getPresentation()
                    == ((PresentationItem) e.getItem()).getPresentation()
                && other.getOrder() < e.getOrder()) {
                return true;
            }
        }
        return false;
    }

    public void selectInRect(Rectangle r, int mask) {
        selectInRect(r, mask, false);
    }

    public void setSelection(DiagramElement[] elements) {
        finder.setSelectedElements(Arrays.asList(elements));
    }

    /**
     * Announces whether something is selected as the canvas's client property "hasSelection", so
     * a listener of the canvas (the main window's Format menu) can follow it.
     */
    public void setHasSelection(boolean hasSelection) {
        canvas.putClientProperty("hasSelection", Boolean.valueOf(hasSelection));
    }

    /** @return whether something is selected; the Format menu is enabled only then */
    public boolean hasSelection() {
        return !finder.getSelectedElements().isEmpty();
    }

    /** Adds the body of the presentation to the selection. */
    public void addSelection(IUPresentation presentation) {
        SelectableFigure body = finder.getBody(presentation);
        if (body != null) {
            List selection = finder.getSelectedElements();
            selection.add(body);
            finder.setSelectedElements(selection);
            refresh();
        }
    }

    /** Rebuilds the elements, then focuses the first text whose item matches: it goes in edit. */
    public void editItem(Predicate<PresentationItem> which) {
        finder.invalidateCache();
        ViewElement target = null;
        for (Object e : finder.getAllElements()) {
            if (!PresentationFinder.isText((DiagramElement) e)) {
                continue;
            }
            ViewElement text = (ViewElement) e;
            if (target == null && text.getItem() instanceof PresentationItem
                && which.test((PresentationItem) text.getItem())) {
                target = text;
            } else {
                text.setFocused(false);
            }
        }
        if (target != null) {
            // The text in edit becomes the selection (with its body, for a name label), so the
            // next Enter works on it alone.
            finder.setSelectedElements(Collections.singletonList(target));
            target.setFocused(true);
            setHasSelection(true);
        }
        finder.notifyChanged();
    }
}
