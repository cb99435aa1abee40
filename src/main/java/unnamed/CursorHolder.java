/*
 * Wraps one cursor fixed at construction and hands it back unchanged.
 */
package unnamed;

import java.awt.Cursor;

public class CursorHolder {

    private final Cursor cursor;

    public CursorHolder(Cursor cursor) {
        this.cursor = cursor;
    }

    public Cursor getCursor() {
        return cursor;
    }
}
