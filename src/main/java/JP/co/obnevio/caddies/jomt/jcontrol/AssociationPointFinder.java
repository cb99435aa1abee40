package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;

public class AssociationPointFinder {

    /** @return the index of the path point within 8 units of the point, or -1 */
    public static int findPointIndex(Pnt2d point, IAssociationPresentation association) {
        Pnt2d[] points = association.getAllPoints();
        for (int i = 0; i < points.length; i++) {
            if (points[i].distance(point) <= 8) {
                return i;
            }
        }
        return -1;
    }
}
