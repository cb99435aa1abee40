package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.SystemContext;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Shows errors to the user: in a message box with a window, in the log without one. */
public class ErrorHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(ErrorHandler.class);

    public static void handleException(Exception e) {
        LOGGER.error("error has occurred.", e);
        show(String.valueOf(e.getMessage()));
    }

    public static void handle(Exception e) {
        handleException(e);
    }

    /** Shows the message that the key names in the bundle. */
    public static void showErrorMessage(String bundle, String key) {
        show(ResourceManager.getBundle(bundle).getString(key));
    }

    private static void show(String message) {
        LOGGER.warn(message);
        if (SystemContext.mainFrame != null && SystemContext.mainFrame.isVisible()) {
            JOptionPane.showMessageDialog(SystemContext.mainFrame, message);
        }
    }
}
