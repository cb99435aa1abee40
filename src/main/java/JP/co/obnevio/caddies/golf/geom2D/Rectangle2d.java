/*
 * Adds a Pnt2d overload of contains: left and top edges count as inside, right and bottom edges do
 * not.
 */
package JP.co.obnevio.caddies.golf.geom2D;

import java.awt.geom.Rectangle2D;

/** A rectangle in model coordinates. */
public class Rectangle2d extends Rectangle2D.Double {

    public Rectangle2d(double x, double y, double w, double h) {
        super(x, y, w, h);
    }

    public boolean contains(Pnt2d p) {
        return super.contains(p.x, p.y);
    }
}
