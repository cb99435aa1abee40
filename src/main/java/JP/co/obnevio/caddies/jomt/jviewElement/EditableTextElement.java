package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationElement;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationItem;
import JP.co.obnevio.caddies.jomt.jmodel.StyleUtil;
import JP.co.obnevio.caddies.jomt.jutil.FontConverter;
import JP.co.obnevio.caddies.jomt.jutil.FontMetricsUtil;
import JP.co.obnevio.caddies.jomt.jutil.JFont;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTextField;

import unnamed.SelectableFigure;

/** A text that can be edited in place: its text field and its edit state. */
public class EditableTextElement extends SelectableFigure {

    private final JTextField textField = new JTextField();

    private boolean editing;

    public EditableTextElement(Object item, int order) {
        super(item, order);
        textField.setText(String.valueOf(item));
    }

    public JTextField getTextField() {
        return textField;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public void stopEditing() {
        setEditing(false);
    }

    /**
     * @return the text as drawn: the item's text, or "tag = value" for a tagged value label ("tag
     *     =" while the tag has no value)
     */
    public String getText() {
        Object item = getItem();
        if (item instanceof PresentationItem
            && DiagramUtil.isTaggedValueItem((PresentationItem) item)) {
            PresentationItem tagged = (PresentationItem) item;
            return tagged.getElement() == null ? tagged.getKey() + " ="
                : tagged.getKey() + " = " + tagged;
        }
        return String.valueOf(item);
    }

    /** @return the effective font of the item's presentation, underlined or struck through */
    public Font getFont() {
        Object item = getItem();
        JFont font = FontMetricsUtil.getDefaultFont();
        if (item instanceof PresentationItem
            && ((PresentationItem) item).getPresentation() instanceof PresentationElement) {
            font = StyleUtil.getFont(
                (PresentationElement) ((PresentationItem) item).getPresentation());
        }
        Map<TextAttribute, Object> attributes = new HashMap<>();
        if (font.isUnderlined()) {
            attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        }
        if (font.isStruckthrough()) {
            attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        }
        return FontConverter.toFont(font).deriveFont(attributes);
    }

    /**
     * Shows the full text as the tooltip where the element cuts it short.
     * @return whether a tooltip is shown
     */
    public boolean showToolTip(JComponent view, Pnt2d point) {
        String text = getText();
        int width = 0;
        for (String line : text.split("\n")) {
            width = Math.max(width, FontMetricsUtil.getStringWidth(getFont(), line));
        }
        boolean cut = contains(point) && width > this.width;
        view.setToolTipText(cut ? text : null);
        return cut;
    }
}
