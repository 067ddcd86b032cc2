package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The device's country as an upper-case ISO 3166 code: the SIM's country, else the mobile
 * network's, else the locale's.
 */
public class CountryResolver {

    public static String getCountryCode(Context context) {
        String country = null;
        // Any failure here falls back to the locale.
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                country = manager.getSimCountryIso();
                if (TextUtils.isEmpty(country)) {
                    country = manager.getNetworkCountryIso();
                }
            }
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(country)) {
            // The locale may have no country; the result is then "".
            country = Locale.getDefault().getCountry();
        }
        // Locale.US keeps the upper-casing the same whatever the default locale is.
        return country.toUpperCase(Locale.US);
    }
}
