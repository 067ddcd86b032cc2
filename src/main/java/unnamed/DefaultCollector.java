package unnamed;

import android.app.Application;
import android.os.Build;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The basics of every report: channel and client id from the config, the device and its Android
 * version, locale and time zone.
 */
public class DefaultCollector implements InfoCollector {

    /**
     * The ids the default part names.
     */
    public interface Config {
        String getChannelId();

        String getClientId();
    }

    private final Application application;
    private final Config config;

    public DefaultCollector(Application application, Config config) {
        this.application = application;
        this.config = config;
    }

    @Override
    public String getName() {
        return "default";
    }

    @Override
    public void collect(ReportStore.StorageWriter writer) {
        // One part, "default", with one "key: value" per line, e.g. "android: 13 (33)".
        writer.writeText(getName(), "channel: " + CrashReporterConfig.safeGetChannelId(config)
                + "\nclientId: " + CrashReporterConfig.safeGetClientId(config)
                + "\npackage: " + application.getPackageName()
                + "\ndevice: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nandroid: " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")"
                + "\nlocale: " + Locale.getDefault()
                + "\ntimeZone: " + TimeZone.getDefault().getID() + "\n");
    }
}
