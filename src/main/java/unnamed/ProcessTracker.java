/*
 * Turns app and process lifecycle signals into dispatcher calls and delayed reports.
 * handleAppState reads an integer of bit flags from the bundle and handles each set bit in a fixed
 * order, so one call may flush, schedule a heartbeat and report several durations. Visible-process
 * counts live in a map guarded by a private lock, and a use-time report is attempted when every
 * count is back to zero. The report methods do their work 300 ms later through TaskChain and send
 * only when the stored period start is old enough or the clock has moved backwards. Durations
 * above fixed ceilings are dropped before reaching the dispatcher.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import bolts.Continuation;
import bolts.Task;

public class ProcessTracker {

    /**
     * Bits are tested independently: a state of 0x05 first posts a flush signal, then runs the
     * process-start handling. Bits 0x08, 0x10 and 0x20 count only while ENABLE_TRACK_APP_USE_TIME
     * is on, and bit 256 only while ENABLE_TRACK_APP_LIVE_TIME is on.
     */
    void handleAppState(Bundle args) {
        final EventDispatcher dispatcher = this.manager.getDispatcher();
        final int state = args.getInt("a_bg_cad_key", 0);

        if ((state & 512) == 512) {
            dispatcher.scheduleHeartbeat();
        }

        if ((state & 0x01) == 0x01) {
            dispatcher.sendFlushSignal();
        }

        if ((state & 0x02) == 0x02) {
            dispatcher.scheduleStatusReport(2);
        }

        // Process start counts the start, attempts use-time and live-time reports, schedules a
        // heartbeat and reports the lifecycle event. The report calls return at once because their
        // work is delayed.
        if ((state & 0x04) == 4) {
            this.countProcessStart(args);
            this.reportAppUseTime();
            this.reportLiveTime();
            dispatcher.scheduleHeartbeat();
            LifecycleReporter.report(AnalyticsInstaller.getContext(), this.manager.getConfig(), "process_start");
        }

        if ((state & 128) == 128) {
            this.reportAppUseTime();
            this.reportLiveTime();
        }

        // Bit 0x10 counts a process becoming visible; a missing name is counted under a null key.
        if (AnalyticsInstaller.getBooleanConfig(FeatureKey.ENABLE_TRACK_APP_USE_TIME) && (state & 0x10) == 0x10) {
            final String procName = args.getString("b_k_p_n");
            synchronized (this.lock) {
                if (this.processCounts.containsKey(procName)) {
                    this.processCounts.get(procName).incrementAndGet();
                } else {
                    this.processCounts.put(procName, new AtomicInteger(1));
                }
            }
        }

        // A decrement for an unknown name is ignored. The idle check runs after every such signal,
        // so the last visible process leaving triggers a use-time report attempt. A count pushed
        // below zero keeps the map from being idle until it climbs back to zero.
        if (AnalyticsInstaller.getBooleanConfig(FeatureKey.ENABLE_TRACK_APP_USE_TIME) && (state & 0x08) == 0x08) {
            final String procName = args.getString("b_k_p_n");
            synchronized (this.lock) {
                if (this.processCounts.containsKey(procName)) {
                    this.processCounts.get(procName).decrementAndGet();
                }
                if (this.isIdle(this.processCounts)) {
                    this.reportAppUseTime();
                }
            }
        }

        if (AnalyticsInstaller.getBooleanConfig(FeatureKey.ENABLE_TRACK_APP_USE_TIME) && (state & 0x20) == 0x20) {
            final String procName = args.getString("b_k_p_n");
            final long duration = args.getLong("b_k_p_u_t");
            // Use durations over four hours (14400000 ms) are discarded.
            if (duration <= 14400000L) {
                dispatcher.onProcessUseTime(procName, duration);
            }
        }

        if (AnalyticsInstaller.getBooleanConfig(FeatureKey.ENABLE_TRACK_APP_LIVE_TIME) && (state & 256) == 256) {
            final String procName = args.getString("b_k_p_n");
            final long start = args.getLong("b_k_s_t_p");
            final long end = args.getLong("b_k_e_t_p");

            // Live spans over four hours are discarded; an end before the start gives a negative
            // span, which still passes.
            if (end - start <= 14400000L) {
                dispatcher.onProcessLiveTime(procName, start, end);
            }
        }

        if ((state & 64) == 64) {
            dispatcher.flushCache();
        }

        if ((state & 1024) == 1024) {
            final long screenOnTime = args.getLong("b_k_s_o_d_t");
            // Durations over 24 hours are dropped. If the stored screen-on start lies inside the
            // window (1 s in realtime mode, otherwise two hours) and not in the future, the
            // dispatcher records the duration; otherwise a report is sent. Example: outside
            // realtime mode, a start 30 minutes ago records it, while one three hours ago reports
            // it.
            if (screenOnTime <= 86400000L) {
                final long lastScreenOn = AppStateStore.getLastScreenOnStart();
                final long interval = this.manager.getConfig().isRealtimeMode() ? 1000L : 7200000L;
                final long now = System.currentTimeMillis();
                if (now - lastScreenOn < interval && now - lastScreenOn >= 0L) {
                    dispatcher.scheduleScreenOn(screenOnTime);
                } else {
                    this.reportScreenOnTime(screenOnTime);
                }
            }
        }

        if ((state & 0x100000) == 0x100000) {
            LifecycleReporter.report(AnalyticsInstaller.getContext(), this.manager.getConfig(), "app_background");
        }

        if ((state & 0x200000) == 0x200000) {
            LifecycleReporter.report(AnalyticsInstaller.getContext(), this.manager.getConfig(), "app_foreground");
        }
    }

    /**
     * Fires when ENABLE_TRACK_APP_USE_TIME is on and at least the interval has passed since the
     * stored use start, or whenever the clock reads earlier than that start, even with the feature
     * off. The store is reset before the visible-time map is read. The "app_visible" entry goes
     * out as one event, through the realtime sender in realtime mode; every other entry is sent by
     * name. Zero durations are skipped.
     */
    private void reportAppUseTime() {
        TaskChain.runDelayed(300L, new Continuation<Void, Void>() {
            @Override
            public Void then(final Task<Void> taskResult) {
                final long start = AppStateStore.getAppUseStart();
                final long interval = ProcessTracker.this.manager.getConfig().isRealtimeMode() ? 1000L : 7200000L;
                final long now = System.currentTimeMillis();
                if ((AnalyticsInstaller.getBooleanConfig(FeatureKey.ENABLE_TRACK_APP_USE_TIME) && now - start >= interval) || now - start < 0L) {
                    AppStateStore.resetAppUse();
                    for (final Map.Entry<String, Long> e : AppStateStore.getAppVisibleMap().entrySet()) {
                        if ("app_visible".equals(e.getKey())) {
                            if (e.getValue() > 0L) {
                                final Bundle bundle = new Bundle();
                                bundle.putLong("duration_l", e.getValue());
                                if (ProcessTracker.this.manager.getConfig().isRealtimeMode()) {
                                    AnalyticsClient.getInstance().getRealtime().getSender().send(67293045, bundle);
                                } else {
                                    AnalyticsClient.getInstance().send(67293045, bundle);
                                }
                            }
                        } else if (e.getValue() > 0L) {
                            final Bundle bundle = new Bundle();
                            bundle.putString("name_s", e.getKey());
                            bundle.putLong("duration_l", e.getValue());
                            AnalyticsClient.getInstance().send(67279221, bundle);
                        }
                    }
                }
                return null;
            }
        });
    }

    /**
     * Sends the stored screen-on time plus the given duration, and only while
     * ENABLE_TRACK_SCREEN_ON_DURATION is on. The store is reset before that stored time is read.
     */
    private void reportScreenOnTime(final long duration) {
        TaskChain.runDelayed(300L, new Continuation<Void, Void>() {
            @Override
            public Void then(final Task<Void> taskResult) {
                if (AnalyticsInstaller.getBooleanConfig(FeatureKey.ENABLE_TRACK_SCREEN_ON_DURATION)) {
                    AppStateStore.resetScreenOn();
                    final long screenOnTime = AppStateStore.getScreenOnTime();
                    final long total = screenOnTime + duration;
                    final Bundle bundle = new Bundle();
                    bundle.putLong("screen_on_time_l", total);
                    AnalyticsClient.getInstance().send(67289461, bundle);
                    EventLogger.logEventWithParams("xal_fb_67289461", bundle);
                }
                return null;
            }
        });
    }

    /**
     * True for an empty map or when every count is exactly zero; a negative count counts as busy.
     * Example: {a=1, b=0} is not idle, but after a is decremented it is.
     */
    private synchronized boolean isIdle(final Map<String, AtomicInteger> map) {
        if (!map.isEmpty()) {
            for (final String key : map.keySet()) {
                final AtomicInteger count = map.get(key);
                if (count.get() != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Same timing rule as the use-time report, except that a start exactly equal to now also
     * fires. Each process duration is sent under its name plus an "_l" suffix, next to the total
     * live time. Nothing is sent when the total is zero or the map is empty.
     */
    private void reportLiveTime() {
        TaskChain.runDelayed(300L, new Continuation<Void, Void>() {
            @Override
            public Void then(final Task<Void> taskResult) {
                final long start = AppStateStore.getAppLiveStart();
                final long interval = ProcessTracker.this.manager.getConfig().isRealtimeMode() ? 1000L : 7200000L;
                final long now = System.currentTimeMillis();
                if ((AnalyticsInstaller.getBooleanConfig(FeatureKey.ENABLE_TRACK_APP_LIVE_TIME) && now - start >= interval) || now - start <= 0L) {
                    AppStateStore.resetAppLive();
                    final Bundle bundle = new Bundle();
                    final Pair<Long, HashMap<String, Long>> processLiveInfo = AppStateStore.getProcessLiveInfo();
                    if (processLiveInfo != null) {
                        final long appLiveTime = processLiveInfo.first;
                        final HashMap<String, Long> map = processLiveInfo.second;
                        if (appLiveTime != 0L && map != null && map.size() != 0) {
                            for (final Map.Entry<String, Long> entry : map.entrySet()) {
                                final String key = entry.getKey();
                                final long duration = entry.getValue();
                                bundle.putLong(key + "_l", duration);
                            }
                            bundle.putLong("live_time_l", appLiveTime);
                            AnalyticsClient.getInstance().send(67292789, bundle);
                        }
                    }
                }
                return null;
            }
        });
    }

    /**
     * Increments the persisted all-process start counter and the counter keyed by the process name
     * from "pro_s_n", writing both with one apply before any report. Example: stored values 4 and
     * 1 become 5 and 2, and the report carries those new values. The report goes out only when
     * both ENABLE_UPLOAD_INNER_EVENT and ENABLE_PROCESS_START_INNER_DOT are on.
     */
    private void countProcessStart(final Bundle args) {
        TaskChain.runDelayed(300L, new Continuation<Void, Void>() {
            @Override
            public Void then(final Task<Void> taskResult) {
                final SharedPreferences sp = PrefsStore.getPrefs();
                final SharedPreferences.Editor editor = sp.edit();
                final int allStart = sp.getInt("c_s_a", 0);
                final int currentAllStart = allStart + 1;
                editor.putInt("c_s_a", currentAllStart);
                final String currentProcessName = args.getString("pro_s_n", "");
                final int processStart = sp.getInt(currentProcessName, 0);
                final int currentProcessStart = processStart + 1;
                editor.putInt(currentProcessName, currentProcessStart);
                editor.apply();
                if (AnalyticsInstaller.getBooleanConfig(FeatureKey.ENABLE_UPLOAD_INNER_EVENT) && AnalyticsInstaller.getBooleanConfig(FeatureKey.ENABLE_PROCESS_START_INNER_DOT)) {
                    final Bundle bundle = new Bundle();
                    bundle.putInt("all_process_count_l", currentAllStart);
                    bundle.putInt("current_process_count_l", currentProcessStart);
                    bundle.putString("name_s", currentProcessName);
                    AnalyticsClient.getInstance().getRealtime().getSender().send(67252085, bundle);
                    EventLogger.logEventWithParams("xal_fb_67252085", bundle);
                }
                return null;
            }
        });
    }

    /**
     * Held across the increment, the decrement and the idle check, so concurrent visibility
     * signals cannot interleave on processCounts.
     */
    private final Object lock = new Object();

    /**
     * Supplies both the dispatcher and the config whose realtime mode picks the 1 s or two-hour
     * windows.
     */
    private AppConfig manager;

    /**
     * Visible-process counts keyed by process name, a null name included; read and written only
     * while holding lock.
     */
    private Map<String, AtomicInteger> processCounts = new HashMap<>();

    ProcessTracker(final AppConfig manager) {
        this.manager = manager;
    }
}
