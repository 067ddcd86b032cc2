/*
 * Runs the analytics pipeline on one background HandlerThread. Public and package methods pack
 * their arguments into a Bundle and post a Message whose what code the handler built in
 * initHandler routes to a private worker. Ordinary events (code 1) join a shared pending list, and
 * codes 2 and 3 flush it: headers are filled, the list is cleared once the session check passes,
 * and a retry upload starts. Code 14 uploads one event directly. Most codes run only after
 * initConfig has set an initialized AppConfig, while codes 1 and 12 are always handled. Several
 * schedulers remove earlier messages of their code before posting, so repeated calls within the
 * delay collapse into one run.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.alex.analytics.biz.core.domain.AppEvent;
import org.alex.analytics.biz.core.domain.DeviceData;
import org.alex.analytics.biz.core.domain.EventDataHolder;

public class EventDispatcher {

    public AppConfig getConfig() {
        return this.config;
    }

    public SessionChecker getSessionManager() {
        return this.sessionManager;
    }

    public EventUploader getUploader() {
        return this.uploader;
    }

    /**
     * Reads a static volatile field, so every EventDispatcher instance sees the value last written
     * by setLastSyncTime.
     */
    public long getLastSyncTime() {
        return EventDispatcher.lastSyncTime;
    }

    /**
     * Code 1 worker on the handler thread. The event is queued even before the config is
     * initialized, so early events are kept for the first flush after initialization. With no
     * "b_k_e_d" holder, nothing is queued or scheduled.
     */
    private void handleEvent(final Message msg) {
        final Bundle data = msg.getData();
        final EventDataHolder holder = data.getParcelable("b_k_e_d");

        if (holder != null) {
            // Caps the queue by dropping the oldest entry. At 1000 entries the add grows it to
            // 1001; from then on each add first removes one, so the list never passes 1001.
            if (this.pendingEvents.size() > 1000) {
                this.pendingEvents.remove(0);
            }
            final AppEvent event = holder.getEvent();
            this.pendingEvents.add(event);
            // Module flags are written to AppStateStore only when they differ from the stored
            // value, so an unchanged module causes no write per event.
            this.syncModuleEncrypt(event.getModuleName(), event.isEncrypt());
            this.syncModuleSecondary(event.getModuleName(), event.isSecondaryProperties());
        }

        if (this.config != null && this.config.isInitialized() && holder != null) {
            // Batched holders schedule code 2 and others code 3. Both reach flushEvents, but
            // sendEventMessage cancels and replaces only pending code 2 messages.
            if (holder.isBatched()) {
                sendEventMessage(data, 2);
            } else {
                sendEventMessage(data, 3);
            }
        }
    }

    private void syncModuleEncrypt(final String moduleName, final boolean encrypt) {
        if (encrypt != AppStateStore.getModuleEncrypt(moduleName)) {
            AppStateStore.setModuleEncrypt(moduleName, encrypt);
        }
    }

    private void syncModuleSecondary(final String moduleName, final boolean secondary) {
        if (secondary != AppStateStore.getModuleSecondary(moduleName)) {
            AppStateStore.setModuleSecondary(moduleName, secondary);
        }
    }

    private void endEvent(final Bundle bundle) {
        EventHub.sendEnd(bundle.getString("b_k_e_n"));
    }

    private void onUseTime(final Bundle bundle) {
        AppStateStore.recordProcessUseTime(bundle.getString("b_k_p_n"), bundle.getLong("b_k_p_u_t"));
    }

    private void onLiveTime(final Bundle bundle) {
        AppStateStore.recordProcessLiveTime(bundle.getString("b_k_p_n"), bundle.getLong("b_k_s_t_p"), bundle.getLong("b_k_e_t_p"));
    }

    private void onScreenOnTime(final Bundle bundle) {
        AppStateStore.recordScreenOnTime(bundle.getLong("b_k_s_o_d_t"));
    }

    /**
     * Code 14 worker: the event bypasses the pending list and is uploaded alone with its headers
     * filled. The callback ignores the result, so nothing here retries a failed upload.
     */
    private void uploadSingleEvent(final Bundle bundle) {
        final EventDataHolder holder = bundle.getParcelable("b_k_e_d");
        if (this.config != null && this.config.isInitialized() && holder != null) {
            final AppEvent event = holder.getEvent();
            this.syncModuleEncrypt(event.getModuleName(), event.isEncrypt());
            this.syncModuleSecondary(event.getModuleName(), event.isSecondaryProperties());
            final List<AppEvent> events = new ArrayList<AppEvent>();
            events.add(event);
            this.config.fillEventHeaders(events);
            this.uploader.upload(events, this.config.getConfig(), new EventUploader.UploadCallback() {
                @Override
                public void onUploadResult(final int result) {
                }
            });
        }
    }

    private Handler handler;

    private SessionChecker sessionManager;

    private EventUploader uploader;

    private AppConfig config;

    /**
     * Static and volatile, so the value is shared by all instances and a write on one thread is
     * visible to readers on others.
     */
    private static volatile long lastSyncTime = 0L;

    /**
     * Events waiting for the next flush. They are appended in handleEvent and cleared in
     * flushEvents only after a successful session check.
     */
    private List<AppEvent> pendingEvents = Collections.synchronizedList(new ArrayList<AppEvent>());
    
    /**
     * Removes every queued code 2 message before posting, so a burst of batched events leaves a
     * single pending flush. holder.getFlushDelay computes that flush's delay from the current
     * queue length. Code 3 messages are not removed, so each unbatched event still gets its own
     * flush. Without a holder, nothing is posted.
     */
    private void sendEventMessage(final Bundle bundle, final int what) {
        final Message message = this.handler.obtainMessage();
        message.what = what;
        final EventDataHolder holder = bundle.getParcelable("b_k_e_d");
        if (holder != null) {
            this.handler.removeMessages(2);
            message.setData(bundle);
            this.handler.sendMessageDelayed(message, holder.getFlushDelay(this.pendingEvents.size()));
        }
    }

    /**
     * Only code 5 replaces an earlier message of its kind; other codes stack up. The delay comes
     * from NetworkUtil.getDelay, and nothing is posted if the bundle lacks the holder.
     */
    private void sendDelayedMessage(final Bundle bundle, final int what) {
        if (what == 5) {
            this.handler.removeMessages(5);
        }
        final Message message = this.handler.obtainMessage();
        message.what = what;
        if (bundle.getParcelable("b_k_e_d") != null) {
            message.setData(bundle);
            final long delay = NetworkUtil.getDelay();
            this.handler.sendMessageDelayed(message, delay);
        }
    }

    /**
     * Messages are handled one at a time, in order, on the given looper, so the workers routed
     * below never overlap with each other.
     */
    private void initHandler(final Looper looper) {
        this.handler = new Handler(looper) {
            @Override
            public void handleMessage(final Message msg) {
                // Codes 1 and 12 pass even when the config is missing or uninitialized. Any other
                // code arriving then is consumed and lost, not requeued.
                if (msg.what == 1 || msg.what == 12 || EventDispatcher.this.config != null && EventDispatcher.this.config.isInitialized()) {
                    switch (msg.what) {
                        case 5:
                            EventDispatcher.this.dispatchBundle(msg.getData());
                            break;
                        case 6:
                            new PendingUploadTask().handleTask(msg.getData(), EventDispatcher.this);
                            break;
                        case 7:
                            new StatusReportTask().process(msg.getData(), EventDispatcher.this);
                            break;
                        case 8:
                            // Code 8, posted by scheduleUploadCheck, resets the session manager
                            // and reports device data when a config exists.
                            EventDispatcher.this.sessionManager.reset();
                            if (EventDispatcher.this.config != null) {
                                DeviceReporter.report(AnalyticsInstaller.getContext(), EventDispatcher.this.config.getConfig());
                            }
                            break;
                        case 9:
                            new TimedUploadTask().handleTask(null, EventDispatcher.this);
                            break;
                        case 10:
                            new IntervalUploadTask().handleTask(null, EventDispatcher.this);
                            break;
                        case 11:
                            new ImmediateUploadTask().handleTask(null, EventDispatcher.this);
                            break;
                        case 12:
                            EventDispatcher.this.endEvent(msg.getData());
                            break;
                        case 13:
                            EventDispatcher.this.onUseTime(msg.getData());
                            break;
                        case 1:
                            EventDispatcher.this.handleEvent(msg);
                            break;
                        case 2:
                        case 3:
                            // Both flush codes share one worker. A code 3 from sendFlushSignal
                            // carries an empty bundle with no holder, so it flushes without
                            // starting a retry upload.
                            EventDispatcher.this.flushEvents(msg.getData());
                            break;
                        case 14:
                            EventDispatcher.this.uploadSingleEvent(msg.getData());
                            break;
                        case 15:
                            EventDispatcher.this.reportHeartbeat();
                            break;
                        case 16:
                            EventDispatcher.this.onLiveTime(msg.getData());
                            break;
                        case 17:
                            EventDispatcher.this.onScreenOnTime(msg.getData());
                            break;
                    }
                }
            }
        };
    }

    /**
     * Maps an event to an upload strategy and records its id on the event. Automatic events get
     * ids 1 to 4 from the realtime flag, the new-install feature, network and sampling checks; any
     * other upload type gets 5 and the deferred strategy. A null event, as from sendPageEvent,
     * gets no id and only the disabled or deferred strategy. Example: an automatic event with
     * realtime false, the feature off, network allowed and next-day sampling true gets id 2 and
     * PersistentEventStrategy.
     */
    private EventStrategy chooseStrategy(final AppEvent event, final boolean realtime) {
        EventStrategy strategy = null;
        if (event != null) {
            if (event.getUploadType() == Analytics.Mode.AUTO.ordinal()) {
                // The realtime flag takes priority over network and sampling checks and selects
                // the disabled strategy.
                if (realtime) {
                    event.setStrategyId(String.valueOf(4));
                    strategy = new DisabledUploadStrategy();
                } else if (FeatureKey.ENABLE_NEW_INSTALL_STRATEGY.isEnabled() && NetworkUtil.isNetworkAllowed(AnalyticsInstaller.getContext()) && SamplingUtil.isAllowedSecondary(AnalyticsInstaller.getContext())) {
                    event.setStrategyId(String.valueOf(1));
                    strategy = new NonPersistentEventStrategy();
                } else if (NetworkUtil.isNetworkAllowed() && SamplingUtil.shouldUploadNextDay()) {
                    event.setStrategyId(String.valueOf(2));
                    strategy = new PersistentEventStrategy();
                } else {
                    event.setStrategyId(String.valueOf(3));
                    strategy = new NormalUseUploadStrategy();
                }
            } else {
                event.setStrategyId(String.valueOf(5));
                strategy = new DeferredUploadStrategy();
            }
        } else if (realtime) {
            strategy = new DisabledUploadStrategy();
        } else {
            strategy = new DeferredUploadStrategy();
        }
        return strategy;
    }

    private void dispatchBundle(final Bundle bundle) {
        if (bundle != null) {
            new RetryUploadTask().handleTask(bundle, this);
        }
    }

    /**
     * Fetches the session manager and uploader singletons and initializes EventHub with the
     * dispatcher's own looper.
     */
    private void initComponents(Looper looper) {
        this.sessionManager = SessionChecker.getInstance();
        this.uploader = EventUploader.getInstance();
        EventHub.init(AnalyticsInstaller.getContext(), looper);
    }

    private DeviceInfoProvider newDeviceInfo() {
        return new DeviceInfoProvider();
    }

    /**
     * Code 15 worker: sends the heartbeat at most twice per period. A period starts on a new day
     * in the GMT+08:00 zone, or once more than six hours have passed since the stored period
     * start. Example: same day, the period began two hours ago and the stored count is 2, so count
     * becomes 3 and nothing is sent or stored. Five hours later the period restarts, count goes
     * from 0 to 1 and one heartbeat is sent.
     */
    private void reportHeartbeat() {
        int count = 0;
        Calendar calendar;
        Calendar nowCalendar;
        try {
            calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
            nowCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        } catch (Exception e) {
            // If a calendar cannot be built, the heartbeat is skipped and the stored counters stay
            // untouched.
            return;
        }
        // Today is that zone's midnight.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long today = calendar.getTimeInMillis();
        long date = PrefsStore.getLong("_c_date_hb_t", 0L);
        long nowTime = nowCalendar.getTimeInMillis();
        long lastTime = PrefsStore.getLong("_c_ts_hb_t", 0L);
        int storedCount = PrefsStore.getInt("_count_hb_t", 0);
        long interval = 21600000L;
        // A new day or more than six hours since the period start begins a new count
        if (today != date) {
            PrefsStore.putLong("_c_date_hb_t", today);
            PrefsStore.putLong("_c_ts_hb_t", nowTime);
        } else if (nowTime - lastTime > interval) {
            PrefsStore.putLong("_c_ts_hb_t", nowTime);
        } else {
            count = storedCount;
        }
        // The counter is stored only when a heartbeat goes out. On Wi-Fi it uses the realtime
        // sender, otherwise the regular client.
        if (++count <= 2) {
            PrefsStore.putInt("_count_hb_t", count);
            if (NetworkUtil.isWifi()) {
                AnalyticsClient.getInstance().getRealtime().getSender().send(67301493);
            } else {
                AnalyticsClient.getInstance().send(67301493);
            }
            EventLogger.logEvent("xal_fb_67301493");
        }
    }

    /**
     * Active only while ENABLE_ALEX is on. The device snapshot is taken now on the caller's
     * thread, not when the message runs.
     */
    final void scheduleStatusReport(final int trigger) {
        if (FeatureKey.ENABLE_ALEX.isEnabled()) {
            this.handler.removeMessages(7);
            final DeviceData deviceData = DeviceData.create(this.newDeviceInfo());
            final Bundle bundle = new Bundle();
            bundle.putParcelable("b_k_s_d", deviceData);
            bundle.putInt("b_k_s_f_s", trigger);
            final Message message = this.handler.obtainMessage();
            message.what = 7;
            message.setData(bundle);
            // A trigger of 1 adds the network delay on top of the fixed 6 seconds; earlier pending
            // status reports are replaced.
            final long delay = 6000L + ((trigger == 1) ? NetworkUtil.getDelay() : 0L);
            this.handler.sendMessageDelayed(message, delay);
        }
    }

    /**
     * Posts code 17 with no delay. The handler then passes the duration to
     * AppStateStore.recordScreenOnTime, provided the config is initialized.
     */
    final void scheduleScreenOn(final long duration) {
        final Message message = this.handler.obtainMessage();
        message.what = 17;
        final Bundle bundle = new Bundle();
        bundle.putLong("b_k_s_o_d_t", duration);
        message.setData(bundle);
        this.handler.sendMessage(message);
    }

    /**
     * Headers are filled on the live pending list itself. When checkSession rejects it, nothing is
     * cleared and no upload starts, so the events wait for the next flush. A non-null config is
     * required; the handler gate ensures it for codes 2 and 3.
     */
    public final void flushEvents(final Bundle bundle) {
        final List<AppEvent> events = this.pendingEvents;
        this.config.fillEventHeaders(events);
        if (this.sessionManager.checkSession(events)) {
            this.pendingEvents.clear();
            if (bundle != null) {
                final EventDataHolder holder = bundle.getParcelable("b_k_e_d");
                if (holder != null && holder.getEvent() != null) {
                    // A delayed retry goes through code 5, which replaces any pending code 5
                    // message. Otherwise the retry task runs at once on the current thread.
                    if (holder.isRetryDelayed()) {
                        this.sendDelayedMessage(bundle, 5);
                    } else {
                        new RetryUploadTask().handleTask(bundle, this);
                    }
                }
            }
        }
    }

    /**
     * Debounces page events: each call cancels the pending code 6 message and posts a new one 500
     * ms out, so only the last page in a burst is handled.
     */
    final void sendPageEvent(final String pageName) {
        this.handler.removeMessages(6);
        final Message message = this.handler.obtainMessage();
        final EventDataHolder holder = EventDataHolder.create(null, pageName, this.chooseStrategy(null, false));
        final Bundle bundle = new Bundle();
        bundle.putParcelable("b_k_e_d", holder);
        message.what = 6;
        message.setData(bundle);
        this.handler.sendMessageDelayed(message, 500L);
    }

    final void onProcessUseTime(final String name, final long useTime) {
        final Message message = this.handler.obtainMessage();
        final Bundle bundle = new Bundle();
        bundle.putString("b_k_p_n", name);
        bundle.putLong("b_k_p_u_t", useTime);
        message.what = 13;
        message.setData(bundle);
        this.handler.sendMessage(message);
    }

    final void onProcessLiveTime(final String name, final long from, final long to) {
        final Message message = this.handler.obtainMessage();
        message.what = 16;
        final Bundle bundle = new Bundle();
        bundle.putString("b_k_p_n", name);
        bundle.putLong("b_k_s_t_p", from);
        bundle.putLong("b_k_e_t_p", to);
        message.setData(bundle);
        this.handler.sendMessage(message);
    }

    /**
     * Code 14 path: the event is uploaded on its own instead of joining the pending list.
     */
    final void sendEvent(final AppEvent event) {
        final Message message = this.handler.obtainMessage();
        // The realtime flag is always true here, so automatic events from this path get the
        // disabled strategy.
        final EventDataHolder holder = EventDataHolder.create(event, event.getModuleName(), this.chooseStrategy(event, true));
        final Bundle bundle = new Bundle();
        bundle.putParcelable("b_k_e_d", holder);
        message.what = 14;
        message.setData(bundle);
        this.handler.sendMessage(message);
    }

    /**
     * Code 1 path: the event joins the pending list and is uploaded by a later flush. The strategy
     * is chosen here on the calling thread.
     */
    final void sendEventInternal(final AppEvent event, final boolean realtime) {
        final Message message = this.handler.obtainMessage();
        final EventDataHolder holder = EventDataHolder.create(event, event.getModuleName(), this.chooseStrategy(event, realtime));
        final Bundle bundle = new Bundle();
        bundle.putParcelable("b_k_e_d", holder);
        message.what = 1;
        message.setData(bundle);
        this.handler.sendMessage(message);
    }

    boolean post(final Runnable r) {
        return this.handler.post(r);
    }

    /**
     * Posts a code 3 message with no data, so flushEvents runs without a holder and only flushes
     * the pending list.
     */
    final void sendFlushSignal() {
        final Message message = this.handler.obtainMessage();
        message.what = 3;
        this.handler.sendMessage(message);
    }

    public void setLastSyncTime(final long lastSyncTime) {
        EventDispatcher.lastSyncTime = lastSyncTime;
    }

    final void sendEndEvent(final String name) {
        final Message message = this.handler.obtainMessage();
        final Bundle bundle = new Bundle();
        bundle.putString("b_k_e_n", name);
        message.what = 12;
        message.setData(bundle);
        this.handler.sendMessage(message);
    }

    /**
     * Each call replaces the pending code 10 message, so the interval upload runs only after a
     * quiet stretch of NetworkUtil.getDelay.
     */
    final void scheduleIntervalUpload() {
        this.handler.removeMessages(10);
        final long delay = NetworkUtil.getDelay();
        this.handler.sendMessageDelayed(this.handler.obtainMessage(10), delay);
    }

    /**
     * Uses the same replacement rule as interval uploads, with a fixed 500 ms delay.
     */
    final void scheduleImmediateUpload() {
        this.handler.removeMessages(11);
        this.handler.sendMessageDelayed(this.handler.obtainMessage(11), 500L);
    }

    final void flushCache() {
        EventHub.flush();
    }

    /**
     * Restarts a 10 second countdown to code 8 on each call.
     */
    void scheduleUploadCheck() {
        this.handler.removeMessages(8);
        this.handler.sendEmptyMessageDelayed(8, 10000L);
    }

    /**
     * Unlike the other schedulers, this does not remove earlier code 9 messages, so repeated calls
     * each run a timed upload task.
     */
    void scheduleRetry() {
        this.handler.sendMessageDelayed(this.handler.obtainMessage(9), 3000L);
    }

    /**
     * Private; instances come from create. The thread is started before its looper is read,
     * because getLooper returns null for a thread that was never started. The config stays null
     * until initConfig runs, so until then the handler drops all codes except 1 and 12.
     */
    private EventDispatcher() {
        final HandlerThread handlerThread = new HandlerThread("a_h");
        handlerThread.start();
        final Looper looper = handlerThread.getLooper();
        this.initHandler(looper);
        this.initComponents(looper);
    }

    /**
     * Skipped entirely until the config is initialized; otherwise it replaces any pending
     * heartbeat with one 3 seconds out.
     */
    public void scheduleHeartbeat() {
        if (this.config != null && this.config.isInitialized()) {
            this.handler.removeMessages(15);
            this.handler.sendMessageDelayed(this.handler.obtainMessage(15), 3000L);
        }
    }

    public Handler getHandler() {
        return this.handler;
    }

    /**
     * Until this runs, config is null, so handleEvent only queues events and most handler codes
     * are dropped.
     */
    void initConfig() {
        this.config = AppConfig.getInstance();
    }

    static EventDispatcher create() {
        return new EventDispatcher();
    }
}
