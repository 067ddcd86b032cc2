/*
 * Two strategies open a URI for an update, and each returns whether an activity was started.
 * StringUriOpener views the given URI when the settings allow opening the package. UpdateUriOpener
 * ignores the uri argument and views the settings' official URL when that is allowed.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

@SuppressLint({"LongLogTag"})
public interface UriOpener {
    boolean openUrl(Context context, AppSettings appSettings, String uri);

    class StringUriOpener implements UriOpener {
        @Override
        public boolean openUrl(Context context, AppSettings info, String uri) {
            if (!info.canOpenPackage()) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            // Needed when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            boolean success = false;
            // Any failure to start the activity, such as no handler for the URI, is reported as
            // false.
            try {
                context.startActivity(intent);
                success = true;
            } catch (Exception ex) {
            }
            return success;
        }
    }

    class UpdateUriOpener implements UriOpener {
        @Override
        public boolean openUrl(Context context, AppSettings info, String uri) {
            if (!info.canOpenOfficialUrl()) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Takes the official URL from the settings; the uri parameter is never read here.
            intent.setData(Uri.parse(info.getOfficialUrl()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            boolean success = false;
            try {
                context.startActivity(intent);
                success = true;
            } catch (Exception ex) {
            }
            return success;
        }
    }
}
