/*
 * Sends one HttpRequestSpec over OkHttp, either synchronously with executeSync or asynchronously
 * with enqueue, and turns the response into a Result through a ResponseParser. Each send reports a
 * NetworkStats record to every registered ReportListener. The first sender builds a static shared
 * client, and each sender derives its own client from it by adding the request as an interceptor,
 * a timed DNS resolver and any caller configuration. Both paths build the OkHttp request the same
 * way, check a cancelled flag between steps, and pass responses to execute, which closes them and
 * finishes the stats.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 *
 * 负责发送请求，并通过接口callback回调结果
 *
 * @see RequestCallback
 * @see Result
 */
public class RequestSender<T> {
    /**
     * Built by the first constructor to run. Every per-request client comes from it through
     * newBuilder, which shares its connection pool and dispatcher.
     */
    private static OkHttpClient sharedClient;
    /**
     * Static, so a listener added once receives stats from every sender; all access holds this
     * list's lock.
     */
    private static final List<ReportListener> listeners = new ArrayList<ReportListener>();
    private AsyncRequest asyncCall;
    /**
     * Checked by checkCancelled between steps; when it is true, each check throws
     * CancelledException.
     */
    private boolean cancelled;
    private UploadCallback uploadCallback;
    private ResponseParser<T> responseParser;
    private final Context context;
    private HttpRequestSpec request;
    private NetworkStats stats;
    private OkHttpClient client;
    private boolean retryEnabled;
    
    public RequestSender(Context context, HttpRequestSpec request,
            ResponseParser<T> responseParser) {
        this(context, request, responseParser, false, null);
    }

    /**
     * @param configurer
     *            自定义http client
     */
    public RequestSender(final Context context, HttpRequestSpec request,
            ResponseParser<T> responseParser, boolean retryEnabled, ClientConfigurer configurer) {
        this.context = context;
        this.retryEnabled = retryEnabled;
        this.responseParser = responseParser;
        this.request = request;
        stats = new NetworkStats(context);
        // The parser, the request and the stats are wired to this sender before any call, so the
        // request, which also serves as the interceptor, records into the same NetworkStats.
        responseParser.setRequest(request);
        request.attachSender(this);
        request.attachStats(stats);
        stats.setServiceName(request.getServiceName());
        if (sharedClient == null) {
            // Timeouts are 10 s for connect, 20 s for read and 30 s for write. OkHttp retries
            // connection failures and follows redirects.
            OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS).retryOnConnectionFailure(true)
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession sslSession) {
                            // Delegates to the platform default hostname verifier, so host checks
                            // match those of HttpsURLConnection.
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
                        }
                    }).followRedirects(true);
            try {
                sharedClient = builder.build();
            } catch (AssertionError ignore) {
                builder.connectionSpecs(Collections.unmodifiableList(Collections
                        .singletonList(ConnectionSpec.COMPATIBLE_TLS)));
                sharedClient = builder.build();
            }
        }
        client = createClient(this.request, stats, configurer);
    }

    static OkHttpClient createClient(HttpRequestSpec request,
            NetworkStats stats, ClientConfigurer configurer) {
        // The request becomes an application interceptor, and TimedDns is bound to this sender's
        // stats. The configurer runs last, so its changes apply on top of these settings.
        OkHttpClient.Builder builder = sharedClient.newBuilder()
                .addInterceptor(request).dns(new TimedDns(stats));
        if (configurer != null) {
            configurer.configure(builder);
        }
        return builder.build();
    }

    private Request buildRequest(HttpRequestSpec request)
            throws IOException {
        HttpUrl url = request.getWebUrl();
        // The full URL, including its query, sets urlLength in the stats; the stored URL drops the
        // query.
        stats.setUrl(url.toString());

        String appAgent = UserAgentBuilder.build(getContext());
        String suffix = request.getAgentSuffix();
        // A suffix is joined with '_', so "Agent" and "v2" give "Agent_v2". The same string is
        // stored as the stats lodId until a response header replaces it.
        if (suffix != null) {
            appAgent += "_" + suffix;
        }
        stats.setLodId(appAgent);
        // An empty CacheControl adds no cache directives, and removing User-Agent before adding it
        // leaves exactly one value.
        Request.Builder builder = new Request.Builder()
                .url(url)
                .cacheControl(new CacheControl.Builder().build()).removeHeader("User-Agent").addHeader("User-Agent", appAgent);
        // Order matters: the spec sets its method and body first, then beforeBuild runs, then
        // context headers are added after the spec's own headers.
        request.applyHeaders(builder);
        request.beforeBuild();
        request.applyContextHeaders(context, builder);
        if (!request.hasOwnHeaders()) {
        }
        return builder.build();
    }

    static void onRequestFailed(HttpRequestSpec request, Response response, Request httpRequest,
            final NetworkStats stats, final Exception e) {

    }

    /**
     * 监听请求过程
     */
    public static void addListener(ReportListener listener) {
        // Null or already-registered listeners are ignored, so each listener is called at most
        // once per report.
        if (listener != null) {
            synchronized (listeners) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }
    }

    /**
     * Any status of 400 or above is an error, so 3xx statuses reaching this point are treated as
     * success.
     */
    static boolean isErrorCode(int responseCode) {
        return responseCode >= 400;
    }

    /**
     * Skipped when the stats hold a CancelledException. Otherwise it finishes the timings, sets
     * the report code as "code_httpCode" (for example "-2_404"), and calls each listener on the
     * calling thread while holding the list lock.
     */
    private static void finishStats(NetworkStats stats, Result data) {
        if (!stats.isCancelled()) {
            stats.finish();
            stats.setReportCode(data.code + "_" + data.httpCode);
            synchronized (listeners) {
                for (ReportListener listener : listeners) {
                    listener.onReport(stats);
                }
            }
        }
    }

    private void checkCancelled() throws CancelledException {
    	if (cancelled) {
            throw new CancelledException();
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Turns a response into a Result and calls the callback when one is given. Cancellation is
     * checked between steps and throws CancelledException. A null result from the parser is still
     * passed to onSuccess, and its stats are reported with code 999.
     */
    Result<T> execute(RequestCallback<T> callback,
            Response response) throws IOException {
        Result<T> result;
        try {
            checkCancelled();
            ResponseBody body = response.body();
            if (body != null) {
                // contentLength is -1 when the size is unknown, and that value is stored as it is.
                long responseSize = body.contentLength();
                stats.setResponseSize(responseSize);
            }
            checkCancelled();
            stats.recordResponse(response);

            int responseCode = response.code();
            // Runs after recordResponse, so the recorded server and send times belong to this
            // response.
            TrafficRecorder.record(context, request.getWebUrl().toString(),
            		stats.getServerTime(), stats.getSendTime());
            // For an error status the body is not parsed; the result carries CODE_ERROR_RESPONSE
            // with the HTTP status, and onError receives an ErrorResponseException.
            if (isErrorCode(responseCode)) {
                result = new Result<T>(Result.CODE_ERROR_RESPONSE, responseCode);
                // 此处保证发给onError()的是一个Exception
                if (callback != null) {
                    callback.onError(new ErrorResponseException(
                            "Response code is " + responseCode));
                }
                onRequestFailed(request, response, response.request(), stats,
                        new ErrorResponseException("Response code is "
                        + responseCode));
            } else {
                checkCancelled();
                result = responseParser.parse(response);
                // A non-null parsed result gets the real HTTP status, and a null result reaches
                // the caller unchanged.
                if (result != null) {
                    result.httpCode = responseCode;
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }

                // A parsed result with a non-success code also goes to onRequestFailed, after
                // onSuccess has already run.
                if (result == null || result.code != Result.CODE_SUCCESS) {
                    onRequestFailed(request, response, response.request(),
                            stats,
                            new IllegalStateException("zrc is "
                                    + (result != null ? result.code : 999)));
                }
            }
        } finally {
            // The response is closed before stats are finished, also when a step throws. A
            // failure while closing is ignored.
            try {
                response.close();
            } catch (Exception ignored) {

            }
        }
        // Reached only when no step threw, because an exception leaves the stats to the caller's
        // failure path. A null result is reported as Result(999), whose httpCode defaults to 200,
        // giving "999_200".
        finishStats(stats, result != null ? result : new Result<T>(999));
        return result;
    }

    public void setUploadCallback(UploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    /**
     * 发送异步请求，结果通过回调callback返回
     */
    public void enqueue(final RequestCallback<T> callback) {
        // Marked before AsyncRequest is created, so totalDuration includes preparing the request.
        stats.markStart();
        asyncCall = new AsyncRequest(context, request, uploadCallback, client,
                callback,
                retryEnabled);
        // If preparation fails, onError runs on this thread; otherwise the results arrive on
        // OkHttp's callback threads.
        asyncCall.startRequest();
    }

    /**
     * 发送同步请求，结果通过返回值返回
     */
    public Result<T> executeSync() {
        stats.markStart();
        Result<T> result;
        Response response = null;
        // Becomes true once execute has finished and reported the stats, so they are not reported
        // a second time below.
        boolean reported = false;
        // Events "0" through "6" record how far the synchronous path got before a failure.
        stats.addEvent("0");
        boolean retry = this.retryEnabled;
        do {
            try {
                stats.addEvent("1");
                checkCancelled();
                stats.addEvent("2");
                request.prepareRequest();
                stats.addEvent("3");
                Request httpRequest = buildRequest(request);
                stats.addEvent("4");
                checkCancelled();
                stats.addEvent("5");
                response = client.newCall(httpRequest).execute();
                stats.addEvent("6");
                int code;
                // An error status is closed here without parsing and without passing through
                // execute; other responses go to execute, which parses, closes and reports them.
                if (response != null
                        && isErrorCode(code = response.code())) {
                    result = new Result<T>(Result.CODE_ERROR_RESPONSE, code);
                    response.close();
                    onRequestFailed(request, response, response.request(), stats, null);
                } else {
                    checkCancelled();
                    result = execute(null, response);
                    reported = true;
                }
            } catch (Exception e) {
                // Any exception, including CancelledException, becomes a CODE_NETWORK_ERROR
                // result. It carries the response's status if one arrived, otherwise 0, and the
                // exception is also stored as the stats error.
                result = new Result<T>(Result.CODE_NETWORK_ERROR,
                        response != null ? response.code() : 0, e);
                stats.setError(e);
                onRequestFailed(request, response,
                        response != null ? response.request() : null, stats, e);
            }
        } while (false
                && (retry = (result.code == Result.CODE_NETWORK_ERROR && this.retryEnabled)));

        // The results that execute returned were already reported by it, so stats are finished here
        // only for error statuses and failures.
        if (!reported) {
            finishStats(stats, result);
        }
        return result;
    }

    public UploadCallback getUploadCallback() {
        return uploadCallback;
    }

    /**
     * Resolves through the system DNS and records the lookup time and the addresses in the
     * sender's stats. A failed lookup leaves dnsTime at its previous value.
     */
    static class TimedDns implements Dns {
        private final NetworkStats stats;

        public TimedDns(NetworkStats stats) {
            this.stats = stats;
        }

        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            try {
                long start = SystemClock.elapsedRealtime();
                List<InetAddress> results = Dns.SYSTEM.lookup(hostname);
                stats.setDnsTime(SystemClock.elapsedRealtime() - start);
                stats.setAddresses(results);
                return results;
            } catch (Throwable e) {
                // Every failure is rethrown as UnknownHostException, which keeps the Dns
                // contract of throwing only that type.
                throw new UnknownHostException(e.getMessage());
            }
        }
    }

    /**
     * Runs the asynchronous path: startRequest prepares the call and enqueues it with this object
     * as the OkHttp callback. Responses go through execute, and failures go through onFailure,
     * which either restarts the request or reports the error.
     */
    private class AsyncRequest implements Callback {
        private Context context;
        private HttpRequestSpec request;
        private RequestCallback<T> callback;
        private UploadCallback uploadCallback;
        private OkHttpClient client;
        /**
         * Starts at 0 and only grows, so the retryCount < 0 test in onFailure is never true and no
         * retry happens.
         */
        private int retryCount;
        private boolean retryEnabled;
        private Call call;

        AsyncRequest(Context context, HttpRequestSpec request, UploadCallback uploadCallback,
                OkHttpClient client,
                RequestCallback<T> callback,
                boolean retryEnabled) {
            this.callback = callback;
            this.client = client;
            this.retryEnabled = retryEnabled;
            this.context = context;
            this.request = request;
            this.uploadCallback = uploadCallback;
        }

        void startRequest() {
            stats.addEvent("as0");
            try {
                checkCancelled();
                stats.addEvent("as1");
                request.prepareRequest();
                stats.addEvent("as2");
                Request httpRequest = buildRequest(request);
                stats.addEvent("as3");
                RequestBody body = httpRequest.body();
                stats.addEvent("as4");
                // Only a known positive length is recorded, because contentLength is -1 for bodies
                // of unknown size.
                if (body != null) {
                    long requestSize = body.contentLength();
                    if (requestSize > 0) {
                        stats.setRequestSize(requestSize);
                    }
                }
                stats.addEvent("as5");
                checkCancelled();
                stats.addEvent("as6");
                call = client.newCall(httpRequest);
                stats.addEvent("as7");
                // After enqueue, the result arrives on an OkHttp thread through onResponse or
                // onFailure.
                call.enqueue(this);
                stats.addEvent("as8");
            } catch (Exception e) {
                // Any preparation failure, including a thrown CancelledException, is wrapped in an
                // IOException and handled as a failure with no call.
                stats.addEvent("ase");
                onFailure(null, new IOException(e));
            }
        }

        @Override
        public void onFailure(Call call,
                IOException e) {
            stats.addEvent("ase0");
            if (this.retryEnabled && retryCount < 0
                    && NetworkUtils.isNetworkAvailable(this.context)
                    && !(e instanceof CancelledException)) {
                retryCount++;
                if (uploadCallback != null) {
                    uploadCallback.onFinish();
                }
                startRequest();
            } else {
                // The callback is told first and the error is stored next. Unless that error is a
                // CancelledException, the stats are finished with CODE_NETWORK_ERROR and HTTP -1,
                // giving "-1_-1".
                if (callback != null) {
                    callback.onError(e);
                }
                stats.setError(e);
                if (!stats.isCancelled()) {
                    finishStats(stats, new Result<T>(
                            Result.CODE_NETWORK_ERROR, -1, e));
                    onRequestFailed(request, null,
                            call != null ? call.request() : null, stats, e);
                }
            }
        }

        /**
         * execute calls onSuccess or onError and reports the stats itself; only an IOException
         * thrown from it falls back to onFailure.
         */
        @Override
        public void onResponse(Call call,
                Response response)
                throws IOException {
            stats.addEvent("asr0");
            try {
                execute(callback, response);
            } catch (IOException e) {
                stats.addEvent("asre");
                // Cancellation, and a body or parser failure, are handled as a normal failure: the
                // network client only logs what onResponse throws, so the callback would get nothing.
                onFailure(call, e);
            }
        }
    }
}
