/*
 * Crashes a fresh thread with an IllegalStateException and checks what the crash reporter does
 * with it. It checks the JSON report posted over TLS to the report host, the listener calls, the
 * hand-off to the default handler set before start-up, and the report kept on disk when the host
 * fails. Each test installs a recording default handler, starts the app process, then registers a
 * listener that logs each call and returns the handle flag. Reports are matched by the text of
 * their crash field, because crashes of other threads reach the same server.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telsanex.twdsty.AppHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

/** An uncaught exception is reported to the crash host, the listeners and the earlier handler. */
@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {
    private static final String REPORT = "c1.skylark.example/report_v2.php";
    private static StandInServer server;

    /**
     * Throwables that reach the handler set before the reporter. The list is copy-on-write because
     * the crashing thread writes it while the test thread reads it.
     */
    private final List<Throwable> earlierHandler = new CopyOnWriteArrayList<>();
    /**
     * Listener calls in order: "thread: message" for a crash and "finished" afterwards.
     */
    private final List<String> told = new CopyOnWriteArrayList<>();
    /**
     * What onCrash returns; true means the listener handles the crash. It is volatile because it
     * is read on the crashing thread.
     */
    private volatile boolean handle;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(null);
    }

    @Before
    public void startApp() throws Exception {
        // Set before startProcess, so this handler is the one in place when the reporter is
        // installed.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> earlierHandler.add(e));
        AppHost.startProcess();
        CrashReporter.getConfig().registerHeraCrashListener(new CrashListener() {
            @Override
            public boolean onCrash(Thread thread, Throwable e) {
                told.add(thread.getName() + ": " + e.getMessage());
                return handle;
            }

            @Override
            public void onCrashFinished() {
                told.add("finished");
            }
        });
    }

    /**
     * Throws the exception uncaught on a new named thread and joins it. By the time this returns,
     * the uncaught-exception handling on that thread has finished.
     */
    private static Throwable crashOn(String threadName) throws InterruptedException {
        RuntimeException crash = new IllegalStateException("boom on " + threadName);
        Thread thread = new Thread(() -> {
            throw crash;
        }, threadName);
        thread.start();
        thread.join();
        return crash;
    }

    /** The reports received (or, with dir, the reports saved there) whose stack trace holds text. */
    private static List<JSONObject> reports(String text, File dir) throws Exception {
        List<JSONObject> reports = new ArrayList<>();
        List<String> bodies = new ArrayList<>();
        // With no dir, the bodies come from requests to the report host. Otherwise each file in
        // dir is read as UTF-8 JSON.
        if (dir == null) {
            for (StandInServer.Received r : server.received()) {
                if ((r.host + r.path).startsWith(REPORT)) {
                    bodies.add(r.bodyText());
                }
            }
        } else {
            for (File file : dir.listFiles()) {
                bodies.add(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }
        }
        for (String body : bodies) {
            JSONObject report = new JSONObject(body);
            // Each report's crash field holds the stack trace, so the text picks out one thread's
            // crash.
            if (report.getString("crash").contains(text)) {
                reports.add(report);
            }
        }
        return reports;
    }

    @Test
    public void uncaughtExceptionIsReported() throws Exception {
        Throwable crash = crashOn("game-thread");

        // Other threads' crashes are reported too: only this one's report counts here.
        StandInServer.Received sent = server.await(REPORT, 10000);
        // The tls flag on the received request shows the report came over https.
        assertTrue("sent over https", sent.tls);
        List<JSONObject> reports = reports("boom on game-thread", null);
        assertEquals(1, reports.size());
        JSONObject report = reports.get(0);
        String stack = report.getString("crash");
        assertTrue(stack, stack.contains("thread: game-thread")
                && stack.contains("java.lang.IllegalStateException: boom on game-thread")
                && stack.contains("at unnamed.CrashReporterTest"));
        // Sections every report carries. memory is left out unless enabled, as checked below.
        for (String part : new String[]{"report", "app_info", "app_state", "default", "logcat", "build_prop",
                "configuration", "display", "disk", "anr"}) {
            assertTrue(part, report.has(part));
        }
        assertTrue(report.getString("report").contains("package: com.telsanex.twdsty"));
        assertFalse("memory is off by default", report.has("memory"));
        // The listener must be told of this crash, and a finished call must come after it.
        int toldAt = told.indexOf("game-thread: boom on game-thread");
        assertTrue(told.toString(), toldAt >= 0 && told.lastIndexOf("finished") > toldAt);
        assertTrue(earlierHandler.contains(crash));
    }

    @Test
    public void unsentReportIsKeptAndHandledCrashStopsThere() throws Exception {
        // Directory where the reporter keeps reports it has not yet sent.
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash/reports");

        // The host fails: the report stays saved; a listener that handles the crash keeps it from the
        // earlier handler.
        handle = true;
        // The next request to the report host gets a 500, so the report is received once and also
        // kept in saved.
        server.failNext(REPORT, 500);
        Throwable crash = crashOn("handled");
        assertEquals(1, reports("boom on handled", null).size());
        assertEquals(1, reports("boom on handled", saved).size());
        // Because the listener returned true, the earlier handler never sees this crash.
        assertFalse(earlierHandler.contains(crash));

        // The next start sends the kept report and removes it.
        CrashReporter.init(RuntimeEnvironment.getApplication(), CrashReporter.getConfig());
        // Polls for up to about ten seconds (100 tries of 100 ms) until the saved file is gone.
        for (int i = 0; i < 100 && !reports("boom on handled", saved).isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(reports("boom on handled", saved).isEmpty());
        // The failed post and the resent one give two received copies.
        assertEquals(2, reports("boom on handled", null).size());
    }
}
