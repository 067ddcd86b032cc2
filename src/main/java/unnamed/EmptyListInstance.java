package unnamed;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * The one shared empty read-only list. It equals every other empty list.
 */
final class EmptyListInstance extends AbstractList<Object> implements RandomAccess {

    /**
     * Holding no state, one instance serves every caller.
     */
    static final EmptyListInstance INSTANCE = new EmptyListInstance();

    private EmptyListInstance() {
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public Object get(int index) {
        // Every index is out of range, 0 included.
        throw new IndexOutOfBoundsException("Empty list doesn't contain element at index " + index + ".");
    }
}
