/*
 * Hit-tests a diagram's box presentations against a point. It walks the presentation list from its
 * end, so the last-listed matching box wins. Presentations that are not IRectPresentation are
 * never returned.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.List;

public class PresentationLocator {

    /**
     * @param onlyBorder true to find a box only when the point lies on its border
     * @return the frontmost box presentation under the point, other than the excluded one
     */
    public static IJomtPresentation locate(UDiagram diagram, IJomtPresentation exclude,
            Pnt2d point, boolean onlyBorder) {
        List presentations = diagram.getPresentations();
        for (int i = presentations.size() - 1; i >= 0; i--) {
            Object p = presentations.get(i);
            // This is a reference comparison: only the excluded instance itself is skipped, and a
            // null exclude skips nothing.
            if (p == exclude || !(p instanceof IRectPresentation)) {
                continue;
            }
            IRectPresentation r = (IRectPresentation) p;
            double x = r.getMinX();
            double y = r.getMinY();
            // The edge test is inclusive, so a point exactly on the border counts as inside.
            boolean inside = point.x >= x && point.x <= x + r.getWidth()
                && point.y >= y && point.y <= y + r.getHeight();
            // The inner region is the box shrunk by 3 on every side, which leaves a 3-unit border
            // band. Example: for a box at x 10 with width 100, x 12 is inside but not inner, so it
            // counts as border, while x 50 is inner and is skipped when onlyBorder is set. A box 6
            // or fewer units wide has no inner region and is all border.
            boolean inner = point.x > x + 3 && point.x < x + r.getWidth() - 3
                && point.y > y + 3 && point.y < y + r.getHeight() - 3;
            if (inside && !(onlyBorder && inner)) {
                return r;
            }
        }
        // Null when no box other than the excluded one contains the point.
        return null;
    }

    public static IUPresentation findPresentationAt(UDiagram diagram, Pnt2d point) {
        // With no exclusion and onlyBorder false, any box containing the point, border or
        // interior, can match.
        return locate(diagram, null, point, false);
    }
}
