/*
 * Gives the current wall-clock time as whole Unix seconds.
 */
package unnamed;

public class TimeUtils {

    public static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }
}
