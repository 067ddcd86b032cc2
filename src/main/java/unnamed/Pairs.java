package unnamed;

/**
 * Returns a new read-only [Pair] of given elements.
 */
public final class Pairs {

    /**
     * Every call allocates a new Pair.
     */
    public static final <A, B> Pair<A, B> of(A first, B second) {
        return new Pair<A, B>(first, second);
    }
}
