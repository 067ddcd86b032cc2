/*
 * Writes the app's resource configuration, as its toString text, into one report part.
 */
package unnamed;

import android.app.Application;

/**
 * The app's current resource configuration (locale, orientation, screen size, ...).
 */
public class ConfigurationCollector implements InfoCollector {
    private final Application application;

    public ConfigurationCollector(Application application) {
        this.application = application;
    }

    @Override
    public String getName() {
        return "configuration";
    }

    @Override
    public void collect(ReportStore.StorageWriter writer) {
        // The configuration is read at collect time, so it reflects any rotation or locale change
        // up to the crash.
        writer.writeText(getName(), application.getResources().getConfiguration() + "\n");
    }
}
