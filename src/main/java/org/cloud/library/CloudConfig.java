package org.cloud.library;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import unnamed.SdkContext;

/**
 * The cloud attributes and files that the last CloudSync kept on the device: attributes in the
 * "cloud_attributes" preferences, files in the app's files folder under "cloud_files".
 */
public final class CloudConfig {
    static final String ATTRIBUTES = "cloud_attributes";

    private CloudConfig() {
    }

    /**
     * Package-private: CloudSync writes and CloudConfig reads, so both must use this same name and
     * folder.
     */
    static SharedPreferences attributes(Context context) {
        return context.getSharedPreferences(ATTRIBUTES, Context.MODE_PRIVATE);
    }

    static File fileDir(Context context) {
        return new File(context.getFilesDir(), "cloud_files");
    }

    /**
     * The synced value of the attribute, or defaultValue when none is synced.
     */
    public static String getAttribute(String name, String defaultValue) {
        // CloudSync stores every value with optString, so a number comes back as its text, such as
        // "5".
        return attributes(SdkContext.getContext()).getString(name, defaultValue);
    }

    /**
     * Opens the synced file, or returns null when it is not on the device.
     */
    public static InputStream openFile(Context context, String fileName) {
        try {
            // fileName is taken relative to the "cloud_files" folder.
            return new FileInputStream(new File(fileDir(context), fileName));
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
