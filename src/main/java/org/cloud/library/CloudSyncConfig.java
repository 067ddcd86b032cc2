package org.cloud.library;

/**
 * Where the cloud sync fetches the app's attributes and files.
 */
public interface CloudSyncConfig {
    /**
     * Both urls are read at each sync, from the config set at that moment.
     */
    String getFileSyncUrl();

    String getAttributeSyncUrl();
}
