package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUtil;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import unnamed.FontDialog;

public class FontMetricsUtil {

    private static final Graphics2D GRAPHICS =
        new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();

    public static JFont getDefaultFont() {
        return new JFont("Dialog", "plain", 12, false, false);
    }

    /** @return the project's default font: the model's "font" style, else the default */
    public static JFont getProjectFont(EntityStore store) {
        UModel model = ModelUtil.getModel(store);
        String encoded = model == null ? null : model.getStyleMap().get("font");
        return encoded == null ? getDefaultFont() : JFont.decode(encoded);
    }

    /** @return the font chosen in the dialog's panel */
    public static JFont getSelectedFont(FontDialog dialog) {
        Font font = dialog.getFontPanel().getSelectedFont();
        return new JFont(font.getName(), FontConverter.toStyleName(font.getStyle()),
            font.getSize(), dialog.getFontPanel().isUnderlined(),
            dialog.getFontPanel().isStruckthrough());
    }

    /** @return how much wider the text is in the new font than in the old one */
    public static double getSizeDelta(Font oldFont, Font newFont, String text) {
        return getStringWidth(newFont, text) - getStringWidth(oldFont, text);
    }

    public static int getStringWidth(Font font, String text) {
        return metrics(font).stringWidth(text == null ? "" : text);
    }

    public static int getLineHeight(Font font) {
        return metrics(font).getHeight();
    }

    private static FontMetrics metrics(Font font) {
        return GRAPHICS.getFontMetrics(font);
    }
}
