package JP.co.obnevio.caddies.golf.model;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Holds the entities of a project and runs transactions over them. Setters record an undo step
 * while a transaction is open; abort runs the steps back.
 */
public class EntityStore {

    private static EntityStore open;

    private final List entities = new ArrayList();

    private final Deque<Runnable> undoSteps = new ArrayDeque<>();

    private final List<Runnable> listeners = new ArrayList<>();

    private boolean inTransaction;

    public List getEntities() {
        return entities;
    }

    public void add(Object entity) {
        entities.add(entity);
        recordUndo(() -> entities.remove(entity));
    }

    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new BadTransactionException("a transaction is already open");
        }
        inTransaction = true;
        open = this;
        undoSteps.clear();
    }

    public void commitTransaction() {
        end("no transaction to commit");
    }

    public void abortTransaction() {
        if (inTransaction) {
            while (!undoSteps.isEmpty()) {
                undoSteps.pop().run();
            }
        }
        end("no transaction to abort");
    }

    private void end(String error) {
        if (!inTransaction) {
            throw new BadTransactionException(error);
        }
        inTransaction = false;
        open = null;
        undoSteps.clear();
        listeners.forEach(Runnable::run);
    }

    /** Records how to undo a change, when a transaction is open. */
    public static void recordUndo(Runnable undo) {
        if (open != null) {
            open.undoSteps.push(undo);
        }
    }
}
