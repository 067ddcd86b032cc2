/*
 * Bundle keys for the parameters of the SDK's own events; each key's suffix marks its value type,
 * "_s" for text and "_l" for long, as LifecycleReporter's keys also do.
 */
package unnamed;

/**
 * Parameter keys of the SDK's own events.
 */
public class EventParamKeys {
    public static final String EVENT_PARAM_NAME = "name_s";
    public static final String EVENT_PARAM_DURATION = "duration_l";
    public static final String EVENT_PARAM_TYPE = "type_s";
    public static final String EVENT_PARAM_CATEGORY = "category_s";
    public static final String EVENT_PARAM_SCREEN_ON_TIME = "screen_on_time_l";
    public static final String EVENT_PARAM_LIVE_TIME = "live_time_l";
}
