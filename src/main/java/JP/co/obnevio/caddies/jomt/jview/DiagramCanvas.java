package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JComponent;

/** Draws a diagram view's elements and figures. */
public class DiagramCanvas extends JComponent {

    public DiagramCanvas(DiagramView view) {
        throw new UnsupportedOperationException("TODO");
    }

    /** Gives the keyboard focus back to the canvas after an edit. */
    public void restoreFocus() {
        requestFocusInWindow();
    }
}
