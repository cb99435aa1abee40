package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.InputEventUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.DiagramElement;
import unnamed.EditorState;
import unnamed.PresentationFinder;
import unnamed.SelectableFigure;

/** Redraws and selects presentations of a diagram view. */
public class PresentationRenderer {

    private final DiagramView view;

    public PresentationRenderer(DiagramView view) {
        this.view = view;
    }

    /** Rebuilds the elements of the presentations from the model and repaints. */
    public void render(IUPresentation[] presentations) {
        for (IUPresentation p : presentations) {
            p.update(null, null);
        }
        // The elements of one presentation may move others (a grown box moves its relations'
        // ends), so the whole tree is built again.
        view.getPresentationFinder().reset();
    }

    /** Adds the presentations' bodies to the selection. */
    public void select(IUPresentation[] presentations) {
        select(presentations, view.getPresentationFinder().getSelectedElements());
    }

    /**
     * Selects the presentations' bodies; with Shift or the menu shortcut key they are added to
     * the selection, otherwise they replace it.
     */
    public void selectOnEvent(IUPresentation[] presentations, MouseEvent me) {
        if (me.isShiftDown() || InputEventUtil.isMenuShortcutKeyDown(me)) {
            select(presentations);
        } else {
            select(presentations, new ArrayList());
        }
    }

    private void select(IUPresentation[] presentations, List selection) {
        PresentationFinder finder = view.getPresentationFinder();
        for (IUPresentation p : presentations) {
            SelectableFigure body = finder.getBody(p);
            if (body != null) {
                selection.add(body);
            }
        }
        finder.setSelectedElements(selection);
        view.setHasSelection(!selection.isEmpty());
        view.refresh();
    }

    /**
     * Marks the element under the event's point as highlighted; the canvas draws it with a light
     * outline until resetHighlight. The presentations of this program have no press, release,
     * double-click or hover behaviour of their own, so the flags that allow those change nothing.
     */
    public void dispatch(MouseEvent me, boolean doubleClick, boolean mousePress,
            boolean release, boolean mouseOver) {
        EditorState state = view.getEditorState();
        int x = (int) state.toModelX(me.getX());
        int y = (int) state.toModelY(me.getY());
        List hits = view.getPresentationFinder().findElements(
            new Rectangle(x - 1, y - 1, 2, 2), 1 | 0x40, false);
        view.getPresentationFinder().setHighlight(
            hits.isEmpty() ? null : (DiagramElement) hits.get(0));
    }
}
