package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import java.util.ArrayList;
import java.util.List;

public class RelationUtil {

    /**
     * Makes the path of the relation horizontal and vertical segments: between two points that
     * are not aligned a corner is put in, and the path runs through the centres of its boxes.
     */
    public static void applyRightAngle(IBinaryRelationPresentation relation) {
        List<Pnt2d> path = new ArrayList<>();
        path.add(center((IRectPresentation) relation.getSourcePresentation()));
        for (Pnt2d p : relation.getPoints()) {
            path.add(p);
        }
        path.add(center((IRectPresentation) relation.getTargetPresentation()));
        List<Pnt2d> bends = new ArrayList<>();
        for (int i = 1; i < path.size(); i++) {
            Pnt2d a = path.get(i - 1);
            Pnt2d b = path.get(i);
            if (a.x != b.x && a.y != b.y) {
                bends.add(new Pnt2d(b.x, a.y));
            }
            if (i < path.size() - 1) {
                bends.add(new Pnt2d(b.x, b.y));
            }
        }
        relation.setPoints(bends.toArray(new Pnt2d[0]));
    }

    /** @return the centre of the box */
    static Pnt2d center(IRectPresentation r) {
        return new Pnt2d(r.getMinX() + r.getWidth() / 2, r.getMinY() + r.getHeight() / 2);
    }
}
