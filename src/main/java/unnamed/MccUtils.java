package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * The mobile country code (MCC, the first three digits of the operator code) of the SIM, else of
 * the mobile network; "" when neither is known.
 */
public class MccUtils {

    public static String getMccCountryCode(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                String operator = manager.getSimOperator();
                // A SIM operator shorter than three digits cannot hold an MCC, so the network's is
                // tried.
                if (TextUtils.isEmpty(operator) || operator.length() < 3) {
                    operator = manager.getNetworkOperator();
                }
                if (operator != null && operator.length() >= 3) {
                    // Example: operator "310260" gives "310".
                    return operator.substring(0, 3);
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
