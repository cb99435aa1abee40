package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.font.TextAttribute;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/** Chooses a font: name, style and size, each with an "auto" flag, and shows a sample. */
public class FontPanel extends JPanel {

    /** The style names; the index of each is its AWT style (PLAIN, BOLD, ITALIC, BOLD|ITALIC). */
    private static final String[] STYLES = {"plain", "bold", "italic", "bolditalic"};

    private final JComboBox<String> nameBox = new JComboBox<>(
        GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
    private final JComboBox<String> styleBox = new JComboBox<>(STYLES);
    /** Unbounded, so that any size may be typed and the dialog can reject it. */
    private final JSpinner sizeSpinner = new JSpinner(
        new SpinnerNumberModel(Integer.valueOf(12), null, null, Integer.valueOf(1)));
    private final JCheckBox nameAuto = new JCheckBox("Auto");
    private final JCheckBox styleAuto = new JCheckBox("Auto");
    private final JCheckBox sizeAuto = new JCheckBox("Auto");
    private final JCheckBox underlined = new JCheckBox("Underline");
    private final JCheckBox struckthrough = new JCheckBox("Strikethrough");
    private final JLabel sample = new JLabel("AaBbYyZz", SwingConstants.CENTER);

    public FontPanel() {
        super(new GridBagLayout());
        addRow(0, "Name:", nameBox, nameAuto);
        addRow(1, "Style:", styleBox, styleAuto);
        addRow(2, "Size:", sizeSpinner, sizeAuto);
        addRow(3, null, underlined, struckthrough);
        sample.setBorder(BorderFactory.createTitledBorder("Sample"));
        sample.setPreferredSize(new Dimension(360, 90));
        add(sample, new GridBagConstraints(0, 4, 3, 1, 1, 1, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(8, 4, 4, 4), 0, 0));

        nameBox.addActionListener(e -> updateSample());
        styleBox.addActionListener(e -> updateSample());
        sizeSpinner.addChangeListener(e -> updateSample());
        underlined.addActionListener(e -> updateSample());
        struckthrough.addActionListener(e -> updateSample());
        // While a value is auto it is inherited, so its control is off until auto is unchecked.
        nameAuto.addItemListener(e -> nameBox.setEnabled(!nameAuto.isSelected()));
        styleAuto.addItemListener(e -> styleBox.setEnabled(!styleAuto.isSelected()));
        sizeAuto.addItemListener(e -> sizeSpinner.setEnabled(!sizeAuto.isSelected()));
        updateSample();
    }

    private void addRow(int row, String title, JComponent value, JComponent check) {
        if (title != null) {
            add(new JLabel(title), new GridBagConstraints(0, row, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 4), 0, 0));
        }
        add(value, new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        add(check, new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(2, 4, 2, 4), 0, 0));
    }

    /** Draws the sample in the chosen font, with its underline and strikethrough. */
    private void updateSample() {
        Map<TextAttribute, Object> attributes = new HashMap<>();
        if (underlined.isSelected()) {
            attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        }
        if (struckthrough.isSelected()) {
            attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        }
        sample.setFont(getSelectedFont().deriveFont(attributes));
    }

    /** Sets the text of the auto check boxes: "Auto (name)", or "Auto" for a null name. */
    public void setDefaultFontName(String name) {
        String text = name == null ? "Auto" : "Auto (" + name + ")";
        nameAuto.setText(text);
        styleAuto.setText(text);
        sizeAuto.setText(text);
    }

    /** Shows the name, style and size of the font; the auto flags stay as they are. */
    public void setSelectedFont(Font font) {
        setFontName(font.getName());
        styleBox.setSelectedIndex(font.getStyle());
        setFontSize(font.getSize());
    }

    /** @return the font of the chosen name, style and size */
    public Font getSelectedFont() {
        try {
            sizeSpinner.commitEdit();
        } catch (ParseException e) {
            // Not a number: the spinner keeps its last size.
        }
        return new Font((String) nameBox.getSelectedItem(), styleBox.getSelectedIndex(),
            ((Integer) sizeSpinner.getValue()).intValue());
    }

    public void setUnderlined(boolean underlined) {
        this.underlined.setSelected(underlined);
        updateSample();
    }

    public boolean isUnderlined() {
        return underlined.isSelected();
    }

    public void setStruckthrough(boolean struckthrough) {
        this.struckthrough.setSelected(struckthrough);
        updateSample();
    }

    public boolean isStruckthrough() {
        return struckthrough.isSelected();
    }

    public void setSampleText(String text) {
        sample.setText(text);
    }

    /** Selects the font name; a name this machine does not list is added to the list. */
    public void setFontName(String name) {
        if (name != null && ((DefaultComboBoxModel<String>) nameBox.getModel()).getIndexOf(name) < 0) {
            nameBox.addItem(name);
        }
        nameBox.setSelectedItem(name);
    }

    public void setFontNameAuto(boolean auto) {
        nameAuto.setSelected(auto);
    }

    public boolean isFontNameAuto() {
        return nameAuto.isSelected();
    }

    /** @param style one of "plain", "bold", "italic", "bolditalic" */
    public void setFontStyle(String style) {
        styleBox.setSelectedItem(style);
    }

    public void setFontStyleAuto(boolean auto) {
        styleAuto.setSelected(auto);
    }

    public boolean isFontStyleAuto() {
        return styleAuto.isSelected();
    }

    public void setFontSize(int size) {
        sizeSpinner.setValue(Integer.valueOf(size));
    }

    public void setFontSizeAuto(boolean auto) {
        sizeAuto.setSelected(auto);
    }

    public boolean isFontSizeAuto() {
        return sizeAuto.isSelected();
    }
}
