package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class InputEventUtil {

    public static boolean isLeftButton(MouseEvent e) {
        return SwingUtilities.isLeftMouseButton(e);
    }

    public static boolean isRightButton(MouseEvent e) {
        return SwingUtilities.isRightMouseButton(e);
    }

    /** @return whether the menu shortcut key (Ctrl, or Command on a Mac) is down */
    public static boolean isMenuShortcutKeyDown(InputEvent e) {
        return (e.getModifiersEx() & Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()) != 0;
    }
}
