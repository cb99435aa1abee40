package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jutil.PresentationLocator;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;

/** Lays the swimlanes of an activity diagram out as columns, left to right. */
public class LevelLayoutUtil {

    /**
     * @param atDepth true to find the swimlane only where it is the frontmost box at the point
     * @return the swimlane at the point, or null
     */
    public static ISwimlanePresentation findSwimlane(UActivityDiagram diagram, Pnt2d point,
            boolean atDepth) {
        if (atDepth) {
            IJomtPresentation p = PresentationLocator.locate(diagram, null, point, false);
            return p instanceof ISwimlanePresentation ? (ISwimlanePresentation) p : null;
        }
        for (Object p : diagram.getPresentations()) {
            if (p instanceof SwimlanePresentation) {
                SwimlanePresentation s = (SwimlanePresentation) p;
                if (point.x >= s.getMinX() && point.x <= s.getMinX() + s.getWidth()
                    && point.y >= s.getMinY() && point.y <= s.getMinY() + s.getHeight()) {
                    return s;
                }
            }
        }
        return null;
    }

    /** @param horizontal true for the minimum width of a column, false for its height */
    public static void setMinimumLevelSize(UActivityDiagram diagram, double size,
            boolean horizontal) {
        if (horizontal) {
            diagram.setMinimumWidth(size);
        } else {
            diagram.setMinimumHeight(size);
        }
    }

    /** Grows every swimlane to the minimum level size and packs them side by side. */
    public static void updateLayout(UActivityDiagram diagram) {
        Double x = null;
        for (Object p : diagram.getPresentations()) {
            if (p instanceof SwimlanePresentation) {
                SwimlanePresentation s = (SwimlanePresentation) p;
                s.setWidth(Math.max(s.getWidth(), diagram.getMinimumWidth()));
                s.setHeight(Math.max(s.getHeight(), diagram.getMinimumHeight()));
                if (x != null) {
                    s.setX(x);
                }
                x = s.getMinX() + s.getWidth();
            }
        }
    }
}
