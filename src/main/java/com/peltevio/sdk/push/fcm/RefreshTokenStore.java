/*
 * Reads and writes the FCM refresh token under the single AppPrefs key "_fcm_refresh_token";
 * FCMService saves each new non-blacklisted token here.
 */
package com.peltevio.sdk.push.fcm;

import android.content.Context;

import unnamed.AppPrefs;

public class RefreshTokenStore {
    public static String getRefreshToken(Context context) {
        return AppPrefs.getValue(context, "_fcm_refresh_token");
    }
    public static void saveRefreshToken(Context context,String refreshToken) {
          AppPrefs.putValue(context, "_fcm_refresh_token", refreshToken);
    }
}
