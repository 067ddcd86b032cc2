/*
 * Writes one "display" entry into a crash report from the default display of the application's
 * window manager, with each property on its own "key: value" line.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * The default display: size in pixels, density, rotation and refresh rate.
 */
public class DisplayCollector implements InfoCollector {
    private final Application application;

    public DisplayCollector(Application application) {
        this.application = application;
    }

    @Override
    public String getName() {
        return "display";
    }

    @Override
    public void collect(ReportStore.StorageWriter writer) {
        Display display = ((WindowManager) application.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics give the full panel size without subtracting system decorations, so the
        // size line shows the physical resolution, e.g. "size: 1080x2400".
        display.getRealMetrics(metrics);
        writer.writeText(getName(), "size: " + metrics.widthPixels + "x" + metrics.heightPixels
                + "\ndensityDpi: " + metrics.densityDpi
                + "\ndensity: " + metrics.density
                + "\nrotation: " + display.getRotation()
                + "\nrefreshRate: " + display.getRefreshRate() + "\n");
    }
}
