/*
 * Immutable, serializable pair of two values that may be null, compared by value.
 */
package unnamed;

import java.io.Serializable;

public final class Pair<A, B> implements Serializable {

    private final A first;
    private final B second;

    public final A getFirst() {
        return first;
    }

    public final B getSecond() {
        return second;
    }

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }

    /**
     * component1 and component2 return the same values as getFirst and getSecond.
     */
    public final A component1() {
        return first;
    }

    public final B component2() {
        return second;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Pair)) return false;
        Pair pair = (Pair) other;
        // Compares each element through Preconditions.areEqual. Type arguments are not checked, so
        // any two pairs with equal contents match.
        return Preconditions.areEqual(first, pair.first) && Preconditions.areEqual(second, pair.second);

    }

    @Override
    public int hashCode() {
        // Example: if first hashes to 2 and second to 5, the result is 2*31+5 = 67; a null element
        // counts as 0.
        int result = (first != null ? first.hashCode() : 0) * 31;
        return result + (second != null ? second.hashCode() : 0);
    }
}
