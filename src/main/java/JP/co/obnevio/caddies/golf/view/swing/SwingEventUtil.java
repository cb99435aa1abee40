/*
 * Forwards the left-button check to InputEventUtil, which asks SwingUtilities.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.event.MouseEvent;

public class SwingEventUtil {

    public static boolean isLeftButton(MouseEvent e) {
        return InputEventUtil.isLeftButton(e);
    }
}
