/*
 * Static integer helpers; divide and remainder truncate toward zero, and previousIndex wraps
 * cyclically, e.g. index 0 with length 5 gives 4.
 */
package unnamed;

public class MathUtils {

    public static int divide(int dividend, int divisor) {
        return dividend / divisor;
    }

    public static int remainder(int dividend, int divisor) {
        return dividend % divisor;
    }

    public static int multiplyAdd(int multiplicand, int multiplier,
                                  int addend) {
        return multiplicand * multiplier + addend;
    }

    public static int previousIndex(int index, int length) {
        return (index + length - 1) % length;
    }
}
