package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;

/**
 * The image loader used when the Glide-based one is absent: downloads an image over
 * HttpURLConnection into a file cache in the app's cache dir, decodes it at the requested size in
 * the background and hands it over on the UI thread. A width or height of 0 keeps the image's own
 * size.
 */
public class DefaultImageLoader extends ImageLoader {
    private static final String TAG = "DefaultImageLoader";
    private static final String CACHE_DIR = "update_images";

    @Override
    public void clear(Context context) {
        // listFiles gives null before the first download; leftover ".part" files are deleted too.
        File[] files = cacheDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Fetches the image into the file cache only.
     */
    @Override
    public void load(Context context, String url) {
        // With no callback the image is only fetched, never decoded.
        load(context, url, null, 0, 0);
    }

    @Override
    public void load(Context context, String url, int width, int height) {
        load(context, url, null, width, height);
    }

    @Override
    public void load(Context context, String url, ImageLoadCallback imageLoadCallback) {
        load(context, url, imageLoadCallback, 0, 0);
    }

    /**
     * The callback gets the cached file's path, then the bitmap; on failure only a null bitmap.
     */
    @Override
    public void load(Context context, final String url, final ImageLoadCallback imageLoadCallback,
            final int width, final int height) {
        final File dir = cacheDir(context);
        // Lets the background step pass the file on to the continuation beside the bitmap it
        // returns.
        final File[] fetched = new File[1];
        Task.callInBackground(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws IOException {
                fetched[0] = fetch(dir, url);
                // Decoding is skipped when nobody would get the bitmap.
                return imageLoadCallback == null ? null : decode(fetched[0], width, height);
            }
        }).continueWith(new Continuation<Bitmap, Void>() {
            @Override
            public Void then(Task<Bitmap> task) {
                // A faulted task's result is null, so the callback then gets a null bitmap. The
                // path still comes first when the fetch worked and only the decode failed.
                if (task.isFaulted()) {
                    Log.w(TAG, "loading " + url + " failed", task.getError());
                }
                if (imageLoadCallback != null) {
                    if (fetched[0] != null) {
                        imageLoadCallback.onPathLoaded(fetched[0].getAbsolutePath());
                    }
                    imageLoadCallback.onBitmapLoaded(task.getResult());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Loads at the view's laid-out size (the image's own size before layout).
     */
    @Override
    public void loadTo(Context context, String url, ImageView imageView) {
        // Before layout both sizes are 0, which keeps the image's own size.
        loadTo(context, url, imageView, imageView.getWidth(), imageView.getHeight());
    }

    @Override
    public void loadTo(Context context, String url, final ImageView imageView, int width, int height) {
        load(context, url, new ImageLoadCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // A failed load leaves the view's current image.
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onPathLoaded(String path) {
            }
        }, width, height);
    }

    private static File cacheDir(Context context) {
        return new File(context.getCacheDir(), CACHE_DIR);
    }

    /**
     * The cached file of the url, downloaded first when it is not cached yet.
     */
    static File fetch(File dir, String url) throws IOException {
        // Same url, same file. An existing file is complete, since a download gets its final name
        // only after it has finished.
        File file = new File(dir, HashUtil.hash(url));
        if (file.exists()) {
            return file;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(20000);
            int code = connection.getResponseCode();
            // Any answer but 200 fails the load, and nothing is cached.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            dir.mkdirs();
            // Writing to ".part" and renaming means a failed or interrupted download never sits
            // under the final name; the next fetch writes the ".part" file again.
            File part = new File(dir, file.getName() + ".part");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                IoUtils.copy(in, out);
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
            return file;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Decodes with the largest power-of-two subsampling that keeps the requested size, then scales
     * to exactly that size.
     */
    static Bitmap decode(File file, int width, int height) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With either size 0 the image is decoded at full size and not scaled.
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            // Reads only the image's size into outWidth and outHeight; no pixels are decoded.
            BitmapFactory.decodeFile(file.getPath(), options);
            int sampleSize = 1;
            // Example: a 4000x3000 image asked at 500x500 gets 4, since 8 would give a height of
            // 375. It decodes at about 1000x750 and is then scaled down.
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
            // Fresh options, so the real decode does not keep inJustDecodeBounds.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            // A file that is not an image faults the task, so the callback gets null.
            throw new IOException("not an image: " + file);
        }
        if (width > 0 && height > 0 && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
            // Scales to exactly the asked size; the aspect ratio is not kept.
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }
}
