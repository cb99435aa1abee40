package JP.co.obnevio.caddies.jomt.jsystem;

/** Whether a command is executing. */
public class CommandState {

    private boolean executing;

    public void setExecuting(boolean executing) {
        this.executing = executing;
    }
}
