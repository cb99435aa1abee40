package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.BaseStyleCommand;

/** Shift+Enter: as Enter, but a new feature is inserted before the selected one. */
public class DgmEditorPressedShiftEnterCommand extends DgmEditorPressedEnterCommand {

    @Override
    public void executeCommand(BaseStyleCommand command) {
        if (command instanceof CreateFeatureCommand) {
            ((CreateFeatureCommand) command).setInsertBefore(true);
        }
        super.executeCommand(command);
    }
}
