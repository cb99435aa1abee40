package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import unnamed.DiagramElement;

/** The root element of a box presentation; its body is the area below the name. */
public class RectViewElement extends DiagramElement {

    private Rectangle2d bodyBounds;

    public RectViewElement(Object item) {
        super(item, 1);
    }

    public Rectangle2d getBodyBounds() {
        return bodyBounds;
    }

    public void setBodyBounds(Rectangle2d bodyBounds) {
        this.bodyBounds = bodyBounds;
    }
}
