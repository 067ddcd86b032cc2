package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Reads a file of the app's assets whole.
 */
final class AssetLoader {

    private AssetLoader() {
    }

    /**
     * The asset's bytes, or null when the asset is absent or cannot be read.
     */
    static ByteBuffer load(Context context, String name) {
        // A missing asset throws FileNotFoundException, an IOException, so it gives null.
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int read;
            while ((read = in.read(chunk)) != -1) {
                bytes.write(chunk, 0, read);
            }
            // The buffer is at position 0 and holds the whole asset.
            return ByteBuffer.wrap(bytes.toByteArray());
        } catch (IOException e) {
            return null;
        }
    }
}
