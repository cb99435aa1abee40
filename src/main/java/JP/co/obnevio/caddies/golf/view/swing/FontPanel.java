package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.Font;

import javax.swing.JPanel;

/** Chooses a font: name, style and size, each with an "auto" flag, and shows a sample. */
public class FontPanel extends JPanel {

    public void setDefaultFontName(String name) { throw new UnsupportedOperationException("TODO"); }

    public void setSelectedFont(Font font) { throw new UnsupportedOperationException("TODO"); }

    public Font getSelectedFont() { throw new UnsupportedOperationException("TODO"); }

    public void setUnderlined(boolean underlined) { throw new UnsupportedOperationException("TODO"); }

    public boolean isUnderlined() { throw new UnsupportedOperationException("TODO"); }

    public void setStruckthrough(boolean struckthrough) { throw new UnsupportedOperationException("TODO"); }

    public boolean isStruckthrough() { throw new UnsupportedOperationException("TODO"); }

    public void setSampleText(String text) { throw new UnsupportedOperationException("TODO"); }

    public void setFontName(String name) { throw new UnsupportedOperationException("TODO"); }

    public void setFontNameAuto(boolean auto) { throw new UnsupportedOperationException("TODO"); }

    public boolean isFontNameAuto() { throw new UnsupportedOperationException("TODO"); }

    public void setFontStyle(String style) { throw new UnsupportedOperationException("TODO"); }

    public void setFontStyleAuto(boolean auto) { throw new UnsupportedOperationException("TODO"); }

    public boolean isFontStyleAuto() { throw new UnsupportedOperationException("TODO"); }

    public void setFontSize(int size) { throw new UnsupportedOperationException("TODO"); }

    public void setFontSizeAuto(boolean auto) { throw new UnsupportedOperationException("TODO"); }

    public boolean isFontSizeAuto() { throw new UnsupportedOperationException("TODO"); }
}
