/*
 * A labeled presentation with a box: its top-left corner (min x, min y), width and height.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

public interface IRectPresentation extends ILabelPresentation {

    double getMinX();

    double getMinY();

    double getWidth();

    double getHeight();

    Pnt2d getLocation();
}
