/*
 * A short-lived activity opened when a push notification is tapped. It reads the channel, type,
 * URI and notification id from the intent extras, logs a push_notify_click event, routes the URI,
 * and finishes itself in every case. "xapplink:" URIs go to the app's PushNavigator, or log
 * push_notify_click_bug when none is registered. Play Store links open in the store app, other
 * http(s) links open in the navigator's lite browser or the system browser, and anything else goes
 * to the system browser.
 */
package com.peltevio.sdk.push.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.peltevio.sdk.push.NavigatorProvider;
import com.peltevio.sdk.push.PushNavigator;
import com.peltevio.sdk.push.PushSdk;

public class PushTransferActivity extends Activity {
    /**
     * Pins the intent to the Play Store package; a failure, such as the store app being absent, is
     * swallowed and nothing opens.
     */
    private void openInMarket(String uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception ex) {
        }
    }

    /**
     * Lets the system pick any app that handles ACTION_VIEW for the URI; failures are swallowed
     * the same way.
     */
    private void openInBrowser(String uri) {
        try {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String channel = bundle.getString("extra_arg1");
            // getInt returns 0 when the extra is absent, so the logged type_s is then "0".
            int type = bundle.getInt("extra_arg2");
            String uri = bundle.getString("extra_uri");
            String notificationId = bundle.getString("extra_id");
            Bundle logBundle = new Bundle();
            logBundle.putString("name_s", "_push");
            logBundle.putString("action_s", "push_notify_click");
            logBundle.putString("trigger_s", notificationId);
            logBundle.putString("type_s", type + "");
            logBundle.putString("url_s", uri);
            PushSdk.getAlexLogWatcher().log(
                    67244405,
                    logBundle
            );

            PushNavigator navigator = NavigatorProvider.getNavigator();

            // The order of checks matters: Play Store https links must be matched before the
            // generic http(s) branch, or they would open in a browser.
            if (uri.startsWith("xapplink:")) {
                if (navigator == null) {
                    Bundle navbundle = new Bundle();
                    navbundle.putString("name_s", "_push");
                    navbundle.putString("action_s", "push_notify_click_bug");
                    PushSdk.getAlexLogWatcher().log(
                            67244405,
                            navbundle
                    );
                } else {
                    navigator.openXapplink(uri);
                }
            } else if (uri.startsWith("market://details?id=")
                    || uri.startsWith("https://play.google.com/store/apps/details?id=")) {
                openInMarket(uri);
            } else if (uri.startsWith("http://") || uri.startsWith("https://")) {
                if (navigator == null) {
                    openInBrowser(uri);
                } else {
                    navigator.loadUrlByLiteBrowser(channel, uri);
                }
            } else {
                openInBrowser(uri);
            }
        }
        // Runs whether or not extras were present, so the activity never stays on screen.
        finish();
    }
}
