/*
 * Finds the name of the running process and opens URLs in whatever app can view them.
 * getCurrentProcessName tries three sources in turn: Application.getProcessName, then the
 * ActivityManager entry whose pid is this process's, then /proc/self/cmdline. Each source falls
 * through to the next when it yields nothing. openUrl does not depend on the process-name lookup.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class AppUtils {

    /**
     * The name of the process this code runs in, or null when it can't be found.
     */
    public static String getCurrentProcessName(Context context) {
        // Application.getProcessName exists only from API 28 (P); below that, or when it gives
        // null or empty, the ActivityManager list is searched instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (name != null && !name.isEmpty()) {
                return name;
            }
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes =
                manager != null ? manager.getRunningAppProcesses() : null;
        if (processes != null) {
            int pid = Process.myPid();
            // getRunningAppProcesses may give null, and when no entry has this pid the search
            // falls through to /proc.
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return readProcessName();
    }

    private static String readProcessName() {
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            // A single read of at most 256 bytes; on an empty file read gives -1, the loop never
            // runs, end stays 0 and null is returned.
            int length = in.read(buffer);
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            // cmdline is NUL-separated, so the bytes "com.app:svc\0..." give "com.app:svc".
            return end > 0 ? new String(buffer, 0, end, StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Opens the url in the app that handles it (a browser), from any context.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A context that is not an activity can only start an activity in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("AppUtils", "no app opens " + url);
        }
    }
}
