package unnamed;

/**
 * The analytics service's setting values, by FeatureKey ordinal, starting from the keys' defaults.
 */
final class FlagStore {
    private static long[] values;

    private FlagStore() {
    }

    static synchronized void init() {
        FeatureKey[] keys = FeatureKey.values();
        long[] defaults = new long[keys.length];
        for (FeatureKey key : keys) {
            defaults[key.ordinal()] = key.getLongDefault();
        }
        // Replaces every value, including ones the service set.
        values = defaults;
    }

    static synchronized boolean isFlagSet(int key) {
        return getValue(key) != 0L;
    }

    /**
     * An ordinal out of range answers 0.
     */
    static synchronized long getValue(int key) {
        // Filled on first use, so reads before FeatureKey.init still see the defaults.
        if (values == null) {
            init();
        }
        return key >= 0 && key < values.length ? values[key] : 0L;
    }

    static synchronized void setValue(int key, int value) {
        if (values == null) {
            init();
        }
        if (key >= 0 && key < values.length) {
            // Out-of-range keys are ignored; the int value widens to a long.
            values[key] = value;
        }
    }
}
