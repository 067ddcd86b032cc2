/*
 * Checked exception carrying a failure message, such as RequestSender's "Response code is 404".
 */
package unnamed;

@SuppressWarnings("serial")
public class ErrorResponseException extends Exception {
    public ErrorResponseException(String detailMessage) {
        super(detailMessage);
    }
}
