/*
 * Four priority levels, declared from UNSPECIFIED up to HIGH.
 */
package unnamed;

public enum Priority {
    UNSPECIFIED,
    LOW ,
    MEDIUM,
    HIGH;

    public static Priority[] copyValues() {
        return Priority.values().clone();
    }
}
