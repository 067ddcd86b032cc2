package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The device's memory as the kernel reports it in /proc/meminfo.
 */
final class MemoryInfo {

    private MemoryInfo() {
    }

    /**
     * Total and available memory in bytes: {MemTotal, MemAvailable}.
     */
    static long[] getMemInfo() {
        // Each value rereads the file, so the two numbers come from separate reads.
        return new long[]{readBytes("MemTotal:"), readBytes("MemAvailable:")};
    }

    /**
     * Free memory in bytes (MemFree).
     */
    static long getFreeBytes() {
        return readBytes("MemFree:");
    }

    /**
     * The value of one /proc/meminfo line ("MemFree:  123456 kB") in bytes; 0 when it cannot be read.
     */
    private static long readBytes(String key) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The key includes the colon, so only the exact field name matches.
                if (line.startsWith(key)) {
                    String[] parts = line.substring(key.length()).trim().split("\\s+");
                    // kB to bytes: "MemTotal: 3882048 kB" gives 3,975,217,152. A key that never
                    // appears yields 0.
                    return Long.parseLong(parts[0]) * 1024;
                }
            }
        } catch (IOException e) {
            // falls through to 0
        }
        return 0;
    }
}
