package unnamed;

/** While locked, the diagram editor ignores the mouse. */
public class EditLock {

    public static boolean locked = false;
}
