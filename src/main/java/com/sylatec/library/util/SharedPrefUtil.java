/*
 * Tracks whether the main page has been entered, using the boolean "i_f_e_m_p" in preferences
 * named after the package plus "_xmachbird". The name is computed once and cached in a static
 * field. The flag reads true until enterMainPage stores false.
 */
package com.sylatec.library.util;

import android.content.Context;
import android.text.TextUtils;

import unnamed.SharedPrefs;
import unnamed.SdkContext;

public  class  SharedPrefUtil {
    private static String cachedPrefsName = "";

    public static String PREFERENCES_NAME(Context context) {
        String prefsName = cachedPrefsName;
        // An empty cache means the name is not yet computed; for example, package "com.example"
        // gives "com.example_xmachbird".
        if (TextUtils.isEmpty(prefsName)) {
            prefsName = context.getPackageName() + "_xmachbird";
            cachedPrefsName = prefsName;
        }
        return prefsName;
    }

    public static void enterMainPage() {
        Context context = SdkContext.getContext();
        SharedPrefs.putBoolean(context, PREFERENCES_NAME(context), "i_f_e_m_p",false);
    }

    public static boolean isFirstEnterMainPage() {
        Context context = SdkContext.getContext();
        return SharedPrefs.getBoolean(context, PREFERENCES_NAME(context), "i_f_e_m_p", true);
    }
}
