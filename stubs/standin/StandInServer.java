/*
 * Stand-in for the maker's servers: the analytics collector, cloud sync, the Odin collector, the GDPR host,
 * the crash host and the display SDK's report host. It is one local server reached through the JVM's proxy
 * settings, so the code's host names stay: plain http is proxied, https is tunnelled (CONNECT) to a TLS endpoint
 * whose certificate the JVM's trust store is set to hold. It keeps every request it gets and answers each
 * through the route of its host, computed from the request.
 */
package standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.internal.tls.OkHostnameVerifier;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

public final class StandInServer {
    /** "host/path" prefix to the route that answers it; the longest matching prefix wins. */
    private static final Map<String, Route> ROUTES = new LinkedHashMap<>();

    static {
        // One line per maker's service.
        route("collector.example/v4/", new CollectorRoute());
        route("c1.skylark.example/report_v2.php", new CrashRoute());
        route("analytics-update.skylark.example/v6/", new CloudRoute());
        route("analytics-pri-api.skylark.example/v1/gdpr/", new GdprRoute());
        route("display-sdk.example/sdk/", new DisplayRoute());
        route("analytics-statistics.skylark.example/v4/", new CollectorRoute());
        route("analytics-track.skylark.example/v4/", new CollectorRoute());
    }

    private static StandInServer running;

    private final MockWebServer http = new MockWebServer();
    private final MockWebServer https = new MockWebServer();
    private final File dataDir;
    private final List<Received> received = new ArrayList<>();
    private final Map<String, Integer> failures = new HashMap<>();

    private StandInServer(File dataDir) {
        this.dataDir = dataDir;
    }

    static void route(String hostAndPath, Route route) {
        ROUTES.put(hostAndPath, route);
    }

    /**
     * Starts the server once per JVM and points the proxy settings at it; a second call returns the running one.
     */
    public static synchronized StandInServer start(File dataDir) throws IOException {
        if (running != null) {
            return running;
        }
        StandInServer server = new StandInServer(dataDir);
        // The JDK's own TLS is readied first: the Conscrypt provider that Robolectric adds later must not be the
        // one that sets it up for the server's side.
        try {
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(null, null, null);
            tls.createSSLEngine();
        } catch (Exception e) {
            throw new IOException(e);
        }
        HeldCertificate certificate = new HeldCertificate.Builder()
                .addSubjectAlternativeName("localhost")
                .addSubjectAlternativeName("*.example")
                .addSubjectAlternativeName("*.skylark.example")
                .build();
        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder()
                .heldCertificate(certificate).build();
        server.https.useHttps(serverCertificates.sslSocketFactory(), true);
        server.http.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return server.answer(request);
            }
        });
        server.https.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return server.answer(request);
            }

            /** The tunnel reads its policy here: after CONNECT, TLS begins. */
            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        server.http.start(InetAddress.getByName("localhost"), 0);
        server.https.start(InetAddress.getByName("localhost"), 0);
        System.setProperty("http.proxyHost", server.http.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.http.getPort()));
        System.setProperty("https.proxyHost", server.https.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(server.https.getPort()));
        trust(certificate);
        running = server;
        return server;
    }

    /**
     * The trust store holds the server's certificate, and https host names are checked as Android checks them
     * (the JVM's default verifier refuses every host that its own client did not check first).
     */
    private static void trust(HeldCertificate certificate) throws IOException {
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            store.setCertificateEntry("standin", certificate.certificate());
            File file = File.createTempFile("standin", ".p12");
            file.deleteOnExit();
            try (OutputStream out = new FileOutputStream(file)) {
                store.store(out, "standin".toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", "standin");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        } catch (Exception e) {
            throw new IOException(e);
        }
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
    }

    public static synchronized StandInServer get() {
        return running;
    }

    public File dataDir() {
        return dataDir;
    }

    public List<Received> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /**
     * The first request received whose "host/path" starts with hostAndPath, waiting up to timeoutMillis.
     */
    public Received await(String hostAndPath, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (received) {
            while (true) {
                for (Received r : received) {
                    if ((r.host + r.path).startsWith(hostAndPath)) {
                        return r;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                received.wait(left);
            }
        }
    }

    /** The next request whose "host/path" starts with hostAndPath is answered with this status and a short text. */
    public void failNext(String hostAndPath, int status) {
        synchronized (failures) {
            failures.put(hostAndPath, status);
        }
    }

    public synchronized void stop() throws IOException {
        http.shutdown();
        https.shutdown();
        for (String key : new String[]{"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"}) {
            System.clearProperty(key);
        }
        synchronized (StandInServer.class) {
            running = null;
        }
    }

    private MockResponse answer(RecordedRequest request) {
        if ("CONNECT".equals(request.getMethod())) {
            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        }
        Received r = new Received(request);
        synchronized (received) {
            received.add(r);
            received.notifyAll();
        }
        String key = r.host + r.path;
        synchronized (failures) {
            for (Map.Entry<String, Integer> failure : failures.entrySet()) {
                if (key.startsWith(failure.getKey())) {
                    failures.remove(failure.getKey());
                    return new MockResponse().setResponseCode(failure.getValue()).setBody("failed");
                }
            }
        }
        Route route = null;
        String best = "";
        for (Map.Entry<String, Route> entry : ROUTES.entrySet()) {
            if (key.startsWith(entry.getKey()) && entry.getKey().length() > best.length()) {
                best = entry.getKey();
                route = entry.getValue();
            }
        }
        try {
            if (route != null) {
                return route.answer(r);
            }
            File file = dataDir == null ? null : new File(dataDir, key);
            if ("GET".equals(r.method) && file != null && file.isFile()) {
                return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
            }
            return new MockResponse().setResponseCode(404);
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    /** One request as the server received it. */
    public static final class Received {
        public final String method;
        public final String host;
        /** Without the query. */
        public final String path;
        public final String query;
        public final Headers headers;
        public final byte[] body;
        /** Whether it came over TLS (https). */
        public final boolean tls;

        Received(RecordedRequest request) {
            method = request.getMethod();
            tls = request.getHandshake() != null;
            headers = request.getHeaders();
            body = request.getBody().readByteArray();
            // A proxied request names its whole url; a tunnelled one names the path, its host is in Host
            // (HTTP/1.1) or :authority (HTTP/2).
            String target = request.getRequestLine().split(" ")[1];
            String authority = headers.get("Host") != null ? headers.get("Host") : headers.get(":authority");
            HttpUrl url = HttpUrl.parse(target.startsWith("/") ? "http://" + authority + target : target);
            host = url.host();
            path = url.encodedPath();
            query = url.encodedQuery();
        }

        public String header(String name) {
            return headers.get(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        @Override
        public String toString() {
            return method + " " + host + path + (query != null ? "?" + query : "") + "\n" + headers + bodyText();
        }
    }

    /** Answers the requests of one of the maker's services. */
    public interface Route {
        MockResponse answer(Received request) throws Exception;
    }
}
