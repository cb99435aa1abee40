/*
 * Adds a relation's path points to a view element. The array is kept as passed and returned
 * without copying, so changes to it show through.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jviewElement.ViewElement;

/** The path of a relation presentation. */
public class ConnectorElement extends ViewElement {

    private final Pnt2d[] points;

    public ConnectorElement(Object item, int order, Pnt2d[] points) {
        super(item, order);
        this.points = points;
    }

    public Pnt2d[] getPoints() {
        return points;
    }
}
