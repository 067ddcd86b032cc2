/*
 * Reads this app's package info: the first install time and the leading bytes of its signing
 * signature.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * 包信息工具类
 */


public class PackageInfoUtil {

    /**
     * 获得系统第一次安装的系统时间戳
     * @param context 上下文
     * @return 毫秒为单位的时间戳
     */
    static long getFirstInstallTime(Context context){
        // Returns 0 when the package info cannot be read.
        PackageInfo info = getPackageInfo(context);
        if(info != null)
            return info.firstInstallTime;
        return 0;
    }


    public static byte[] getSignatureBytes(Context context)
    {
        try
        {
            byte[] signatureBytes = new byte[16];
            // Returns the first 16 bytes of the first signature, or null when there are no
            // signatures or the package is not found.
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null)
            {
                System.arraycopy(signatures[0].toByteArray(), 0, signatureBytes, 0, 16);
                return signatureBytes;
            }
            return null;
        }
        catch (PackageManager.NameNotFoundException e) {}
        return null;
    }


    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Any exception gives null, which getFirstInstallTime turns into 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            return null;
        }
    }

}
