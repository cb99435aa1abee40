/*
 * Keeps a relation's source box, target box and bend points. getAllPoints frames the bend points
 * with two end points clipped to the box borders, and border does the clipping. setPoints records
 * an undo action that puts the previous array back. The line.shape style decides whether the path
 * is drawn as a curve.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/** A relation drawn as a path from its source box to its target box. */
public class BinaryRelationPresentation extends JomtPresentation
    implements IBinaryRelationPresentation {

    private RectPresentation source;

    private RectPresentation target;

    /**
     * Empty means no bends, so the path runs straight between the two boxes.
     */
    private Pnt2d[] points = new Pnt2d[0];

    @Override
    public IUPresentation getSourcePresentation() {
        return source;
    }

    public void setSourcePresentation(RectPresentation source) {
        this.source = source;
    }

    @Override
    public IUPresentation getTargetPresentation() {
        return target;
    }

    public void setTargetPresentation(RectPresentation target) {
        this.target = target;
    }

    @Override
    public Pnt2d[] getPoints() {
        return points;
    }

    @Override
    public void setPoints(Pnt2d[] points) {
        Pnt2d[] old = this.points;
        this.points = points;
        // The undo action restores the old array reference, not a copy of it.
        EntityStore.recordUndo(() -> this.points = old);
    }

    /** The ends lie on the borders of the boxes, toward the next point of the path. */
    @Override
    public Pnt2d[] getAllPoints() {
        // Two slots more than the bends: for 2 bends the result is [sourceEnd, bend0, bend1,
        // targetEnd].
        Pnt2d[] all = new Pnt2d[points.length + 2];
        System.arraycopy(points, 0, all, 1, points.length);
        Pnt2d targetCenter = RelationUtil.center(target);
        // With no bends, each end aims at the other box's center; otherwise it aims at the nearest
        // bend.
        all[0] = border(source, points.length > 0 ? points[0] : targetCenter);
        all[all.length - 1] = border(target,
            points.length > 0 ? points[points.length - 1] : RelationUtil.center(source));
        return all;
    }

    /**
     * Shortens the vector from the box center toward the point so that it stops at the first box
     * edge it meets. For a box 80 wide and 40 high centered at (40,20), toward (140,20): dx=100,
     * dy=0, scale=min(40/100, MAX)=0.4, giving (80,20) on the right edge.
     */
    private static Pnt2d border(RectPresentation r, Pnt2d toward) {
        Pnt2d c = RelationUtil.center(r);
        double dx = toward.x - c.x;
        double dy = toward.y - c.y;
        if (dx == 0 && dy == 0) {
            return c;
        }
        double scale = Math.min(dx == 0 ? Double.MAX_VALUE : r.getWidth() / 2 / Math.abs(dx),
            dy == 0 ? Double.MAX_VALUE : r.getHeight() / 2 / Math.abs(dy));
        // A target point inside the box needs a scale above 1 to reach the edge, so the clamp
        // returns that point itself.
        scale = Math.min(scale, 1);
        return new Pnt2d(c.x + dx * scale, c.y + dy * scale);
    }

    @Override
    public boolean isCurve() {
        // Any line shape value that begins with "curve" counts.
        return StyleUtil.getLineShape(this).startsWith("curve");
    }

    @Override
    public boolean isSelfRelation() {
        // This compares identity, so a relation is a self relation only when both ends are the
        // same box object.
        return source == target;
    }

    @Override
    public boolean isSupportedStyleKey(String key) {
        // Adds line.shape to the inherited style keys so that isCurve has a value to read.
        return super.isSupportedStyleKey(key) || key.equals("line.shape");
    }
}
