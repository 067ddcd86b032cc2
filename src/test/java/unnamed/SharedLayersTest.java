/*
 * Runs Bolts delayed tasks, and runs RequestSender against a StandInServer that serves a JSON file
 * from a temporary directory laid out as host/path. A listener added once records every
 * NetworkStats report into a shared queue. Each request test ends with assertReport, which takes
 * exactly one report, so a report left behind makes the next check fail. A report code joins the
 * result code and the HTTP status: 0 means success, -2 an error status, -1 no connection or a
 * failed parse, and 999 a parser that returned null.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bolts.Continuation;
import bolts.Task;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import standin.StandInServer;

/** Delayed background work (Bolts) and RequestSender through the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SharedLayersTest {
    /**
     * Serves both as the file's path under the data directory and as the host and path of the
     * request URL.
     */
    private static final String HOST_PATH = "data.skylark.example/v1/item";
    /**
     * Static because the listener is registered once for the whole class; a blocking queue lets
     * assertReport wait with a timeout.
     */
    private static final BlockingQueue<NetworkStats> reports = new LinkedBlockingQueue<NetworkStats>();
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        File dataDir = Files.createTempDirectory("net").toFile();
        File item = new File(dataDir, HOST_PATH);
        item.getParentFile().mkdirs();
        Files.write(item.toPath(), "{\"name\":\"sword\"}".getBytes(StandardCharsets.UTF_8));
        server = StandInServer.start(dataDir);
        RequestSender.addListener(new ReportListener() {
            @Override
            public void onReport(NetworkStats stats) {
                reports.add(stats);
            }
        });
    }

    @Test
    public void runDelayedRunsTheTaskLaterInTheBackground() throws Exception {
        final CountDownLatch ran = new CountDownLatch(1);
        final AtomicLong ranAt = new AtomicLong();
        final AtomicReference<Thread> thread = new AtomicReference<Thread>();
        long start = System.currentTimeMillis();
        // The continuation records when and on which thread it ran, then releases the latch.
        TaskChain.runDelayed(200, new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) {
                ranAt.set(System.currentTimeMillis());
                thread.set(Thread.currentThread());
                ran.countDown();
                return null;
            }
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // The start time is read before scheduling, so the gap must cover the full 200 ms delay;
        // the next check shows the task ran off the test thread.
        assertTrue(ranAt.get() - start >= 200);
        assertNotSame(Thread.currentThread(), thread.get());
    }

    @Test
    public void requestReachesTheServerAndItsAnswerComesBackParsed() throws Exception {
        Result<JSONObject> result = sender("http://" + HOST_PATH).executeSync();
        // Code 0 means success, and the body was turned into JSON by the default parser.
        assertEquals(0, result.code);
        assertEquals("sword", result.data.getString("name"));

        StandInServer.Received received = server.await(HOST_PATH, 1000);
        // The query holds the single parameter from getParams, and both headers carry the app's
        // package name.
        assertEquals("id=7", received.query);
        assertTrue(received.header("User-Agent").startsWith(context().getPackageName() + "/"));
        assertEquals(context().getPackageName(), received.header("X-Package"));
        assertReport("http://" + HOST_PATH, "0_200");
    }

    @Test
    public void errorStatusAndUnreachableHostAreReported() throws Exception {
        // The next request to this path gets status 500, which the sender returns as code -2 and
        // reports with the status appended.
        server.failNext(HOST_PATH, 500);
        assertEquals(-2, sender("http://" + HOST_PATH).executeSync().code);
        assertReport("http://" + HOST_PATH, "-2_500");
        // An error response must not keep holding its pooled connection.
        assertEquals(0, connectionsInUse());

        // the same through enqueue: onError gets the error status
        server.failNext(HOST_PATH, 503);
        final AtomicReference<Exception> error = new AtomicReference<Exception>();
        final CountDownLatch done = new CountDownLatch(1);
        sender("http://" + HOST_PATH).enqueue(new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(Result<JSONObject> data) {
                done.countDown();
            }

            @Override
            public void onError(Exception e) {
                error.set(e);
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Through enqueue, the error status reaches onError as an ErrorResponseException and does
        // not reach onSuccess.
        assertTrue(error.get() instanceof ErrorResponseException);
        assertReport("http://" + HOST_PATH, "-2_503");

        // a closed port on loopback (not proxied)
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = socket.getLocalPort();
        socket.close();
        String url = "http://localhost:" + port + "/v1/item";
        assertEquals(-1, sender(url).executeSync().code);
        assertReport(url, "-1_0");
    }

    @Test
    public void failedOrEmptyParseClosesTheResponseAndIsReportedOnce() throws Exception {
        // A parser that throws IOException turns a 200 answer into code -1, reported as "-1_200".
        Result<JSONObject> failed = sender("http://" + HOST_PATH, new ResponseParser<JSONObject>() {
            @Override
            public Result<JSONObject> parse(Response response) throws IOException {
                throw new IOException("unreadable");
            }
        }).executeSync();
        assertEquals(-1, failed.code);
        assertReport("http://" + HOST_PATH, "-1_200");
        // The failed parse still released its connection.
        assertEquals(0, connectionsInUse());

        // a parser may give no result: it comes back as null
        assertNull(sender("http://" + HOST_PATH, new ResponseParser<JSONObject>() {
            @Override
            public Result<JSONObject> parse(Response response) {
                return null;
            }
        }).executeSync());
        assertReport("http://" + HOST_PATH, "999_200");
    }

    /** Connections of the senders' shared pool that a response still holds. */
    private static int connectionsInUse() throws Exception {
        // Reads the private static field by name, so renaming sharedClient breaks this helper;
        // get(null) works because the field is static.
        Field shared = RequestSender.class.getDeclaredField("sharedClient");
        shared.setAccessible(true);
        ConnectionPool pool = ((OkHttpClient) shared.get(null)).connectionPool();
        // Held connections are all pooled ones minus the idle ones; for example, 1 in total with 1
        // idle gives 0.
        return pool.connectionCount() - pool.idleConnectionCount();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static RequestSender<JSONObject> sender(final String url) {
        return sender(url, new ResponseParser<JSONObject>() {
            @Override
            public Result<JSONObject> parse(Response response) throws IOException {
                try {
                    // Reads the whole body as text and rewraps a JSONException as IOException, so
                    // malformed JSON fails the same way a read error does.
                    return new Result<JSONObject>(new JSONObject(response.body().string()));
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        });
    }

    private static RequestSender<JSONObject> sender(final String url, ResponseParser<JSONObject> parser) {
        // The request names the service "item", uses the given URL unchanged and adds id=7 as its
        // only parameter.
        return new RequestSender<JSONObject>(context(), new BaseUrlRequest() {
            @Override
            public String getServiceName() {
                return "item";
            }

            @Override
            public String getUrl() {
                return url;
            }

            @Override
            protected Map<String, String> getParams() {
                return Collections.singletonMap("id", "7");
            }
        }, parser);
    }

    /** Exactly one report for the finished request: its url without the query, and its code. */
    private static void assertReport(String url, String code) throws InterruptedException {
        NetworkStats stats = reports.poll(5, TimeUnit.SECONDS);
        assertEquals(url, stats.getUrl());
        assertEquals(code, stats.getReportCode());
        // A second report arriving within 200 ms would mean the request was reported twice.
        assertNull(reports.poll(200, TimeUnit.MILLISECONDS));
    }
}
