/*
 * Converts between the style names that JFont keeps and AWT font style bits, in both directions.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import java.awt.Font;

public class FontConverter {

    public static Font toFont(JFont font) {
        int style = Font.PLAIN;
        // These are substring tests, so "bolditalic" sets both BOLD and ITALIC, while "plain" or
        // any other text sets neither.
        if (font.getFontStyle().contains("bold")) {
            style |= Font.BOLD;
        }
        if (font.getFontStyle().contains("italic")) {
            style |= Font.ITALIC;
        }
        return new Font(font.getFontName(), style, font.getFontSize());
    }

    /** @return the style name that JFont stores for an AWT style */
    public static String toStyleName(int style) {
        // Any value other than bold, italic or both, PLAIN included, gives "plain"; example: BOLD
        // | ITALIC, which is 3, gives "bolditalic".
        switch (style) {
        case Font.BOLD:
            return "bold";
        case Font.ITALIC:
            return "italic";
        case Font.BOLD | Font.ITALIC:
            return "bolditalic";
        default:
            return "plain";
        }
    }
}
