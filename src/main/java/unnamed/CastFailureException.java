/*
 * A ClassCastException subtype, constructed with or without a message.
 */
package unnamed;

public class CastFailureException extends ClassCastException {
    public CastFailureException() {
    }

    public CastFailureException(String msg) {
        super(msg);
    }
}
