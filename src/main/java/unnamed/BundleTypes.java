/*
 * Type checks for values taken from a Bundle, plus a loop that passes each source entry to
 * EventFilter.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * 针对携带参数直接的一些操作
 */

public class BundleTypes {


    /**
     * Each key, its value and both bundles are passed to EventFilter.filterBundleEntry, which does
     * all handling of the entry.
     */
    public static void forEachEntry(Bundle target, Bundle source) {
        for (String key : source.keySet()) {
            EventFilter.filterBundleEntry(key, source.get(key), target, source);
        }
    }

    /**
     * Only Integer and Long count; Short and Byte values give false.
     */
    public static boolean isIntegral(Object obj) {
        return (obj instanceof Integer || obj instanceof Long);
    }

    public static boolean isString(Object obj){
        return obj instanceof String;
    }


    public static boolean isFloating(Object obj){
        return (obj instanceof Double || obj instanceof Float);
    }


    public static boolean isBoolean(Object subValue) {
        return subValue instanceof Boolean;
    }

    public static boolean isArrayList(Object object){
        return object instanceof ArrayList;
    }

}
