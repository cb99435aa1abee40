/*
 * Keeps a mind-map topic's parent and its list of children. setParent links both ways by adding
 * this topic to the new parent's child list. A topic whose parent was never set counts as the top.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.ArrayList;
import java.util.List;

/** A mind-map topic; the top topic has no parent. */
public class MMTopicPresentation extends TextPresentation implements IMMTopicPresentation {

    private IMMTopicPresentation parent;

    private final List children = new ArrayList();

    @Override
    public IMMTopicPresentation getParent() {
        return parent;
    }

    public void setParent(IMMTopicPresentation parent) {
        this.parent = parent;
        // A null parent fails here at getChildren, so a top topic is one for which setParent is
        // never called.
        parent.getChildren().add(this);
    }

    @Override
    public List getChildren() {
        return children;
    }

    @Override
    public boolean isTop() {
        return parent == null;
    }
}
