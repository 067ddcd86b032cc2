/*
 * Writes one "disk" entry into a crash report with two lines, data and external, each giving the
 * free and total bytes of that partition as StatFs reports them.
 */
package unnamed;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Total and available bytes of the data partition and of the external storage.
 */
public class DiskCollector implements InfoCollector {

    @Override
    public String getName() {
        return "disk";
    }

    @Override
    public void collect(ReportStore.StorageWriter writer) {
        writer.writeText(getName(), "data: " + space(Environment.getDataDirectory())
                + "\nexternal: " + space(Environment.getExternalStorageDirectory()) + "\n");
    }

    /**
     * Formats one partition as available bytes before total, e.g. "1024 of 4096 bytes free".
     */
    private static String space(File path) {
        StatFs stat = new StatFs(path.getPath());
        return stat.getAvailableBytes() + " of " + stat.getTotalBytes() + " bytes free";
    }
}
