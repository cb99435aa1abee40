/*
 * Wraps one color fixed at construction; there is no setter.
 */
package unnamed;

import java.awt.Color;

public class ColorStyle {

    private final Color color;

    public ColorStyle(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }
}
