package JP.co.obnevio.caddies.jomt.jsystem;

import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MainFrame;
import JP.co.obnevio.caddies.jomt.jview.ProjectView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;

/** The parts of the running program that commands reach. */
public class SystemContext {

    public static final SystemContext instance = new SystemContext();

    public static ProjectAccessor projectAccessor = new ProjectAccessor();

    public static CommandState commandState = new CommandState();

    public static MainFrame mainFrame;

    public static ProjectView projectView;

    public DiagramView getCurrentDiagramView() {
        return mainFrame.getCurrentDiagramView();
    }

    /** Shows the association end in the property view. */
    public void selectAssociationEnd(UAssociationEnd end) {
        mainFrame.showProperties(end);
    }
}
