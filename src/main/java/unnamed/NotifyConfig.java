package unnamed;

/**
 * The app's notification settings, given to NotifyCenter.init.
 */
public abstract class NotifyConfig {
    /**
     * Used as the push notification's small icon when no navigator exists.
     */
    public abstract int getNotificationIconRes();

    protected abstract NotifyExtension getExtension();

    public abstract String getOfficialUrl();
}
