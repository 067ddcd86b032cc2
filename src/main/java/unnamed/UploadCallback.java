/*
 * Gets a finish notice and the time taken for a URL; RequestSender calls onFinish before
 * restarting a failed async request.
 */
package unnamed;

public interface UploadCallback {
    void onFinish();
    void onDuration(String url,long durationMillis);
}
