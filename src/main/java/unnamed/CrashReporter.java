package unnamed;

import android.app.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Catches the app's uncaught exceptions: tells the config's crash listeners, builds a report from
 * every collector of the config, saves it in the app's files and sends it to the config's server.
 * Reports that could not be sent stay saved and are sent on the next init.
 */
public final class CrashReporter {
    private static final long SEND_TIMEOUT_MILLIS = 15000;

    private static Application application;
    private static CrashReporterConfig config;

    private CrashReporter() {
    }

    /**
     * Installs the handler in front of the current default handler (once per process; a later call
     * only replaces the application and config) and sends the reports left from earlier runs.
     */
    public static void init(Application app, CrashReporterConfig reporterConfig) {
        application = app;
        config = reporterConfig;
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Only the current default handler is checked, so repeated init does not wrap this handler
        // around itself.
        if (!(previous instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(previous));
        }
        // Leftover reports go out on their own thread so init returns at once.
        new Thread("crash-report-sender") {
            @Override
            public void run() {
                // listFiles gives null while the directory does not exist yet.
                File[] saved = reportDir().listFiles();
                if (saved != null) {
                    for (File report : saved) {
                        send(report);
                    }
                }
            }
        }.start();
    }

    public static CrashReporterConfig getConfig() {
        return config;
    }

    private static File reportDir() {
        return new File(application.getFilesDir(), "crash/reports");
    }

    /**
     * Builds, saves and sends the report of one crash. Returns true when a crash listener has
     * handled the crash.
     */
    static boolean report(Thread thread, Throwable e) {
        CrashListener listener = config.getHeraCrashListener();
        // Told before any collector runs; its answer decides whether the earlier handler runs
        // afterwards.
        boolean handled = listener.onCrash(thread, e);
        // Named by the millisecond clock, so two crashes in the same millisecond share one name.
        String id = "report-" + System.currentTimeMillis();
        String name = id + ".json";
        ReportStore store = new FileReportStore(new File(application.getFilesDir(), "crash/" + id),
                reportDir());
        ReportStore.StorageWriter writer = store.getWriter();
        writer.writeText("report", "app: " + config.getAppLabel()
                + "\npackage: " + config.getAppPackageName()
                + "\nversion: " + config.getAppVersionName() + " (" + config.getVersionCode() + ")"
                + "\nprocess: " + config.getCurrentProcessName()
                + "\ntime: " + config.getTimestamp() + "\n");
        for (InfoCollector collector : config.getCollectors()) {
            try {
                collector.collect(writer);
            } catch (Throwable t) {
                writer.writeText(collector.getName(), "collect failed: " + t + "\n");
            }
        }
        store.saveReport(name, ReportStore.ReportType.BOTH);
        final File saved = store.getFileStore().getFile(name);
        if (saved != null) {
            // The network is not used on the crashing thread, which may be the main thread.
            Thread sender = new Thread("crash-report-sender") {
                @Override
                public void run() {
                    send(saved);
                }
            };
            sender.start();
            try {
                // Waits at most 15 s so a slow network cannot hold the dying process; a report
                // still unsent stays on disk for the next init.
                sender.join(SEND_TIMEOUT_MILLIS);
            } catch (InterruptedException ignored) {
            }
        }
        // Called after the send has finished or timed out.
        listener.onCrashFinished();
        return handled;
    }

    /**
     * Posts one saved report to the server and deletes it once the server has taken it.
     */
    static void send(File report) {
        String body;
        try {
            InputStream in = new FileInputStream(report);
            try {
                body = IoUtils.readString(in, "utf8");
            } finally {
                IoUtils.closeQuietly(in);
            }
        } catch (IOException e) {
            // An unreadable report stays in place and is tried again on the next init.
            return;
        }
        Result<Void> result = new RequestSender<Void>(application,
                new JsonPostRequest("hera", config.getServerUrl(), body), new JsonCodeParser()).executeSync();
        // Only success deletes the file; any other code keeps it for the next init.
        if (result.code == Result.CODE_SUCCESS) {
            report.delete();
        }
    }

    private static class CrashHandler implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;

        CrashHandler(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        /**
         * The earlier handler runs after the report unless a crash listener has handled the crash.
         */
        @Override
        public void uncaughtException(Thread thread, Throwable e) {
            // previous is null when no default handler was set before init.
            if (!report(thread, e) && previous != null) {
                previous.uncaughtException(thread, e);
            }
        }
    }
}
