package unnamed;

import java.util.Collections;
import java.util.List;

class CollectionsUtil {
    /**
     * Returns an immutable list containing only the specified object [element].
     */
    public static final <T> List<T> singletonList(T element) {
        // Collections.singletonList is immutable and accepts a null element.
        List list = Collections.singletonList(element);
        Preconditions.checkExpression(list, "java.util.Collections.singletonList(element)");
        return list;
    }
}
