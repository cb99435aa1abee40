package JP.co.obnevio.caddies.golf.model;

/** Thrown when a transaction is begun, committed or aborted out of turn. */
public class BadTransactionException extends RuntimeException {

    public BadTransactionException(String message) {
        super(message);
    }
}
