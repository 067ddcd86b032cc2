package unnamed;

/**
 * What is stored on the device about one package's offered update. A status of -1 means no
 * record.
 */
public class UpdateRecord {
    public static final int STATUS_NONE = -1;
    /** The offered update was found to need a download. */
    public static final int STATUS_RECORDED = 0;

    public final String packageName;
    public final int versionCode;
    /**
     * UpdateStore gives -1 here for a package with no record.
     */
    public final int patchVersion;
    public final String channel;
    /**
     * -1 means no record; 0 means a download was found to be needed.
     */
    public final int status;
    /** When the record was last saved, in ms; 0 for none. */
    public final long savedAt;

    public UpdateRecord(String packageName, int versionCode, int patchVersion, String channel, int status,
            long savedAt) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.patchVersion = patchVersion;
        this.channel = channel;
        this.status = status;
        this.savedAt = savedAt;
    }
}
