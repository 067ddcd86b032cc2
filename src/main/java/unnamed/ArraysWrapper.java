/*
 * Wraps an array as a fixed-size list backed by that array, so writes show through both ways.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

class ArraysWrapper {

    static <T> List<T> wrapAsList(T[] array) {
        return Arrays.asList(array);
    }
}
