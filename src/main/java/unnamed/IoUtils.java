package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Reads the stream to its end as text in the given charset; the stream stays open.
     */
    public static String readString(InputStream in, String charsetName) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        // An unknown charset name throws UnsupportedEncodingException, which is an IOException.
        return out.toString(charsetName);
    }

    /**
     * Copies the stream to its end into out; both stay open.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        // Reads 8 KB at a time; a read of 0 bytes just loops again.
        byte[] buffer = new byte[8192];
        int read;
        // -1 marks the end, and only the bytes actually read are written.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Closes c, ignoring null and any failure to close.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                // Only IOException is swallowed; a runtime exception from close still propagates.
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
