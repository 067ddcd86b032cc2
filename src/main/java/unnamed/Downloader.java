package unnamed;

/**
 * Fetches an update's APK. The host's UpdateConfig supplies it (createDownloader), or the class
 * UpdateConfig.getDownloader loads by name.
 */
public interface Downloader {
}
