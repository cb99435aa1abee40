package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import unnamed.PresentationFinder;
import unnamed.RubberBandFigure;

public class FigureRenderer {

    /** Readies a new figure: it draws nothing until it has points. */
    public static void prepare(RubberBandFigure figure) {
        figure.setPoints(new JP.co.obnevio.caddies.golf.geom2D.Pnt2d[0]);
    }

    public static void repaint(PresentationFinder finder) {
        finder.refresh();
    }
}
