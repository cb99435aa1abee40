package JP.co.obnevio.caddies.jomt.jmodel;

/** A swimlane column; resizing only widens it to its name. */
public class SwimlanePresentation extends RectPresentation implements ISwimlanePresentation {

    @Override
    public void resize() {
        double height = getHeight();
        double width = getWidth();
        super.resize();
        setWidth(Math.max(width, getWidth()));
        setHeight(height);
    }
}
