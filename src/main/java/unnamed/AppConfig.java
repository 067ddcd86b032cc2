/*
 * Tracks foreground activity, screen and network state for an analytics pipeline and builds the
 * events it sends. A single instance holds the session id, per-key activity counts, screen-on
 * timestamps and a ClientConfig. init, accepted only in the main process, posts setup to the
 * EventDispatcher; that setup registers a broadcast receiver, collects parameter keys and records
 * install and version state. The receiver turns screen, connectivity and time-tick broadcasts into
 * dispatcher scheduling calls, events and recorder bundles. recordEvent and recordEventDeferred
 * stamp AppEvents with the current session id and hand them to the dispatcher, fillEventHeaders
 * later adds config headers and a JSON value, and collectStatus merges bundles from listeners and
 * status providers.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Process;
import android.os.RemoteCallbackList;
import android.os.SystemClock;
import android.util.SparseIntArray;
import android.view.Display;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import bolts.Continuation;
import bolts.Task;

import org.alex.analytics.biz.core.domain.AppEvent;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {
    /**
     * Thirty seconds in milliseconds: the delay before the first-activity check that
     * updateActivityCount schedules whenever the total count reaches zero.
     */
    private static final long DEFAULT_MESSAGE_INTERVAL = 30 * 1000;

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialization runs once, so concurrent first calls still share one instance.
     */
    private static class InstanceHolder {
        private static final AppConfig instance = new AppConfig();
    }

    /**
     * Registration and removal go through dispatcher.post; collectStatus broadcasts to this list.
     */
    private final RemoteCallbackList<StatusListener> listeners =
            new RemoteCallbackList<StatusListener>();
    /**
     * Maps a caller key to the value last passed for it; put replaces, so the delta argument is
     * stored as that key's count, not added to it, and the live total is the sum of all values.
     */
    private SparseIntArray activityCounts = new SparseIntArray();
    /**
     * Total from the previous updateActivityCount call, compared with the new total to detect the
     * 0-to-positive and positive-to-0 transitions.
     */
    private int activeCount = 0;

    /**
     * Wall-clock millis of the last positive-to-0 transition; it stays 0 until then, so the first
     * activation sees a very large gap and starts a new session.
     */
    private long lastActiveTime;
    private String sessionId = "";

    private ClientConfig config;
    /**
     * Set on the dispatcher thread only after setup finishes; volatile so other threads see it in
     * isInitialized and isInitOverdue.
     */
    private volatile boolean initialized;
    /**
     * Set under the lock in init so only the first caller goes on to schedule setup.
     */
    private volatile boolean starting = false;

    /**
     * Filled on the dispatcher thread by collectParamKeys, hence a synchronized set.
     */
    private Set<String> eventParamKeys =
            Collections.synchronizedSet(new HashSet<String>());

    /**
     * elapsedRealtime taken during setup if a display was on; the fallback start for a screen-on
     * duration when no SCREEN_ON has been seen, 0 meaning unset.
     */
    private AtomicLong screenOnSince = new AtomicLong(0);
    /**
     * elapsedRealtime of the latest SCREEN_ON while duration tracking is enabled; 0 means no start
     * is pending.
     */
    private AtomicLong screenOnStartTime = new AtomicLong(0);
    private EventDispatcher dispatcher = EventDispatcher.create();
    private ProcessTracker recorder = new ProcessTracker(this);
    /**
     * Taken at construction; isInitOverdue measures from it.
     */
    private long createTime = SystemClock.elapsedRealtime();

    /**
     * One instance is registered for screen on/off, connectivity and, when enabled, time-tick
     * broadcasts.
     */
    private class EventReceiver extends BroadcastReceiver {

        @Override
        @SuppressWarnings("deprecation")
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (action == null)
                return;

            // Three nested flags choose the report: all on sends the named event, the first two on
            // with the count flag off sends the numeric id through the event builder, and any
            // outer flag off schedules an interval upload instead; the status report, cache flush
            // and bundle below run in every case.
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                if (AnalyticsInstaller.getBooleanConfig(FeatureKey.ENABLE_UPLOAD_INNER_EVENT)) {
                    if (AnalyticsInstaller.getBooleanConfig(FeatureKey.ENABLE_SCREEN_ON_OR_OFF_INNER_DOT)) {
                        if (AnalyticsInstaller.getBooleanConfig(FeatureKey.ENABLE_SCREEN_ON_OR_OFF_COUNT_DOT)) {
                            AnalyticsClient.getInstance().sendEvent("xalex_screen_on");
                            EventLogger.logEvent("xal_fb_67260789");
                        } else {
                            AnalyticsClient.getInstance().getTracker().getEventBuilder().sendEvent(67260789);
                            EventLogger.logEvent("xal_fb_67260789");
                        }
                    } else {
                        dispatcher.scheduleIntervalUpload();
                    }
                } else {
                    dispatcher.scheduleIntervalUpload();
                }

                dispatcher.scheduleStatusReport(1);
                dispatcher.flushCache();

                Bundle bundle = new Bundle();
                bundle.putInt("a_bg_cad_key", 128);
                recorder.handleAppState(bundle);

                if (AnalyticsInstaller.getBooleanConfig(FeatureKey.ENABLE_TRACK_SCREEN_ON_DURATION)) {
                    screenOnStartTime.set(SystemClock.elapsedRealtime());
                }

                // A heartbeat needs both the sampling check and a screen that is still on when the
                // broadcast is handled.
                if (SamplingUtil.shouldSample(2) && PowerUtils.isScreenOn(context)) {
                    dispatcher.scheduleHeartbeat();
                }
                LifecycleReporter.report(context, config, "screen_on");
                DeviceReporter.report(context, config);
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {

                // Same flag ladder as screen-on, except that with an outer flag off nothing is
                // sent or scheduled.
                if (AnalyticsInstaller.getBooleanConfig(FeatureKey.ENABLE_UPLOAD_INNER_EVENT)) {
                    if (AnalyticsInstaller.getBooleanConfig(FeatureKey.ENABLE_SCREEN_ON_OR_OFF_INNER_DOT)) {
                        if (AnalyticsInstaller.getBooleanConfig(FeatureKey.ENABLE_SCREEN_ON_OR_OFF_COUNT_DOT)) {
                            AnalyticsClient.getInstance().sendEvent("xalex_screen_off");
                            EventLogger.logEvent("xal_fb_67295861");
                        } else {
                            AnalyticsClient.getInstance().getTracker().getEventBuilder().sendEvent(67295861);
                            EventLogger.logEvent("xal_fb_67295861");
                        }
                    }
                }
                // Same heartbeat rule as screen-on but with a different sampling argument.
                if (SamplingUtil.shouldSample(3) && PowerUtils.isScreenOn(context)) {
                    dispatcher.scheduleHeartbeat();
                }

                // Duration prefers the SCREEN_ON timestamp and falls back to the setup-time value;
                // whichever was used is reset, so a second SCREEN_OFF with no SCREEN_ON between
                // reports 0. Example: SCREEN_ON at 10000 ms and SCREEN_OFF at 70000 ms give 60000,
                // and screenOnStartTime returns to 0.
                if (AnalyticsInstaller.getBooleanConfig(FeatureKey.ENABLE_TRACK_SCREEN_ON_DURATION)) {
                    long duration = 0;
                    long start = screenOnStartTime.get();
                    if (start > 0) {
                        duration = SystemClock.elapsedRealtime() - start;
                        screenOnStartTime.set(0);
                    } else {
                        start = screenOnSince.get();
                        if (start > 0) {
                            duration = SystemClock.elapsedRealtime() - start;
                        }
                        screenOnSince.set(0);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("a_bg_cad_key", 1024);
                    bundle.putLong("b_k_s_o_d_t", duration);
                    recorder.handleAppState(bundle);
                }
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (context == null) {
                    return;
                }

                ConnectivityManager cm = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);

                if (cm == null) {
                    return;
                }

                // Any exception from getActiveNetworkInfo leaves networkInfo null, which counts as
                // no network.
                NetworkInfo networkInfo = null;
                try {
                    networkInfo = cm.getActiveNetworkInfo();
                } catch (Exception e) {

                }
                // Only an available network triggers the report, heartbeat, flush and immediate
                // upload; losing the network does nothing here.
                if (networkInfo != null && networkInfo.isAvailable()) {
                    dispatcher.scheduleStatusReport(3);
                    dispatcher.scheduleHeartbeat();
                    dispatcher.flushCache();
                    dispatcher.scheduleImmediateUpload();
                    LifecycleReporter.report(context, config, "network_changed");
                    DeviceReporter.report(context, config);
                }
            } else if (action.equals(Intent.ACTION_TIME_TICK)) {
                // The flag is read again on each tick, so turning it off after registration stops
                // heartbeats without unregistering.
                if (FeatureKey.ENABLE_UPLOAD_HEARTBEAT_EVENT_SUPPORT_TIME_TICKS.isEnabled()) {
                    if (SamplingUtil.shouldSample(1) && PowerUtils.isScreenOn(context)) {
                        dispatcher.scheduleHeartbeat();
                    }
                }
            }

        }

    }

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return InstanceHolder.instance;
    }

    @SuppressWarnings("deprecation")
    private boolean isAnyDisplayOn(Context context) {
        boolean on = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            try {
                DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
                for (Display display : dm.getDisplays()) {
                    if (display.getState() != Display.STATE_OFF) {
                        on = true;
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        } else {
            try {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                on = pm.isScreenOn();
            } catch (Exception e) {
                // ignore
            }
        }
        return on;
    }

    private void refreshSessionId() {
        // The id is the current wall-clock millis written as a decimal string.
        sessionId = System.currentTimeMillis() + "";
    }

    /**
     * Sums every stored value; a null map gives 0.
     */
    private int totalActivityCount() {
        SparseIntArray counts = activityCounts;
        int total = 0;
        if (counts != null) {
            for (int i = 0, len = counts.size(); i < len; i++) {
                total += counts.valueAt(i);
            }
        }
        return total;
    }

    /**
     * Stores the value for the key and returns the new total. A total of 0 records the time and
     * schedules a check 30 s later; going from 0 to positive starts a new session when the gap
     * since going inactive exceeds 30 s or is negative after a clock change. Example: inactive at
     * 100000 and active again at 140000 gives 40000, so a new id; at 120000 the gap is 20000 and
     * the id is kept.
     */
    public int updateActivityCount(int key, int delta) {
        if (activityCounts != null) {
            activityCounts.put(key, delta);
        }

        int count = totalActivityCount();
        if (count == 0) {
            PrefsStore.putLong("s_k_a_c_t", System.currentTimeMillis());
            // Scheduled on every call whose total is 0, including repeated zero calls.
            TaskChain.runDelayed(DEFAULT_MESSAGE_INTERVAL, new Continuation<Void, Void>() {
                @Override
                public Void then(Task<Void> result) {
                    // The flag is read when the delayed task runs, not when it is scheduled; unset
                    // defaults to true, so nothing is sent until setFirstActivityFlag(false) has
                    // been called, and sending sets it back to true so the event goes once per
                    // reset.
                    boolean isFirstActivity =
                            PrefsStore.getBoolean("s_k_a_c_f", true);
                    if (!isFirstActivity) {
                        Bundle b = new Bundle();
                        b.putString("type_s", "activity");
                        b.putString("category_s", "normal");
                        AnalyticsClient.getInstance()
                                .send(84034933, b);
                        PrefsStore.putBoolean("s_k_a_c_f", true);
                    }
                    return null;
                }

            });
        }

        long now = System.currentTimeMillis();
        long interval = now - lastActiveTime;

        if (activeCount == 0 && count > 0) {
            if (interval > 30 * 1000 || interval < 0) {
                refreshSessionId();
            }
        }

        // The time is recorded only on the transition to zero, so repeated zero calls keep the
        // original inactive time.
        if (activeCount != 0 && count == 0) {
            lastActiveTime = System.currentTimeMillis();
        }

        activeCount = count;

        return count;
    }

    public void setActivityTime(long timestamp) {
        PrefsStore.putLong("s_k_a_c_t", timestamp);
    }

    public void recordBundle(Bundle bundle) {
        recorder.handleAppState(bundle);
    }

    /**
     * Posting runs the registration on the dispatcher's thread after tasks already queued there; a
     * null listener is dropped before posting.
     */
    public void registerListener(final StatusListener listener) {
        if (listener == null) {
            return;
        }

        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                listeners.register(listener);
            }
        });
    }

    /**
     * Unlike registerListener, the null check happens inside the posted task.
     */
    public void unregisterListener(final StatusListener listener) {
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }

                listeners.unregister(listener);
            }
        });
    }

    /**
     * Returns silently in any process whose pid differs from mainPid. The starting flag lets only
     * the first caller continue; later calls return even while setup is still queued. A
     * ClientConfig failure is rethrown as a RuntimeException after starting is set, so later calls
     * return without retrying.
     */
    public void init(String moduleClassName, final int mainPid) {
        int pid = Process.myPid();
        if (!initialized) {
            if (pid != mainPid) {
                return;
            }

            synchronized (this) {
                if (starting) {
                    return;
                }
                starting = true;
            }

            try {
                config = new ClientConfig(moduleClassName);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            // Runs on the calling thread before setup is queued, so it precedes every posted task.
            dispatcher.initConfig();
            dispatcher.post(new Runnable() {
                @Override
                public void run() {
                    // initialized is set only after initialize returns, and the retry, status and
                    // upload-check scheduling follow it in that order.
                    if (!initialized) {
                        initialize();
                        initialized = true;
                        dispatcher.scheduleRetry();
                        dispatcher.scheduleStatusReport(0);
                        dispatcher.scheduleUploadCheck();
                    }
                }

                private void initialize() {
                    // Must run before the isEnabled check below reads a feature flag.
                    FeatureKey.init();

                    Context ctx = AnalyticsInstaller.getContext();
                    EventReceiver receiver = new EventReceiver();
                    // Failures registering the screen receivers propagate; connectivity and
                    // time-tick registration failures are swallowed.
                    ctx.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
                    ctx.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

                    try {
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                        ctx.registerReceiver(receiver, intentFilter);
                    } catch (Exception e) {
                    }

                    if (FeatureKey.ENABLE_UPLOAD_HEARTBEAT_EVENT_SUPPORT_TIME_TICKS.isEnabled()) {
                        try {
                            ctx.registerReceiver(receiver,
                                    new IntentFilter(Intent.ACTION_TIME_TICK));
                        } catch (Exception e) {
                        }
                    }

                    collectAllKeys();

                    PackageManager pkgMgr = ctx.getPackageManager();
                    try {
                        PackageInfo pkgInfo = pkgMgr.getPackageInfo(ctx.getPackageName(), 0);
                        // Equal install and update times mean the package was never updated, so
                        // the user is marked new.
                        if (pkgInfo.firstInstallTime == pkgInfo.lastUpdateTime) {
                            AppStateStore.setOldUser(false);
                        } else {
                            AppStateStore.setOldUser(true);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                    }

                    int code = config.getVersionCode();
                    int last = AppStateStore.getLastVersionCode();
                    // The stored version code is only raised, never lowered, so a downgrade leaves
                    // the higher value.
                    if (last < code) {
                        AppStateStore.setVersionCode(code);
                        AppStateStore.commit();
                    }

                    // Seeds the fallback start so a SCREEN_OFF before any SCREEN_ON still yields a
                    // duration.
                    if (isAnyDisplayOn(ctx)) {
                        screenOnSince.set(SystemClock.elapsedRealtime());
                    }
                    AnalyticsClient.getInstance().sendEvent("xalex_res_process");
                }

                // getFields returns public fields, inherited ones included; each String field is
                // read with a null receiver and kept only if its name starts with EVENT_PARAM.
                private void collectParamKeys(Class<?> type) {
                    for (Field field : type.getFields()) {
                        if (field.getType() != String.class) {
                            continue;
                        }
                        try {
                            String key = (String) field.get(null);
                            if (field.getName().startsWith("EVENT_PARAM")) {
                                eventParamKeys.add(key);
                            }
                        } catch (IllegalAccessException e) {
                        }
                    }
                }

                private void collectAllKeys() {
                    collectParamKeys(EventParamKeys.class);
                    collectParamKeys(ModuleParamKeys.class);
                }
            });
        }
    }

    /**
     * The two listed event ids go through dispatcher.sendEvent; every other id goes to
     * sendEventInternal with true, where recordEvent passes false.
     */
    public void recordEventDeferred(String module, int eventName,
                                    Bundle parameters, int appId, int uploadType,
                                    long time, boolean encrypt,
                                    boolean secondary) {
        AppEvent event =
                buildEvent(eventName, module, parameters,
                        appId, uploadType, time, encrypt, secondary);

        if (eventName == 67298165 ||
                eventName == 67304821) {
            dispatcher.sendEvent(event);
        } else {
            dispatcher.sendEventInternal(event, true);
        }
    }

    public void recordEvent(String module, int eventName,
                            Bundle parameters, int appId, int uploadType,
                            long time, boolean encrypt,
                            boolean secondary) {
        AppEvent event =
                buildEvent(eventName, module, parameters,
                        appId, uploadType, time, encrypt, secondary);
        dispatcher.sendEventInternal(event, false);
    }

    /**
     * Needs config from init. Each event gets version and channel headers plus is_old_user_acm,
     * and its parameters become the event value as JSON. Null values become the string NULL, and a
     * key whose value JSONObject rejects, such as a non-finite number, is left out. Example:
     * parameters a=1 and b=null give a JSON object with a as 1, b as NULL and is_old_user_acm as
     * false or true.
     */
    void fillEventHeaders(List<AppEvent> eventList) {
        for (AppEvent event : eventList) {
            event.setVersionCode(config.getVersionCode());
            event.setVersionName(config.getVersionName());
            event.setChannel(config.getChannel());

            // Adds new parameter for every event:
            //   is_old_user_acm: true/false
            Bundle p = event.getParameters();
            // Events built without parameters get a fresh bundle so the flag can still be added.
            if (p == null) {
                p = new Bundle();
            }
            p.putBoolean("is_old_user_acm", AppStateStore.isOldUser());
            event.setParameters(p);

            // Serializes parameters to JSON
            JSONObject params = new JSONObject();
            for (String key : p.keySet()) {
                try {
                    if (p.get(key) == null) {
                        params.put(key, "NULL");
                    } else {
                        params.put(key, p.get(key));
                    }
                } catch (JSONException e) {
                }
            }
            event.setEventValue(params.toString());
        }
    }

    /**
     * The session id and network type are read when the event is built, not when it is uploaded;
     * used always starts at 0.
     */
    private AppEvent buildEvent(int eventName, String module,
                                Bundle parameters, int appId,
                                int uploadType, long time,
                                boolean encrypt, boolean secondary) {
        AppEvent event = new AppEvent();
        event.setEventName(eventName);
        event.setModuleName(module);
        event.setUploadType(uploadType);
        event.setFromId(appId);
        event.setTime(time);
        event.setSessionID(sessionId);

        event.setNetworkType(DeviceInfo.getNetworkType(AnalyticsInstaller.getContext()));
        event.setUsed(0);
        event.setParameters(parameters);
        event.setEncrypt(encrypt);
        event.setSecondaryProperties(secondary);

        return event;
    }

    public void setFirstActivityFlag(boolean paused) {
        PrefsStore.putBoolean("s_k_a_c_f", paused);
    }

    public void sendEventDirect(String name) {
        dispatcher.sendEndEvent(name);
    }

    public void sendEvent(String name) {
        dispatcher.sendPageEvent(name);
    }

    public void setUploadEnabled(boolean value) {
        AppStateStore.setUploadEnabled(value);
    }

    public void setRealtimeUpload(boolean value) {
        AppStateStore.setRealtimeUpload(value);
    }

    /**
     * True only while setup has not finished 60 s after construction; for example, at 61000 ms
     * elapsed without init this returns true.
     */
    public boolean isInitOverdue() {
        return !initialized &&
                SystemClock.elapsedRealtime() - createTime > 60 * 1000;
    }

    public boolean isSwitchOn() {
        return AppStateStore.isUploadEnabled();
    }

    /**
     * A stored custom sampling value overrides SamplingUtil, which is asked again on each call.
     */
    public boolean isSampled() {
        boolean flag;
        if (AppStateStore.hasCustomSampling()) {
            flag = AppStateStore.getCustomSampling();
        } else {
            flag = SamplingUtil.sampleNow();
        }
        return flag;
    }

    /**
     * Defaults to true when the flag was never written.
     */
    public boolean isFirstActivity() {
        return PrefsStore.getBoolean("s_k_a_c_f", true);
    }

    public long getActivityTime() {
        return PrefsStore.getLong("s_k_a_c_t", 0);
    }

    /**
     * Before init creates config this falls back to the AUTO ordinal.
     */
    public int getFlushBehavior() {
        if (config == null) {
            return Analytics.FlushBehavior.AUTO.ordinal();
        }
        return config.getFlushBehavior();
    }

    public ClientConfig getConfig() {
        return config;
    }

    /**
     * Requires init to have created config first.
     */
    public int getNetworkPolicy() {
        return config.getNetworkPolicy();
    }

    /**
     * Each listener fills its own bundle, and the bundles are merged in broadcast order, so later
     * keys overwrite earlier ones. Checked exceptions from a listener are ignored; runtime
     * exceptions propagate once the broadcast is finished.
     */
    public Bundle collectStatus() {
        // A bundle is added to the list before its listener runs, so a listener that fails with a
        // checked exception still contributes whatever it wrote before failing.
        int count = listeners.beginBroadcast();
        List<Bundle> bundles = new ArrayList<Bundle>(count);

        for (int i = 0; i < count; i++) {
            try {
                Bundle bundle = new Bundle(20);
                bundles.add(bundle);
                listeners.getBroadcastItem(i).collectStatus(bundle);
            } catch (Exception e) {
                if (e instanceof RuntimeException) {
                    listeners.finishBroadcast();
                    throw (RuntimeException) e;
                }
            }
        }

        listeners.finishBroadcast();

        Bundle result = new Bundle();
        for (Bundle b : bundles) {
            result.putAll(b);
        }

        // Each provider writes into status, which is cleared after every provider; adapted is
        // never cleared, so its entries carry over, and a provider exception stops the remaining
        // providers but keeps what was merged before it.
        Bundle adapted = new Bundle();
        Bundle status = new Bundle();
        try {
            for (StatusProviders.StatusProvider provider : StatusProviders.getAll()) {
                provider.collect(status, AnalyticsInstaller.getContext());
                BundleTypes.forEachEntry(adapted, status);
                result.putAll(adapted);
                status.clear();
            }
        } catch (Exception e) {
            // failures while collecting extra status are ignored
        }

        return result;
    }


    boolean isInitialized() {
        return initialized;
    }

    EventDispatcher getDispatcher() {
        return dispatcher;
    }

}
