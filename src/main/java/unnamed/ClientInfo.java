package unnamed;

/**
 * The app's analytics client description, given to AnalyticsInstaller.install as a class; it is
 * made through its public no-argument constructor whenever it is needed.
 */
public abstract class ClientInfo {

    /** The collector's url. */
    public abstract String getServerUrl();

    /** The advertising collector's url. */
    public abstract String getAdvertisementServerUrl();

    /** True: events go out through the direct (timed) path rather than the batched one. */
    public boolean isRealtimeMode() {
        // Default: the batched path.
        return false;
    }

    public String getClientID() {
        // Default: the SDK's own client id.
        return SdkContext.getClientId();
    }
}
