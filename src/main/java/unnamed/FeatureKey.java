package unnamed;

/**
 * The analytics service's settings. The service answers them by ordinal (FlagStore), so the order
 * of the constants is the wire key; each constant carries its default.
 */
public enum FeatureKey {
    // The analytics service's master switch.
    ENABLE_ALEX(true),
    // The SDK's own (inner) events: screen on/off, process start, use and live times.
    ENABLE_UPLOAD_INNER_EVENT(true),
    /**
     * New keys go after the last one; inserting one shifts every later ordinal and the values sent
     * for them.
     */
    ENABLE_SCREEN_ON_OR_OFF_INNER_DOT(true),
    // false: screen on/off go out as tracked event ids rather than as counted names.
    ENABLE_SCREEN_ON_OR_OFF_COUNT_DOT(false),
    ENABLE_PROCESS_START_INNER_DOT(true),
    ENABLE_TRACK_APP_USE_TIME(true),
    ENABLE_TRACK_APP_LIVE_TIME(true),
    ENABLE_TRACK_SCREEN_ON_DURATION(true),
    // false: heartbeats follow screen and network changes, not every clock minute.
    ENABLE_UPLOAD_HEARTBEAT_EVENT_SUPPORT_TIME_TICKS(false),
    // false: automatic events use the persistent or normal-use strategies, not the new-install one.
    ENABLE_NEW_INSTALL_STRATEGY(false),
    // The percent of strategy choices that take the next-day upload strategy.
    APPROACH_NEXT_DAY_UPLOAD_STRATEGY_PERCENT(30L);

    /**
     * A switch's default is 1 (on) or 0 (off).
     */
    private final long defaultValue;

    FeatureKey(boolean defaultValue) {
        // A switch is stored as 1 or 0, so switches and numbers share FlagStore's long values.
        this(defaultValue ? 1L : 0L);
    }

    FeatureKey(long defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Sets every key back to its default.
     */
    public static void init() {
        // Values the service set earlier are dropped too.
        FlagStore.init();
    }

    /**
     * The current value, as the service holds it.
     */
    public boolean isEnabled() {
        // Any nonzero value reads as on; the percent key's 30 would too.
        return FlagStore.isFlagSet(ordinal());
    }

    public boolean getBooleanDefault() {
        return defaultValue != 0L;
    }

    public long getLongDefault() {
        return defaultValue;
    }
}
