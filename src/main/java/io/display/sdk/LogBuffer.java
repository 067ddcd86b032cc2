/*
 * Collects log messages, one per line, in a StringBuffer until cleared. DisplaySdk appends on each
 * log call and reads then clears the buffer when reporting an error.
 */
package io.display.sdk;

public class LogBuffer {

    private StringBuffer buffer;

    public LogBuffer() {
        buffer = new StringBuffer();
    }

    public void append(String message) {
        // Each message ends with a newline, so appending "a" then "b" gives "a\nb\n".
        buffer.append(message).append('\n');
    }


    public String getContents() {
        return buffer.toString();
    }

    public void clear() {
        // Clearing an empty buffer leaves it untouched.
        if (buffer.length() > 0) {
            buffer.setLength(0);
        }
    }
}
