package unnamed;

import java.util.List;

public final class ArraysKt {
    /**
     * Returns a [List] that wraps the original array.
     */
    public static final <T> List<T> asList(T[] array) {
        Preconditions.checkParameter(array, "$receiver");
        // Backed by the array, so element writes pass through and the size is fixed.
        List list = ArraysWrapper.wrapAsList(array);
        Preconditions.checkExpression(list, "ArraysUtilJVM.asList(this)");
        return list;
    }
}
