/*
 * Checked exception with a message; AdInstance.finish catches and logs it.
 */
package unnamed;

public class SdkException extends Exception {

    public SdkException(String message) {
        super(message);
    }
}
