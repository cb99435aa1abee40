package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTextCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenNestedDiagramCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import unnamed.EditorState;

import java.awt.event.MouseEvent;

import unnamed.CommandEvent;

/** Makes the command of a double-click on empty space or inside a container's body. */
public class ClickCommandFactory {

    public static CommandEvent createCommand(MouseEvent e, ISubmachineStatePresentation state) {
        OpenNestedDiagramCommand command = new OpenNestedDiagramCommand();
        command.setPresentation(state);
        return new CommandEvent(e.getSource(), e.getID(), "OpenNestedDiagram", command,
            e.getModifiers());
    }

    /** @return a command creating a text at the point, inside the container if there is one */
    public static CommandEvent createCommand(MouseEvent e, DiagramView view, EditorState state,
            IRectPresentation container) {
        CreateTextCommand command = new CreateTextCommand();
        command.setDiagramView(view);
        command.setLocation(new Pnt2d(state.toModelX(e.getX()), state.toModelY(e.getY())));
        command.setContainer(container);
        return new CommandEvent(e.getSource(), e.getID(), "CreateText", command,
            e.getModifiers());
    }
}
