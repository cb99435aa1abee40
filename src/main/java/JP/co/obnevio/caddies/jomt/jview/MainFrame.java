package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Component;

import javax.swing.JFrame;

/** The main window, and the start of the program. */
public class MainFrame extends JFrame {

    public static void main(String[] args) throws Exception {
        throw new UnsupportedOperationException("TODO");
    }

    public MainFrame getFrame() {
        return this;
    }

    public Component getComponent() {
        return this;
    }

    public DiagramView getCurrentDiagramView() {
        throw new UnsupportedOperationException("TODO");
    }

    /** Shows the element in the property view. */
    public void showProperties(UModelElement target) {
        throw new UnsupportedOperationException("TODO");
    }

    /** Shows the diagram in the diagram view. */
    public void openDiagram(UDiagram diagram) {
        throw new UnsupportedOperationException("TODO");
    }

    public void setPropertyText(String text) {
        throw new UnsupportedOperationException("TODO");
    }
}
