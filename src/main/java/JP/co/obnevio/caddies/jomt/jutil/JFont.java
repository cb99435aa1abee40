/*
 * Immutable value holding a font's five parts, with a comma-separated text form so it can be
 * stored as one style value. encode and decode round-trip, and equality and hash code are both
 * derived from the encoded text.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import java.util.Objects;

/** A font as styles store it: name, style name ("plain", "bold", "italic", "bolditalic"), size. */
public class JFont {

    private final String fontName;

    private final String fontStyle;

    private final int fontSize;

    private final boolean underlined;

    private final boolean struckthrough;

    public JFont(String fontName, String fontStyle, int fontSize,
            boolean underlined, boolean struckthrough) {
        this.fontName = fontName;
        this.fontStyle = fontStyle;
        this.fontSize = fontSize;
        this.underlined = underlined;
        this.struckthrough = struckthrough;
    }

    public String getFontName() {
        return fontName;
    }

    public String getFontStyle() {
        return fontStyle;
    }

    public int getFontSize() {
        return fontSize;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public boolean isStruckthrough() {
        return struckthrough;
    }

    /** @return "name,style,size,underlined,struckthrough" */
    public String encode() {
        // Example: new JFont("Dialog", "plain", 12, false, false) encodes as
        // "Dialog,plain,12,false,false".
        return fontName + "," + fontStyle + "," + fontSize + "," + underlined + "," + struckthrough;
    }

    public static JFont decode(String text) {
        // Expects the encode layout: fewer than five parts throws ArrayIndexOutOfBoundsException,
        // and a non-numeric size throws NumberFormatException. A boolean part other than "true",
        // ignoring case, reads as false.
        String[] parts = text.split(",");
        return new JFont(parts[0], parts[1], Integer.parseInt(parts[2]),
            Boolean.parseBoolean(parts[3]), Boolean.parseBoolean(parts[4]));
    }

    @Override
    public boolean equals(Object o) {
        // Two fonts are equal when all five parts encode the same, which keeps equals consistent
        // with hashCode.
        return o instanceof JFont && encode().equals(((JFont) o).encode());
    }

    @Override
    public int hashCode() {
        return Objects.hash(encode());
    }
}
