/*
 * Base class for the editor tests: before each test it loads the sample project's entity store and
 * builds the main frame on the Swing event thread. A test then opens a diagram by name and drives
 * it with mouse events. open() must run before any helper that uses view or mode, since it sets
 * both. mode is the DefaultSelectionMode found among the canvas's mouse listeners, and click,
 * doubleClick and drag call its handlers directly rather than posting events. named,
 * presentationOf, element and elementFor look up entities, presentations and view elements, and
 * throw an AssertionError when nothing matches.
 */
package JP.co.obnevio.caddies.jomt;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.DefaultSelectionMode;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationItem;
import JP.co.obnevio.caddies.jomt.jsystem.SystemContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MainFrame;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

import org.junit.Before;

import unnamed.DiagramElement;

/** Opens examples/sample.xml as the program does, with its window not shown. */
public abstract class EditorFixture {

    protected EntityStore store;

    protected MainFrame frame;

    protected DiagramView view;

    protected DefaultSelectionMode mode;

    @Before
    public void openProject() throws Exception {
        // The store comes from the loaded project; invokeAndWait blocks until the frame exists, so
        // the test body can use it right away.
        store = MainFrame.loadProject("examples/sample.xml").doc;
        SwingUtilities.invokeAndWait(() -> frame = new MainFrame());
    }

    /** Shows the named diagram as the project view does, and takes its selection mode. */
    protected void open(String diagramName) {
        frame.openDiagram(named(UDiagram.class, diagramName));
        view = frame.getCurrentDiagramView();
        // The canvas gets its preferred size, so points taken from element centers or from that
        // size fall inside it.
        view.getCanvas().setSize(view.getCanvas().getPreferredSize());
        for (Object listener : view.getCanvas().getMouseListeners()) {
            // If more than one listener is a DefaultSelectionMode the last one wins; if none is,
            // mode keeps its previous value, null on the first open.
            if (listener instanceof DefaultSelectionMode) {
                mode = (DefaultSelectionMode) listener;
            }
        }
    }

    protected <T extends UModelElement> T named(Class<T> type, String name) {
        for (Object entity : store.getEntities()) {
            // The first entity of the type whose name equals the given name is returned, so
            // duplicate names resolve in store order.
            if (type.isInstance(entity) && ((UModelElement) entity).getNameString().equals(name)) {
                return type.cast(entity);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " " + name);
    }

    /** @return the presentation of the element on the open diagram */
    protected UPresentation presentationOf(UModelElement model) {
        for (Object p : view.getDiagram().getPresentations()) {
            // Presentations are matched by model identity, and the first in the diagram's order
            // wins.
            if (((UPresentation) p).getModel() == model) {
                return (UPresentation) p;
            }
        }
        throw new AssertionError("not shown: " + model);
    }

    /** @return the first view element of the given class whose item matches */
    protected <T extends DiagramElement> T element(Class<T> type, Predicate<PresentationItem> which) {
        for (Object e : view.getPresentationFinder().getAllElements()) {
            // Only elements whose item is a PresentationItem reach the predicate, so the cast
            // inside the predicate cannot fail.
            if (type.isInstance(e) && ((DiagramElement) e).getItem() instanceof PresentationItem
                && which.test((PresentationItem) ((DiagramElement) e).getItem())) {
                return type.cast(e);
            }
        }
        throw new AssertionError("no such " + type.getSimpleName());
    }

    /** @return the view element of a feature row, a multiplicity or a tag label of the element */
    protected <T extends DiagramElement> T elementFor(Class<T> type, UElement element) {
        // The element is compared by identity with each item's element.
        return element(type, item -> item.getElement() == element);
    }

    protected static Point center(DiagramElement e) {
        // Coordinates are truncated to ints, so the point can lie up to a pixel left of and above
        // the true center.
        return new Point((int) e.getCenterX(), (int) e.getCenterY());
    }

    protected MouseEvent event(int id, Point p, int modifiers, int clicks) {
        // Every event carries the left-button mask and button 1 whatever modifiers are passed,
        // together with the given click count.
        return new MouseEvent(view.getCanvas(), id, System.currentTimeMillis(),
            modifiers | InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, clicks, false, MouseEvent.BUTTON1);
    }

    /** Presses and releases the left button at the point, as a user's click. */
    protected void click(Point p, int modifiers) {
        // Pressed, released, then clicked, each with a count of 1, in the order AWT delivers them.
        mode.mousePressed(event(MouseEvent.MOUSE_PRESSED, p, modifiers, 1));
        mode.mouseReleased(event(MouseEvent.MOUSE_RELEASED, p, modifiers, 1));
        mode.mouseClicked(event(MouseEvent.MOUSE_CLICKED, p, modifiers, 1));
    }

    protected void click(DiagramElement e) {
        click(center(e), 0);
    }

    /** A user's double click: two clicks, the second with a click count of 2. */
    protected void doubleClick(Point p) {
        // The first click sends the whole count-1 sequence, so the mode sees a single click before
        // the count-2 one, as in a real double click.
        click(p, 0);
        mode.mousePressed(event(MouseEvent.MOUSE_PRESSED, p, 0, 2));
        mode.mouseReleased(event(MouseEvent.MOUSE_RELEASED, p, 0, 2));
        mode.mouseClicked(event(MouseEvent.MOUSE_CLICKED, p, 0, 2));
    }

    protected void drag(Point from, Point to) {
        mode.mousePressed(event(MouseEvent.MOUSE_PRESSED, from, 0, 1));
        // One drag event at the integer midpoint, for example (2, 2) between (0, 0) and (5, 5),
        // then one at the target and the release there; no clicked event follows.
        Point middle = new Point((from.x + to.x) / 2, (from.y + to.y) / 2);
        mode.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, middle, 0, 0));
        mode.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, to, 0, 0));
        mode.mouseReleased(event(MouseEvent.MOUSE_RELEASED, to, 0, 1));
    }
}
