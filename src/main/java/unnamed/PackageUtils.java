package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Looks up installed packages: presence, version code and signing certificate.
 */
public final class PackageUtils {

    private PackageUtils() {
    }

    /**
     * This app's version code, or -1 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        return getInstalledVersion(context, context.getPackageName());
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0: only presence matters, so no extra info is requested.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The installed version code of the package, or -1 when it is not installed.
     */
    public static int getInstalledVersion(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * The MD5 of the package's first signing certificate as lower-case hex, or null when the
     * package is not installed or has no signature.
     */
    public static String getSignature(Context context, String packageName) {
        try {
            // GET_SIGNATURES fills info.signatures, which signatureOf needs.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return signatureOf(info);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The digest getSignature gives, for a package info already read (an installed app or an APK
     * file).
     */
    static String signatureOf(PackageInfo info) {
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return null;
        }
        // Only the first certificate counts; any further signers are ignored.
        Signature signature = info.signatures[0];
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(signature.toByteArray());
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Two hex digits per byte: byte -1 gives "ff", so an MD5 always gives 32
                // characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java requires MD5 support; the catch is here because the exception is checked.
            return null;
        }
    }
}
