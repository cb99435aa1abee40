package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import unnamed.EditorState;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class MouseEventFactory {

    /** @return a left-button event at the model point, from the key event's source */
    public static MouseEvent createMouseEvent(KeyEvent e, EditorState state, Pnt2d point) {
        return new MouseEvent((Component) e.getSource(), MouseEvent.MOUSE_CLICKED, e.getWhen(),
            InputEvent.BUTTON1_DOWN_MASK, state.toViewX(point.x), state.toViewY(point.y),
            1, false, MouseEvent.BUTTON1);
    }
}
