package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import javax.swing.JTree;

/** The tree of the model and its diagrams. */
public class ProjectView extends JTree {

    /** @return the model or diagram selected in the tree, or null */
    public UModelElement getSelectedModel() {
        throw new UnsupportedOperationException("TODO");
    }
}
