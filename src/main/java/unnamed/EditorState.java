package unnamed;

/** Maps view coordinates to model coordinates and back. */
public class EditorState {

    public double toModelX(int x) {
        return x;
    }

    public double toModelY(int y) {
        return y;
    }

    public int toViewX(double x) {
        return (int) Math.round(x);
    }

    public int toViewY(double y) {
        return (int) Math.round(y);
    }
}
