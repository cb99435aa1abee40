package unnamed;

import JP.co.obnevio.caddies.golf.view.swing.FontPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/** The modal font dialog around a FontPanel. */
public class FontDialog {

    private static final int OK_RESULT = 0;
    private static final int CANCEL_RESULT = 1;
    private static final int CLOSE_RESULT = 2;

    private static Component owner;
    private static FontDialog instance;

    private final Component dialogOwner;
    private final JDialog dialog;
    private final FontPanel fontPanel = new FontPanel();
    private int minSize = 1;
    private int maxSize = Integer.MAX_VALUE;
    private String sizeError;
    private int result;
    // This dialog has no colour chooser and no Apply button: the flags are only kept.
    private boolean showColor;
    private boolean showApply;

    private FontDialog(Component dialogOwner) {
        this.dialogOwner = dialogOwner;
        Window window = dialogOwner instanceof Window ? (Window) dialogOwner
            : dialogOwner == null ? null : SwingUtilities.getWindowAncestor(dialogOwner);
        dialog = new JDialog(window, "Font", JDialog.DEFAULT_MODALITY_TYPE);
        // The close box hides the dialog; showDialog then returns the close result.
        dialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

        JButton ok = new JButton("OK");
        ok.addActionListener(e -> ok());
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> close(CANCEL_RESULT));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);

        dialog.getContentPane().add(fontPanel, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.getRootPane().setDefaultButton(ok);
    }

    /** Sets the window the dialog belongs to. */
    public static void setOwner(Component owner) {
        FontDialog.owner = owner;
    }

    /** @return the one dialog, made anew when the owner has changed */
    public static FontDialog getInstance() {
        if (instance == null || instance.dialogOwner != owner) {
            if (instance != null) {
                instance.dialog.dispose();
            }
            instance = new FontDialog(owner);
        }
        return instance;
    }

    public void setShowColor(boolean show) {
        showColor = show;
    }

    public void setShowApply(boolean show) {
        showApply = show;
    }

    public FontPanel getFontPanel() {
        return fontPanel;
    }

    /** Sets the sizes that OK accepts, both ends included. */
    public void setFontSizeRange(int min, int max) {
        minSize = min;
        maxSize = max;
    }

    /** Shows the dialog until it is closed. @param sizeError the message for a size out of range */
    public int showDialog(String sizeError) {
        this.sizeError = sizeError;
        result = CLOSE_RESULT;
        dialog.pack();
        dialog.setLocationRelativeTo(dialogOwner);
        dialog.setVisible(true);
        return result;
    }

    /** OK: a size out of range is refused with the message and the dialog stays open. */
    private void ok() {
        int size = fontPanel.getSelectedFont().getSize();
        if (size < minSize || size > maxSize) {
            JOptionPane.showMessageDialog(dialog, sizeError);
            return;
        }
        close(OK_RESULT);
    }

    private void close(int result) {
        this.result = result;
        dialog.setVisible(false);
    }

    public int getCancelResult() {
        return CANCEL_RESULT;
    }

    public int getCloseResult() {
        return CLOSE_RESULT;
    }
}
