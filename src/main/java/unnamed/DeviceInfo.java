/*
 * Reads device facts: whether the active network is Wi-Fi, the network type, a value from secure
 * settings, and a hashed id built from that value.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.nio.charset.Charset;

/**
 * 设备基本信息,如：网络状态、网络类型、用户唯一ID
 */

public class DeviceInfo {

    /**
     * 检测当前wifi是否连接
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info;
        try {
            // Exceptions from getActiveNetworkInfo count as no active network, so the method
            // returns false.
            info = manager.getActiveNetworkInfo();
        } catch (Exception e) {
            info = null;
        }
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * @param context context
     */
    public static int getNetworkType(Context context) {
        return NetworkUtils.getNetworkType(context);
    }

    /**
     * 获取唯一识别id
     *
     * @param context context
     */
    public static String generateUniqueId(Context context) {
        // The current time is part of the hashed text, so each call gives a different id; a null
        // secure value is concatenated as the text null.
        String uid = "alex" + getSecureId(context) + System.currentTimeMillis();
        return HashUtil.hash(uid);
    }

    public static String getSecureId(Context context) {
        byte[] bytes = new byte[]{97, 110, 100, 114, 111, 105, 100, 95, 105, 100};
        // The settings key is built from bytes with the default charset rather than written as a
        // literal.
        String settingKey = new String(bytes, Charset.defaultCharset());
        String deviceId = null;
        try {
            // Any exception while reading leaves deviceId null, which the method returns.
            deviceId = Settings.Secure.getString(context.getContentResolver(), settingKey);
        } catch (Exception ignored) {

        }
        return deviceId;
    }

}
