package unnamed;

/**
 * What the crash reporter needs to know about the app and where to send its reports.
 */
public interface ReportConfig extends DefaultCollector.Config {
    /**
     * Because it extends DefaultCollector.Config, one object configures both the reporter and the
     * default collector.
     */
    String getAppLabel();

    String getAppPackageName();

    String getAppVersionName();

    int getVersionCode();

    String getCurrentProcessName();

    String getServerUrl();

    String getTimestamp();

    boolean isConfirmUploadByAskUser();

    boolean isDebugEventEnable();
}
