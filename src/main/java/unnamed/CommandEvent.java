package unnamed;

import java.awt.event.ActionEvent;

/** An action event that carries the command to run. */
public class CommandEvent extends ActionEvent {

    private final BaseStyleCommand command;

    public CommandEvent(Object source, int id, String name, BaseStyleCommand command,
            int modifiers) {
        super(source, id, name, modifiers);
        this.command = command;
    }

    public BaseStyleCommand getCommand() {
        return command;
    }
}
