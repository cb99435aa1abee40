package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;

import unnamed.CommandEvent;

/** A mouse and key mode of the diagram editor; it runs the commands its events make. */
public class JomtMode extends MouseAdapter implements KeyListener {

    protected void executeCommand(CommandEvent event) {
        event.getCommand().start();
    }

    protected void fireCommand(CommandEvent event) {
        executeCommand(event);
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }
}
