/*
 * A text box that is a node of a mind-map topic tree.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

public interface IMMTopicPresentation extends ITextPresentation {

    IMMTopicPresentation getParent();

    List getChildren();

    boolean isTop();
}
