/*
 * A box with a position and a size; a new box is 80 by 40. The size setters record undo actions
 * that restore the old value, while the position setters record none. resize fits the box to its
 * label in the font resolved from its styles.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jutil.FontConverter;
import JP.co.obnevio.caddies.jomt.jutil.FontMetricsUtil;

/** A presentation drawn as a box. */
public class RectPresentation extends JomtPresentation implements IRectPresentation {

    private double x;

    private double y;

    private double width = 80;

    private double height = 40;

    @Override
    public double getMinX() {
        return x;
    }

    @Override
    public double getMinY() {
        return y;
    }

    @Override
    public double getWidth() {
        return width;
    }

    @Override
    public double getHeight() {
        return height;
    }

    @Override
    public Pnt2d getLocation() {
        // A new point is built on each call, so changing it does not move the box.
        return new Pnt2d(x, y);
    }

    public void setX(double x) {
        // No undo step is recorded for a position change.
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setWidth(double width) {
        double old = this.width;
        this.width = width;
        EntityStore.recordUndo(() -> this.width = old);
    }

    public void setHeight(double height) {
        double old = this.height;
        this.height = height;
        EntityStore.recordUndo(() -> this.height = old);
    }

    /** Fits the box to its text in its effective font. */
    public void resize() {
        java.awt.Font font = FontConverter.toFont(StyleUtil.getFont(this));
        // Width is the label's width plus 20: a label measuring 60 gives a box 80 wide.
        setWidth(FontMetricsUtil.getStringWidth(font, getLabel()) + 20);
        // Height is one line of the font plus 12: a line height of 16 gives 28.
        setHeight(FontMetricsUtil.getLineHeight(font) + 12);
    }
}
