/*
 * A NullPointerException subtype with no message and no extra behavior.
 */
package unnamed;

public class NullValueException extends NullPointerException {
}
