/*
 * Holds the colours, fill flag, stroke width and points of a rubber band and paints them as one
 * closed polygon. The setters configure it; paint then draws a path through the points, closes it
 * back to the first, fills it when filled is set and outlines it.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;

/** The rubber band drawn while dragging a selection. */
public class RubberBandFigure {

    private ColorStyle lineColor;

    private ColorStyle fillColor;

    private boolean filled;

    private int lineWidth = 1;

    private Pnt2d[] points = new Pnt2d[0];

    public void setLineColor(ColorStyle lineColor) {
        this.lineColor = lineColor;
    }

    public void setFillColor(ColorStyle fillColor) {
        this.fillColor = fillColor;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setPoints(Pnt2d[] points) {
        this.points = points;
    }

    public void paint(Graphics2D g) {
        // The field starts as an empty array, so nothing is drawn until setPoints gives points.
        if (points.length == 0) {
            return;
        }
        Path2D.Double path = new Path2D.Double();
        path.moveTo(points[0].x, points[0].y);
        for (int i = 1; i < points.length; i++) {
            path.lineTo(points[i].x, points[i].y);
        }
        path.closePath();
        // The fill goes first so the outline is drawn over it; fillColor is needed only here.
        if (filled) {
            g.setColor(fillColor.getColor());
            g.fill(path);
        }
        // lineColor must be set before a band with points is painted.
        g.setColor(lineColor.getColor());
        g.setStroke(new BasicStroke(lineWidth));
        g.draw(path);
    }
}
