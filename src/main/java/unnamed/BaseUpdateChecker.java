/*
 * Decides whether an update described by AppSettings should be downloaded, and hands a positive
 * result to the subclass's onUpdateFound. checkNow runs the gate: a patch version of -1, a stored
 * record that forbids another attempt, or invalid settings stop it. Otherwise isDownloadNeeded
 * compares the offered version with the installed app and any cached APK. A positive result is
 * recorded through UpdateTracker, and a negative one re-saves any existing record. check runs this
 * on the calling thread, while checkAsync runs it in the background and reports on the UI thread.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;

public abstract class BaseUpdateChecker {
    protected final Context context;
    /**
     * Set when the checker is constructed, in milliseconds since the epoch.
     */
    private long createdAt = System.currentTimeMillis();
    private String mChannel;

    public abstract void onUpdateFound(AppSettings appSettings);

    public BaseUpdateChecker(Context context, String channel) {
        this.context = context;
        this.mChannel = channel;
    }

    public String getChannel() {
        return this.mChannel;
    }

    /**
     * Runs the gate synchronously and discards its result; this method itself never calls
     * onUpdateFound.
     */
    public final void check(AppSettings info) {
        checkNow(info);
    }

    /**
     * Runs checkNow in the background, then calls onUpdateFound on the UI thread only when
     * it returned true.
     */
    public final void checkAsync(final AppSettings info) {
        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BaseUpdateChecker.this.checkNow(info);
            }
        }).continueWith(new Continuation<Boolean, Void>() {
            @Override
            public Void then(Task<Boolean> task) {
                if (task.getResult()) {
                    BaseUpdateChecker.this.onUpdateFound(info);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    public long getCreatedAt() {
        return this.createdAt;
    }

    protected boolean checkNow(AppSettings info) {
        // Short-circuit order matters here. The record lookup in isRetryAllowed runs only when the
        // patch version is not -1, and validity is checked last.
        if (info.patchVersion == -1 || !isRetryAllowed(info) || !info.isValid()) {
            return false;
        }
        boolean downloadNeeded = isDownloadNeeded(info);
        if (downloadNeeded) {
            UpdateTracker tracker = UpdateTracker.from(this.context);
            tracker.setPackageName(info.packageName);
            tracker.record(info.packageName, info.versionCode, info.patchVersion, getChannel());
            return downloadNeeded;
        }
        // When no download is needed, any existing record whose status is not none is written back
        // through RecordManager.
        resaveRecord(this.context, info);
        return downloadNeeded;
    }

    private boolean isPermitted(Context context, AppSettings info) {
        // A non-silent update is always permitted; a silent one needs the permission check to
        // pass.
        return !info.isSilent() || PermissionChecker.hasPermission(context, info);
    }

    private void resaveRecord(Context context, AppSettings info) {
        UpdateRecord record = UpdateStore.getRecord(context, info.packageName);
        // Uses != STATUS_NONE, so statuses below -1 are saved too, unlike isRetryAllowed.
        if (record.status != UpdateRecord.STATUS_NONE) {
            RecordManager.Builder builder = RecordManager.newBuilder(record);
            RecordManager.get(context).save(builder);
        }
    }

    private boolean isDownloadNeeded(AppSettings info) {
        // Returns early only when there is no URL and the update is not permitted; a URL alone is
        // enough to continue. Example: the app is installed at version 12 and version 10 is
        // offered, so the result is false.
        if (TextUtils.isEmpty(info.url) && !isPermitted(this.context, info)) {
            return false;
        }
        boolean isDownload = false;
        // App not installed: download unless a cached APK exists with a higher version than
        // offered. Equal versions still download, for example 15 offered against 15 cached.
        if (!PackageUtils.isInstalled(this.context, info.packageName)) {
            File file = FileUtils.getApkFile(this.context, info);
            if (file == null || !file.exists()) {
                isDownload = true;
            } else if (info.versionCode >= FileUtils.getApkVersion(this.context, file.getAbsolutePath())) {
                isDownload = true;
            }
        } else if (info.versionCode >= PackageUtils.getInstalledVersion(this.context, info.packageName)) {
            File file = FileUtils.getApkFile(this.context, info);
            if (file == null || !file.exists()) {
                isDownload = true;
            } else {
                // A cached APK signed differently from the installed app must be fetched again
                String signedInstalled = FileUtils.getInstalledSignature(this.context, info.packageName);
                String signedNewApk = FileUtils.getApkSignature(this.context, file.getAbsolutePath());
                if (signedInstalled == null || signedNewApk == null || !signedInstalled.equals(signedNewApk)) {
                    isDownload = true;
                } else {
                    // Signatures match: download again unless the cached APK is newer than the
                    // offer. Example: 20 offered with 20 cached still downloads, while 20 offered
                    // with 21 cached does not.
                    if (info.versionCode >= FileUtils.getApkVersion(this.context, file.getAbsolutePath())) {
                        isDownload = true;
                    }
                }
            }
        }
        return isDownload;
    }

    /**
     * Only a record with status above none is asked whether the update may be shown again; none or
     * lower always allows it.
     */
    private boolean isRetryAllowed(AppSettings info) {
        UpdateRecord record = UpdateStore.getRecord(this.context, info.packageName);
        boolean allowed;
        if (record.status > UpdateRecord.STATUS_NONE) {
            RecordManager.Builder builder = RecordManager.newBuilder(record);
            allowed = RecordManager.get(this.context).shouldShow(builder);
        } else {
            allowed = true;
        }
        return allowed;
    }
}
