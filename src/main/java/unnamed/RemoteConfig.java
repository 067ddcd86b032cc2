package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * The host config asset: its UTF-8 text, trimmed, is the host url.
 */
final class RemoteConfig {

    private final String hostUrl;

    private RemoteConfig(String hostUrl) {
        this.hostUrl = hostUrl;
    }

    /**
     * Null when the bytes hold no text, so the caller falls back.
     */
    static RemoteConfig fromBuffer(ByteBuffer buffer) {
        // decode consumes the buffer's remaining bytes; whitespace-only text yields null.
        String text = StandardCharsets.UTF_8.decode(buffer).toString().trim();
        return text.isEmpty() ? null : new RemoteConfig(text);
    }

    String getHostUrl() {
        return hostUrl;
    }
}
