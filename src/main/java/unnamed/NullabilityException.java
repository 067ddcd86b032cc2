/*
 * Unchecked exception, constructed with or without a message.
 */
package unnamed;

public final class NullabilityException extends RuntimeException {
    public NullabilityException() {
    }

    public NullabilityException(String message) {
        super(message);
    }
}
