package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

public interface IBinaryRelationPresentation extends ILabelPresentation {

    /** @return the bend points */
    Pnt2d[] getPoints();

    void setPoints(Pnt2d[] points);

    /** @return the end points and the bend points, in path order */
    Pnt2d[] getAllPoints();

    boolean isCurve();

    boolean isSelfRelation();

    IUPresentation getSourcePresentation();

    IUPresentation getTargetPresentation();
}
