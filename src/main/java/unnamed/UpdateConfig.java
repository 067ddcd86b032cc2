/*
 * Configuration base for the update flow. Subclasses must supply a downloader, a notification icon
 * and an official URL. They may override hooks that build dialogs and notifications, gate when
 * these show, set popup intervals, and intercept toasts or links. By default the factory hooks
 * return null, the show gates return true, and every intercept hook returns false. The downloader
 * and image loader are created lazily under a lock on this object, with a class looked up by name
 * as the fallback.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Constructor;
import java.util.concurrent.TimeUnit;

public abstract class UpdateConfig {
    private ImageLoader imageLoader;
    private Downloader mDownloader;

    protected abstract Downloader createDownloader();

    public boolean isRootAvailable(Context context) {
        return false;
    }

    /**
     * Creates an instance through the no-argument constructor, made accessible so private
     * constructors work too. Any reflection failure, including a missing class, yields null.
     */
    public static <T> T newInstanceForClassName(String className) {
        T instance = null;
        try {
            Constructor constructor = Class.forName(className).getDeclaredConstructor();
            constructor.setAccessible(true);
            instance = (T) constructor.newInstance();
        } catch (Exception e) {
        }
        return instance;
    }

    /**
     * A null return means no custom dialog factory is provided.
     */
    public UpdateDialogFactory createUpdateDialog(Activity activity, AppSettings info) {
        return null;
    }

    public UpdateDialogFactory createManualUpdateDialog(Context context, AppSettings info) {
        return null;
    }

    public UpdateNotificationFactory createUpdateNotification(NotificationBean bean) {
        return null;
    }

    public boolean isCurrentCanShowDialog(Context context) {
        return true;
    }

    public boolean currentCanShowUpdateNotification(Context context, NotificationBean bean) {
        return true;
    }

    public Drawable getDefaultDialogImage(Context context) {
        return null;
    }

    public int getDialogNotShowAfterUserClickNotShownTimes() {
        return 4;
    }

    /**
     * Default intervals: 8 hours between dialogs (28,800,000 ms), 4 hours for forced dialogs, and
     * 48 hours for notifications.
     */
    public long getDialogPopupMinIntervalInMs() {
        return TimeUnit.HOURS.toMillis(8);
    }

    public long getForceDialogPopupMinIntervalInMs() {
        return TimeUnit.HOURS.toMillis(4);
    }

    public abstract int getNotificationIconRes();

    public long getNotificationPopupMinIntervalInMs() {
        return TimeUnit.HOURS.toMillis(48);
    }

    public abstract String getOfficialUrl();

    public Reporter getNoxReporter() {
        return null;
    }

    public boolean onInterceptManualCheckUpdateToast(Context context) {
        return false;
    }

    public boolean onInterceptAlreadyLatestVersionToast(Context context, AppSettings info) {
        return false;
    }

    public boolean onInterceptStartDownloadToast(Context context, AppSettings info) {
        return false;
    }

    public boolean onInterceptDownloadFailToast(Context context, AppSettings info) {
        return false;
    }

    public boolean onInterceptNormalInstallToast(Context context, AppSettings info) {
        return false;
    }

    public boolean onInterceptSilentInstallToast(Context context, AppSettings info) {
        return false;
    }

    public boolean onInterceptGotoOfficialUrl(Context context, String url) {
        return false;
    }

    public boolean handleDeepLink(Context context, AppSettings updateInfo) {
        return false;
    }

    /**
     * Lazy creation with a double check: createDownloader is tried first, then a class looked up
     * by name. If both yield null the field stays null, and later calls try again.
     */
    public Downloader getDownloader() {
        if (this.mDownloader == null) {
            synchronized (this) {
                if (this.mDownloader == null) {
                    this.mDownloader = createDownloader();
                    if (this.mDownloader == null) {
                        this.mDownloader = newInstanceForClassName("org.neptune.ext.download.ApolloDownloader");
                    }
                }
            }
        }
        return this.mDownloader;
    }

    /**
     * Uses the static getInstance of a class found by name. Any reflection or cast failure falls
     * back to DefaultImageLoader, so the field is null only when that getInstance returns null.
     */
    public ImageLoader getImageLoader() {
        if (this.imageLoader == null) {
            synchronized (this) {
                if (this.imageLoader == null) {
                    ImageLoader imageLoader;
                    try {
                        imageLoader = (ImageLoader) Class.forName("com.nox.glide.NoxGlide").getDeclaredMethod("getInstance").invoke(null);
                    } catch (Exception e) {
                        imageLoader = new DefaultImageLoader();
                    }
                    this.imageLoader = imageLoader;
                }
            }
        }
        return this.imageLoader;
    }
}
