package unnamed;

import JP.co.obnevio.caddies.golf.view.swing.FontPanel;

import java.awt.Component;

/** The modal font dialog around a FontPanel. */
public class FontDialog {

    public static void setOwner(Component owner) { throw new UnsupportedOperationException("TODO"); }

    public static FontDialog getInstance() { throw new UnsupportedOperationException("TODO"); }

    public void setShowColor(boolean show) { throw new UnsupportedOperationException("TODO"); }

    public void setShowApply(boolean show) { throw new UnsupportedOperationException("TODO"); }

    public FontPanel getFontPanel() { throw new UnsupportedOperationException("TODO"); }

    public void setFontSizeRange(int min, int max) { throw new UnsupportedOperationException("TODO"); }

    /** Shows the dialog until it is closed. @param sizeError the message for a size out of range */
    public int showDialog(String sizeError) { throw new UnsupportedOperationException("TODO"); }

    public int getCancelResult() { throw new UnsupportedOperationException("TODO"); }

    public int getCloseResult() { throw new UnsupportedOperationException("TODO"); }
}
