package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * The cached APK of an offered update, and what its package archive says.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Where the package's APK is cached: update/&lt;package&gt;.apk in the app's external cache;
     * null when external storage is not available.
     */
    public static File getApkFile(Context context, AppSettings info) {
        // null when external storage is not available; the update folder is not created here.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            return null;
        }
        // E.g. package com.example.app gives update/com.example.app.apk.
        return new File(new File(cacheDir, "update"), info.packageName + ".apk");
    }

    /**
     * The APK's version code, or -1 when the file cannot be read as a package.
     */
    public static int getApkVersion(Context context, String path) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        // -1 stands for an archive the package manager cannot read.
        return info == null ? -1 : info.versionCode;
    }

    public static String getInstalledSignature(Context context, String packageName) {
        return PackageUtils.getSignature(context, packageName);
    }

    /**
     * The APK's signature in the form getInstalledSignature gives, or null.
     */
    public static String getApkSignature(Context context, String path) {
        // GET_SIGNATURES asks the archive for its signatures; a null archive info is passed on to
        // signatureOf.
        return PackageUtils.signatureOf(
                context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES));
    }
}
