package unnamed;

/**
 * The app's recent log: the last 500 lines of `logcat -d`.
 */
public class LogcatCollector implements InfoCollector {

    @Override
    public String getName() {
        return "logcat";
    }

    @Override
    public void collect(ReportStore.StorageWriter writer) throws Exception {
        // -d dumps and exits, -v time adds timestamps, -t 500 keeps the last 500 lines.
        Process process = Runtime.getRuntime().exec(new String[] {"logcat", "-d", "-v", "time", "-t", "500"});
        try {
            writer.writeStream(getName(), process.getInputStream());
        } finally {
            // Runs even when writing fails, so no logcat process outlives collect.
            process.destroy();
        }
    }
}
