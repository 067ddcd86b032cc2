package unnamed;

/**
 * The display SDK's service settings: where its error reports go. ConfigHolder holds one per ad
 * request.
 */
public class SdkConfig {
    /**
     * Ends with a slash, so each suffix below becomes the last path segment.
     */
    public static final String SERVICE_URL = "http://display-sdk.example/sdk/";
    /** Errors as RequestHandler sends them. */
    public static final String ERROR_URL = SERVICE_URL + "error";
    /** Error reports with the SDK's buffered log, as EventReporter sends them. */
    public static final String REPORT_URL = SERVICE_URL + "report";
}
