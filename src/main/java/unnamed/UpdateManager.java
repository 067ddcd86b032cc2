package unnamed;

import android.app.Application;

/**
 * Holds the host app's UpdateConfig, given once by UpdateInitializer.
 */
public final class UpdateManager {
    private static final UpdateManager INSTANCE = new UpdateManager();

    /**
     * volatile, so a config set on one thread is seen by readers on other threads.
     */
    private volatile UpdateConfig config;

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only the config is kept: the update code takes its context from its callers.
     */
    public void init(Application app, UpdateConfig config) {
        // Calling this again replaces the config.
        this.config = config;
    }

    /**
     * The host's config, or null before init.
     */
    public UpdateConfig getConfig() {
        return config;
    }
}
