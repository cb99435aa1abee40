package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/** The tree of the model and its diagrams. */
public class ProjectView extends JTree {

    /**
     * Builds the tree of the store: the root is its model, the children are its diagrams in store
     * order. A node shows the element's name.
     */
    public ProjectView(EntityStore store) {
        super(new DefaultTreeModel(new DefaultMutableTreeNode(ModelUtil.getModel(store))));
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
        for (Object diagram : ModelUtil.getDiagrams(store)) {
            root.add(new DefaultMutableTreeNode(diagram, false));
        }
        ((DefaultTreeModel) getModel()).reload();
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        expandRow(0);
    }

    /** @return the model or diagram selected in the tree, or null */
    public UModelElement getSelectedModel() {
        TreePath path = getSelectionPath();
        if (path == null) {
            return null;
        }
        Object value = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        return value instanceof UModelElement ? (UModelElement) value : null;
    }

    /** Selects the node of the diagram, when the tree has one. */
    public void selectDiagram(UDiagram diagram) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
        for (Enumeration e = root.children(); e.hasMoreElements();) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            if (node.getUserObject() == diagram) {
                TreePath path = new TreePath(node.getPath());
                setSelectionPath(path);
                scrollPathToVisible(path);
                return;
            }
        }
    }
}
