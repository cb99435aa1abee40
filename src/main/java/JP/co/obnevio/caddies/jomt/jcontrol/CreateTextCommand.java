/*
 * Positions a new text presentation before the transaction, adds it to the diagram's presentations
 * inside transact, and on success asks the view to edit the item showing it. The view and location
 * must be set; the container may be null.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import unnamed.BaseStyleCommand;

/** Creates an empty text at a point, kept inside its container if any, and puts it in edit. */
public class CreateTextCommand extends BaseStyleCommand {

    private DiagramView view;

    private Pnt2d location;

    private IRectPresentation container;

    public void setDiagramView(DiagramView view) {
        this.view = view;
    }

    public void setLocation(Pnt2d location) {
        this.location = location;
    }

    public void setContainer(IRectPresentation container) {
        this.container = container;
    }

    @Override
    public void execute() {
        TextPresentation text = new TextPresentation();
        double x = location.x;
        double y = location.y;
        // Clamps the point so the text's box fits inside the container. With the container's x
        // from 100 to 300 and a text width of 50, x may be 100 to 250, so 280 becomes 250. A text
        // wider than the container gets the container's left edge, because max is applied last.
        if (container != null) {
            x = Math.max(container.getMinX(),
                Math.min(x, container.getMinX() + container.getWidth() - text.getWidth()));
            y = Math.max(container.getMinY(),
                Math.min(y, container.getMinY() + container.getHeight() - text.getHeight()));
        }
        text.setX(x);
        text.setY(y);
        text.setDiagram(view.getDiagram());
        transact(() -> SimpleModelElement.add(view.getDiagram().getPresentations(), text));
        if (!hasError()) {
            view.editItem(item -> item.getPresentation() == text);
        }
    }
}
