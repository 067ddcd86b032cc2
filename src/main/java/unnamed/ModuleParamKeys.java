package unnamed;

/**
 * Parameter keys of the other modules' events.
 */
public class ModuleParamKeys {
    /**
     * The _s suffix matches string-valued keys such as reason_s.
     */
    public static final String EVENT_PARAM_FROM_SOURCE = "from_source_s";
    public static final String EVENT_PARAM_TEXT = "text_s";
}
