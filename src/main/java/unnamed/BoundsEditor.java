package unnamed;

/** The bounds that a drag would give the object it edits. */
public class BoundsEditor {

    private Object object;

    private double x;

    private double y;

    private double width;

    private double height;

    public void setObject(Object object) {
        this.object = object;
    }

    public void setBounds(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
