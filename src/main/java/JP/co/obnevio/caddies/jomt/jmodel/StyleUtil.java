/*
 * Reads and writes an element's style strings by key, keeping every value as text in the element's
 * style map. getStyleValue resolves through the fallback levels, while getOwnStyleValue,
 * getIntStyleValue and applyFont touch only the element's own map. Typed readers parse the
 * resolved strings, so a stored value that is not a number makes them throw. Writers store the
 * font one part per key, with a paired ".auto" flag for name, style and size.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jutil.FontMetricsUtil;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

/**
 * Style values: the effective value is the element's own, else its diagram's, else the model's,
 * else the built-in default.
 */
public class StyleUtil {

    public static String getStyleValue(PresentationElement element, String key) {
        String value = getOwnStyleValue(element, key);
        // Only a UPresentation has a diagram to inherit from; any other element goes from its own
        // map straight to the model.
        if (value == null && element instanceof UPresentation) {
            UDiagram diagram = ((UPresentation) element).getDiagram();
            value = diagram == null ? null : getOwnStyleValue(diagram, key);
        }
        UModel model = ModelUtil.getModel();
        if (value == null && model != null) {
            value = getOwnStyleValue(model, key);
        }
        // Example: with no own, diagram or model value for "line.shape", the result is "line"; a
        // key with no value at any level and no default case gives null.
        return value != null ? value : getDefaultValue(key);
    }

    private static String getDefaultValue(String key) {
        // Font keys default to the parts of the built-in Dialog plain 12 font, so "font.size"
        // yields "12"; keys with no case, such as "font.underlined", get null.
        JFont font = FontMetricsUtil.getDefaultFont();
        switch (key) {
        case "font.name":
            return font.getFontName();
        case "font.style":
            return font.getFontStyle();
        case "font.size":
            return String.valueOf(font.getFontSize());
        case "line.shape":
            return "line";
        default:
            return null;
        }
    }

    public static String getOwnStyleValue(PresentationElement element, String key) {
        return element.getStyleMap().get(key);
    }

    /** @return the own value as int, or -1 (auto) when there is none */
    public static int getIntStyleValue(PresentationElement element, String key) {
        String value = getOwnStyleValue(element, key);
        // Integer.parseInt throws NumberFormatException when the own value is not a whole number.
        return value == null ? -1 : Integer.parseInt(value);
    }

    public static String getLineShape(PresentationElement element) {
        return getStyleValue(element, "line.shape");
    }

    /** @return the effective font */
    public static JFont getFont(PresentationElement element) {
        // Underline and strike-through have no default, so with nothing stored
        // Boolean.parseBoolean(null) gives false; the size falls back to the default size when
        // nothing is stored.
        return new JFont(getStyleValue(element, "font.name"),
            getStyleValue(element, "font.style"),
            Integer.parseInt(getStyleValue(element, "font.size")),
            Boolean.parseBoolean(getStyleValue(element, "font.underlined")),
            Boolean.parseBoolean(getStyleValue(element, "font.struckthrough")));
    }

    /** Sets the font as own values; a part that is auto is removed, so it is inherited. */
    public static void applyFont(PresentationElement element, JFont font,
            boolean autoName, boolean autoStyle, boolean autoSize) {
        applyPart(element, "font.name", font.getFontName(), autoName);
        applyPart(element, "font.style", font.getFontStyle(), autoStyle);
        applyPart(element, "font.size", String.valueOf(font.getFontSize()), autoSize);
        // Underline and strike-through have no auto flag and are stored as own "true" or "false"
        // values.
        element.setStyleValue("font.underlined", String.valueOf(font.isUnderlined()));
        element.setStyleValue("font.struckthrough", String.valueOf(font.isStruckthrough()));
    }

    private static void applyPart(PresentationElement element, String key, String value,
            boolean auto) {
        // An auto part stores null as its own value, so getStyleValue falls through to the
        // diagram, model or default; example: autoSize true writes font.size null and
        // font.size.auto "true".
        element.setStyleValue(key, auto ? null : value);
        element.setStyleValue(key + ".auto", String.valueOf(auto));
    }

    /** Makes the font the project's default font. */
    public static void applyDefaultFont(UModel model, JFont font) {
        // Stores the whole font as one encoded string under "font", for example
        // "Dialog,plain,12,false,false", which FontMetricsUtil.getProjectFont decodes.
        model.setStyleValue("font", font.encode());
    }
}
