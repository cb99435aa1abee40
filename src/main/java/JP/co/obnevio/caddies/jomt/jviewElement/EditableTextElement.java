package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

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
     * Shows the full text as the tooltip where the element cuts it short.
     * @return whether a tooltip is shown
     */
    public boolean showToolTip(JComponent view, Pnt2d point) {
        throw new UnsupportedOperationException("TODO");
    }
}
