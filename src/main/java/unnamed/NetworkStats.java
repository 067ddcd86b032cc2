/*
 * Collects timing, size and outcome data for one HTTP request so that ReportListeners can report
 * it. markStart sets the start clocks, markSent the send clocks and network type, recordResponse
 * the response clocks, and finish turns them into durations. Fields stay at -1 when their step has
 * not run. Durations inside the process use elapsedRealtime, while serverTime compares wall-clock
 * millis with OkHttp's send timestamp. An event log records labelled checkpoints with wall-clock
 * times.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.net.InetAddress;
import java.util.List;

import okhttp3.Response;

public class NetworkStats {
    private final Context context;
    private String serviceName = "zeus";
    private String url;
    private long requestSize = -1;
    private long responseSize = -1;
    private String reportCode = String.valueOf(0);// code_httpCode
    private Throwable error;

    private long serverTime = -1;
    private long rttTime = -1;
    private long totalDuration = -1;
    private String lodId;
    private long startRealtime = -1;
    private long sendTime = -1;
    private long waitTime = -1;
    private long startWallTime = -1;
    private long requestWallStart = -1;
    private long elapsedTime = -1;
    private long responseRealtime = -1;
    private long dnsTime;
    private int networkType;
    private int urlLength = -1;
    private List<InetAddress> addresses;
    private boolean cancelled;
    private StringBuilder eventLog = new StringBuilder();

    public NetworkStats(Context context) {
        this.context = context;
    }

    public Throwable getError() {
        return error;
    }

    /**
     * Only a positive size is kept once stored; for example 120 followed by 80 keeps 120, but 0
     * followed by 80 keeps 80.
     */
    public void setRequestSize(long requestSize) {
        if (this.requestSize <= 0) {
            this.requestSize = requestSize;
        }
    }

    public void recordResponse(Response response) {
        long start = response.sentRequestAtMillis();
        // Both timestamps are OkHttp wall-clock millis; for example sent at 1000 and received at
        // 1250 gives 250.
        rttTime = response.receivedResponseAtMillis() - start;
        // serverTime is the gap from markSent to OkHttp's send timestamp, and it stays -1 when
        // markSent never ran.
        if (requestWallStart > 0) {
            serverTime = start - requestWallStart;
        }
        // This mark anchors elapsedTime, which finish measures from here.
        responseRealtime = SystemClock.elapsedRealtime();
        String id = response.headers().get("lodId");
        // A non-empty header replaces the lodId set earlier, such as the user agent that
        // RequestSender stores before sending.
        if (!TextUtils.isEmpty(id)) {
            this.lodId = id;
        }
    }

    public void setServiceName(String name) {
        // A null or empty name keeps the current service name, which is "zeus" by default.
        if (!TextUtils.isEmpty(name)) {
            serviceName = name;
        }
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    public void setAddresses(List<InetAddress> addresses) {
        this.addresses = addresses;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setResponseSize(long size) {
        responseSize = size;
    }

    /**
     * The stored URL has no query string, but urlLength counts the bytes of the full URL, using
     * the platform's default charset.
     */
    public void setUrl(String url) {
        if (url != null) {
            urlLength = url.getBytes().length;
            if (url.contains("?")) {
                this.url = url.substring(0, url.indexOf('?'));
            } else {
                this.url = url;
            }
        }
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public void setWaitTime(long millis) {
        waitTime = millis;
    }

    public void setReportCode(String code) {
        reportCode = code;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setDnsTime(long millis) {
        dnsTime = millis;
    }

    public void setLodId(String lodId) {
        this.lodId = lodId;
    }

    public String getUrl() {
        return url;
    }

    public void addEvent(String event) {
        // Entries are joined by '_', and each one is "event/wallMillis", as in
        // "as0/1000_as1/1003".
        if (eventLog.length() > 0) {
            eventLog.append('_');
        }
        eventLog.append(event).append('/').append(System.currentTimeMillis());
    }

    public long getTotalSize() {
        // -1 placeholders count as 0, so a 40-byte URL with no recorded body size gives 40. The
        // response size is not included.
        return Math.max(0, urlLength)
                + Math.max(0, requestSize);
    }

    public void markStart() {
        startRealtime = SystemClock.elapsedRealtime();
        startWallTime = System.currentTimeMillis();
    }

    public long getResponseSize() {
        return responseSize;
    }

    public String getLodId() {
        return lodId;
    }

    public String getReportCode() {
        return reportCode;
    }

    public long getServerTime() {
        return serverTime;
    }

    /**
     * Returns rttTime, the OkHttp send-to-receive span; sendTime is returned by getHeaderTime
     * instead.
     */
    public long getSendTime() {
        return rttTime;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public final void finish() {
        // Each duration is computed only if its start mark was set; otherwise the -1 default
        // remains.
        if (startRealtime > 0) {
            totalDuration = SystemClock.elapsedRealtime()
                    - startRealtime;
        }
        if (responseRealtime >= 0) {
            elapsedTime = SystemClock.elapsedRealtime()
                    - responseRealtime;
        }
        // When no response fixed serverTime, it becomes the wall time since markSent; for example
        // sent at 5000 and finished at 5300 gives 300.
        if (serverTime == -1 && requestWallStart > 0) {
            serverTime = System.currentTimeMillis()
                    - requestWallStart;
        }
    }

    public void markSent() {
        requestWallStart = System.currentTimeMillis();
        if (startRealtime > 0) {
            sendTime = SystemClock.elapsedRealtime() - startRealtime;
        }
        // The network type is sampled at send time and later read through getNetworkType.
        networkType = NetworkUtils.getNetworkType(context);
    }

    public long getHeaderTime() {
        return sendTime;
    }

    public long getWaitTime() {
        return waitTime;
    }

    public long getDnsTime() {
        return dnsTime;
    }

    public void markCancelled() {
        cancelled = true;
    }

    public boolean isCancelled() {
        // Judged by the stored error type, so this is true only after setError has been given a
        // CancelledException.
        return error instanceof CancelledException;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
