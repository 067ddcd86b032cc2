package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * The provider config asset: UTF-8 text, one value a line, in the order client id, app name,
 * tracking id, service id. A missing line gives null.
 */
final class ConfigData {

    private final String[] lines;

    private ConfigData(String[] lines) {
        this.lines = lines;
    }

    static ConfigData parse(ByteBuffer buffer) {
        // split drops trailing empty strings, so blank last lines read as missing (null), while a
        // blank line in the middle reads as "". CRLF files split the same as LF ones.
        return new ConfigData(StandardCharsets.UTF_8.decode(buffer).toString().split("\r?\n"));
    }

    private String line(int index) {
        // Surrounding spaces are removed from each value.
        return index < lines.length ? lines[index].trim() : null;
    }

    String getClientId() {
        return line(0);
    }

    String getAppName() {
        return line(1);
    }

    String getTrackingId() {
        return line(2);
    }

    String getServiceId() {
        return line(3);
    }
}
