package unnamed;

/**
 * Thrown when the analytics framework is used before its init.
 */
public class InitializationException extends RuntimeException {

    /**
     * Unchecked, so framework methods can throw it without declaring it.
     */
    public InitializationException(String message) {
        super(message);
    }
}
