package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * Hidden strings. No decoder is kept here: decode hands the bytes back as text unchanged.
 */
public class StringCodec {

    public static String decode(byte[] bytes) {
        // The bytes are always read as UTF-8, whatever the platform's default charset is.
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
