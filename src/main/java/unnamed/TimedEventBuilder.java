/*
 * Event builder that can attach a measured duration to events. markStart records a start time in
 * EventTimestamps, and setDurationFrom reads the elapsed time back into durationMillis. send and
 * sendWithExtras add that value as "duration_l" before dispatching.
 */
package unnamed;

import android.os.Bundle;

/**
 * 事件耗时描述构造器
 */

public final class TimedEventBuilder extends AbstractEventSender {

    /**
     * 为 {@code true} 时通过 {@link EventSender#dispatchDirect} 上报，否则通过 {@link EventSender#dispatch} 上报
     */
    private boolean skipRealtime = false;

    /**
     * 事件的序列ID
     */
    private int sequence = 0;

    /**
     * 耗时时长，未设置时为 -1
     */
    private long durationMillis = -1L;

    /**
     * 构造方法
     *
     * @param moduleName       模块名
     * @param uploadMode       上传模式
     * @param sendImmediately  是否立即上报
     * @param sampled          是否采样
     */
    public TimedEventBuilder(String moduleName, int uploadMode, boolean sendImmediately, boolean sampled) {
        super(moduleName, uploadMode, sendImmediately, sampled);
    }

    /**
     * 构建事件耗时独有参数
     *
     * @param bundle   上报事件原先的 bundle
     * @return 附带耗时参数的 bundle
     */
    private Bundle attachDuration(Bundle bundle){
        // A bundle passed in by the caller is changed in place; a duration of -1 means unset and
        // adds nothing.
        if (bundle == null){
            bundle = new Bundle();
        }
        if (durationMillis >= 0){
            bundle.putLong("duration_l", durationMillis);
        }
        return bundle;
    }

    /**
     * 将上传模式设置为仅显式上报
     *
     * @return this
     */
    public TimedEventBuilder setExplicitOnly() {
        if (this.uploadMode == Analytics.Mode.AUTO.ordinal()) { //  不覆盖用户设置
            this.uploadMode = Analytics.Mode.EXPLICIT_ONLY.ordinal();
        }
        return this;
    }

    public TimedEventBuilder send(int eventId) {
        return sendWithExtras(eventId, null);
    }

    @SuppressWarnings("unused")
    public TimedEventBuilder sendWithExtras(int eventId, Bundle extras) {
        Bundle bundle = attachDuration(extras);
        // With skipRealtime set, the realtime check in dispatch is bypassed. sequence is never
        // changed in this class, so it is always 0.
        if (!skipRealtime) {
            dispatch(eventId, bundle, this.sequence);
        } else {
            dispatchDirect(eventId, bundle, this.sequence);
        }
        return this;
    }

    public TimedEventBuilder markStart(String eventName) {
        EventTimestamps.recordTime(eventName);
        return this;
    }


    public TimedEventBuilder setSkipRealtime() {
        if (!this.skipRealtime) {
            // Once set, the flag cannot be cleared.
            this.skipRealtime = true;
        }
        return this;
    }


    public TimedEventBuilder setDurationFrom(String eventName) {
        long duration = EventTimestamps.elapsedSince(eventName);
        // A -1 from elapsedSince keeps the earlier duration, so a reused builder still sends the
        // old value after a failed read.
        if (duration >= 0) {
            durationMillis = duration;
        }
        return this;
    }
}
