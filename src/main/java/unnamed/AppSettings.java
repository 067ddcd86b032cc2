package unnamed;

import android.text.TextUtils;

/**
 * An offered update as the host app describes it: the package and version to install, where to
 * download it and what the update may do (install silently, open links).
 */
public class AppSettings {
    public String packageName;
    /**
     * Must be above 0 for isValid.
     */
    public int versionCode;
    /** -1 means no patch is offered, and the update is not checked. */
    public int patchVersion;
    /** Download url of the APK; may be empty for a silent update from the cached APK. */
    public String url;
    public String officialUrl;
    public boolean silent;
    /** Whether a link to the package (a store page) may be opened. */
    public boolean openPackage;
    /** Whether the official url may be opened. */
    public boolean openOfficialUrl;

    /**
     * Valid when it names a package and a positive version code.
     */
    public boolean isValid() {
        // patchVersion and url play no part in validity.
        return !TextUtils.isEmpty(packageName) && versionCode > 0;
    }

    public boolean isSilent() {
        return silent;
    }

    public boolean canOpenPackage() {
        return openPackage;
    }

    /**
     * Needs both the permission and an official url to open.
     */
    public boolean canOpenOfficialUrl() {
        // A null or empty official url keeps this false even when openOfficialUrl is set.
        return openOfficialUrl && !TextUtils.isEmpty(officialUrl);
    }

    public String getOfficialUrl() {
        return officialUrl;
    }
}
