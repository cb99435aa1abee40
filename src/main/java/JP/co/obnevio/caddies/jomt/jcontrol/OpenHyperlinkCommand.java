package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jview.ErrorHandler;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;

import unnamed.BaseStyleCommand;

/** Opens a hyperlink with the desktop: a URL in the browser, a file in its application. */
public class OpenHyperlinkCommand extends BaseStyleCommand {

    private Hyperlink hyperlink;

    public void setHyperlink(Hyperlink hyperlink) {
        this.hyperlink = hyperlink;
    }

    @Override
    public void execute() {
        Desktop.Action action = hyperlink.isUrl() ? Desktop.Action.BROWSE : Desktop.Action.OPEN;
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(action)) {
            setError(true);
            ErrorHandler.showErrorMessage("messages", "hyperlink_open_error.message");
            return;
        }
        try {
            if (hyperlink.isUrl()) {
                Desktop.getDesktop().browse(new URI(hyperlink.getPath()));
            } else {
                Desktop.getDesktop().open(new File(hyperlink.getPath()));
            }
        } catch (Exception e) {
            setError(true);
            ErrorHandler.handleException(e);
        }
    }
}
