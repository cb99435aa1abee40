/*
 * Keeps the rubber-band figures drawn over one diagram view, in the order added; getFigures hands
 * out the live list itself.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.util.ArrayList;
import java.util.List;

import unnamed.RubberBandFigure;

/** The figures drawn over a diagram view, such as the rubber band. */
public class EditorContext {

    private final DiagramView diagramPane;

    private final List<RubberBandFigure> figures = new ArrayList<>();

    public EditorContext(DiagramView diagramPane) {
        this.diagramPane = diagramPane;
    }

    public DiagramView getDiagramPane() {
        return diagramPane;
    }

    public void addFigure(RubberBandFigure figure) {
        figures.add(figure);
    }

    public void removeFigure(RubberBandFigure figure) {
        figures.remove(figure);
        // Only removal asks the view to refresh; adding a figure does not refresh.
        diagramPane.refresh();
    }

    public List<RubberBandFigure> getFigures() {
        return figures;
    }
}
