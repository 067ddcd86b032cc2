package unnamed;

import java.util.Collections;
import java.util.List;

public final class CollectionsKt {
    /**
     * Returns an empty read-only list.
     */
    public static final <T> List<T> emptyList() {
        // Cast of one shared instance, so nothing is allocated per call.
        return (List) EmptyListInstance.INSTANCE;
    }

    /**
     * Returns a new read-only list of given elements.
     */
    public static final <T> List<T> listOf(T... elements) {
        Preconditions.checkParameter(elements, "elements");
        // An empty array gives the shared empty list. Otherwise the result is backed by the
        // caller's array.
        return elements.length > 0 ? ArraysKt.asList(elements) : emptyList();
    }

    /**
     * Returns an empty list for size 0, a singleton list for size 1, otherwise the list itself.
     */
    public static final <T> List<T> optimizeReadOnlyList(List<? extends T> list) {
        Preconditions.checkParameter(list, "$receiver");
        // Two or more elements return the same list object, not a copy, so later changes to it
        // show through.
        switch (list.size()) {
            case 0:
                list = emptyList();
                break;
            case 1:
                list = singletonList(list.get(0));
                break;
            default:
                break;
        }

        return (List<T>) list;
    }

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
