/*
 * The hyperlink path is first tried as a model element id, and a hit is opened in the editor and
 * stops there. Otherwise isUrl decides whether java.awt.Desktop browses the path as a URL or opens
 * it as a file. If Desktop cannot perform that action, or opening fails, the error is flagged and
 * reported through ErrorHandler.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUtil;
import JP.co.obnevio.caddies.jomt.jsystem.SystemContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ErrorHandler;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;

import unnamed.BaseStyleCommand;

/**
 * Opens a hyperlink: a model element named by its id in the editor, a URL in the browser, a file
 * in its application.
 */
public class OpenHyperlinkCommand extends BaseStyleCommand {

    private Hyperlink hyperlink;

    public void setHyperlink(Hyperlink hyperlink) {
        this.hyperlink = hyperlink;
    }

    @Override
    public void execute() {
        UElement element = ModelUtil.findElement(hyperlink.getPath());
        if (element instanceof UModelElement) {
            openElement((UModelElement) element);
            return;
        }
        // Chosen before the support check so that only the action actually needed is tested.
        Desktop.Action action = hyperlink.isUrl() ? Desktop.Action.BROWSE : Desktop.Action.OPEN;
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(action)) {
            setError(true);
            ErrorHandler.showErrorMessage("messages", "hyperlink_open_error.message");
            return;
        }
        try {
            if (hyperlink.isUrl()) {
                // A malformed URL throws URISyntaxException, which is caught below like I/O
                // failures.
                Desktop.getDesktop().browse(new URI(hyperlink.getPath()));
            } else {
                Desktop.getDesktop().open(new File(hyperlink.getPath()));
            }
        } catch (Exception e) {
            setError(true);
            ErrorHandler.handleException(e);
        }
    }

    /**
     * Shows the element in the property view and opens the first diagram that shows it, with its
     * presentation selected.
     */
    private void openElement(UModelElement element) {
        SystemContext.mainFrame.showProperties(element);
        // Diagrams are scanned in the order ModelUtil returns them, and the first presentation of
        // the element wins. If no diagram shows the element, only the property view changes.
        for (Object diagram
            : ModelUtil.getDiagrams(SystemContext.projectAccessor.getCurrentProject().doc)) {
            for (Object p : ((UDiagram) diagram).getPresentations()) {
                if (((IUPresentation) p).getModel() == element) {
                    SystemContext.mainFrame.openDiagram((UDiagram) diagram);
                    DiagramView view = SystemContext.instance.getCurrentDiagramView();
                    // Clearing first leaves the found presentation as the only selection.
                    view.getPresentationFinder().clearSelection();
                    view.addSelection((IUPresentation) p);
                    return;
                }
            }
        }
    }
}
