/*
 * Adds a constructor at the origin and set methods that forward to Point2D's setLocation, keeping
 * double precision.
 */
package JP.co.obnevio.caddies.golf.geom2D;

import java.awt.geom.Point2D;

/** A point in model coordinates. */
public class Pnt2d extends Point2D.Double {

    public Pnt2d() {
    }

    public Pnt2d(double x, double y) {
        super(x, y);
    }

    public void set(double x, double y) {
        setLocation(x, y);
    }

    public void set(Point2D p) {
        setLocation(p);
    }
}
