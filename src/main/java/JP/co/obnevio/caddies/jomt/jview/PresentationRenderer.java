package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.event.MouseEvent;

/** Redraws and selects presentations of a diagram view. */
public class PresentationRenderer {

    private final DiagramView view;

    public PresentationRenderer(DiagramView view) {
        this.view = view;
    }

    /** Rebuilds the elements of the presentations from the model and repaints. */
    public void render(IUPresentation[] presentations) {
        throw new UnsupportedOperationException("TODO");
    }

    /** Selects the presentations' bodies. */
    public void select(IUPresentation[] presentations) {
        throw new UnsupportedOperationException("TODO");
    }

    public void selectOnEvent(IUPresentation[] presentations, MouseEvent me) {
        throw new UnsupportedOperationException("TODO");
    }

    public void dispatch(MouseEvent me, boolean doubleClick, boolean mousePress,
            boolean release, boolean mouseOver) {
        throw new UnsupportedOperationException("TODO");
    }
}
