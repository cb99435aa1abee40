package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUtil;
import JP.co.obnevio.caddies.jomt.jsystem.SystemContext;
import JP.co.obnevio.caddies.jomt.jview.ErrorHandler;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/** The command base of this program. */
public abstract class BaseStyleCommand {

    protected String argument;

    private boolean error;

    public void setArgumentString(String arg) {
        argument = arg;
    }

    public abstract void execute();

    /** Marks the command state executing, then executes. */
    public void start() {
        SystemContext.commandState.setExecuting(true);
        execute();
    }

    /** Runs a nested command. */
    public void executeCommand(BaseStyleCommand command) {
        command.execute();
    }

    public boolean hasError() {
        return error;
    }

    protected void setError(boolean error) {
        this.error = error;
    }

    /**
     * Runs the change in one transaction of the current project, then lets every presentation
     * update its shown text. A failure aborts the transaction and is shown.
     */
    protected void transact(Runnable change) {
        EntityStore store = SystemContext.projectAccessor.getCurrentProject().doc;
        store.beginTransaction();
        try {
            change.run();
            for (Object diagram : ModelUtil.getDiagrams(store)) {
                for (Object p : ((UDiagram) diagram).getPresentations()) {
                    ((IUPresentation) p).update(null, null);
                }
            }
            store.commitTransaction();
        } catch (RuntimeException e) {
            store.abortTransaction();
            setError(true);
            ErrorHandler.handleException(e);
        }
    }
}
