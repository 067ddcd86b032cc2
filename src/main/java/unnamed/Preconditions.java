package unnamed;

/**
 * Null checks of the list helpers.
 */
final class Preconditions {

    private Preconditions() {
    }

    /**
     * A null parameter throws IllegalArgumentException naming the parameter.
     */
    static void checkParameter(Object value, String paramName) {
        if (value == null) {
            throw new IllegalArgumentException("Parameter specified as non-null is null: " + paramName);
        }
    }

    /**
     * A null result throws IllegalStateException naming the expression that gave it.
     */
    static void checkExpression(Object value, String expression) {
        if (value == null) {
            throw new IllegalStateException(expression + " must not be null");
        }
    }

    /**
     * Null-safe equals: two nulls are equal.
     */
    static boolean areEqual(Object first, Object second) {
        // Example: areEqual(null, null) is true and areEqual(null, "a") is false; otherwise
        // first.equals decides.
        return first == null ? second == null : first.equals(second);
    }
}
