/*
 * Abstract contract for loading images. A URL can be fetched on its own, into an ImageView, or
 * with a callback, and optionally at a given width and height.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void clear(Context context);

    public abstract void load(Context context, String url);

    public abstract void load(Context context, String url, int width, int height);

    public abstract void load(Context context, String url, ImageLoadCallback imageLoadCallback);

    public abstract void load(Context context, String url, ImageLoadCallback imageLoadCallback, int width, int height);

    public abstract void loadTo(Context context, String url, ImageView imageView);

    public abstract void loadTo(Context context, String url, ImageView imageView, int width, int height);

    /**
     * A load delivers its result as either a decoded bitmap or a file path, each through its own
     * method.
     */
    public interface ImageLoadCallback {
        void onBitmapLoaded(Bitmap bitmap);

        void onPathLoaded(String path);
    }
}
