/*
 * Holds one module's reporting settings and sends events to the analytics service off the calling
 * thread. dispatch chooses between the normal path and dispatchDirect. Both copy the bundle and
 * stamp the time of the call. Then, on the background executor, they check EventFilter.allowEvent
 * before passing everything to the service. Nothing is sent while no context or module class is
 * set.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.RemoteException;

import bolts.Task;

@SuppressLint("LongLogTag")
public class EventSender {

    /**
     * The constructor replaces these defaults; subclasses read and change the fields directly.
     */
    protected String moduleName = "default";
    protected int uploadMode = Analytics.Mode.AUTO.ordinal();
    protected boolean sendImmediately = false;

    protected boolean sampled = true;


    public EventSender(String moduleName, int uploadMode, boolean sendImmediately, boolean sampled) {
        this.moduleName = moduleName;
        this.uploadMode = uploadMode;
        this.sendImmediately = sendImmediately;
        this.sampled = sampled;
    }


    /**
     * 事件上报调用入口
     *
     * @param eventId   事件ID
     * @param bundle    事件传输数据
     * @param sequence  事件序列id
     */
    protected final void dispatch(final int eventId, final Bundle bundle, final int sequence) {
        // Returns without error when install has not stored a context or module class, so early
        // events are dropped rather than queued.
        if (AnalyticsInstaller.getContext() == null || AnalyticsInstaller.isModuleUnset())
            return;

        //如果是实时上传动态类型，则采用 下面的分发策略
        if (AnalyticsInstaller.createModule().isRealtimeMode() && !EventConstants.SKIP_REALTIME_EVENTS.contains(eventId)) {
            dispatchDirect(eventId, bundle, sequence);
            return;
        }
        // The clone keeps later changes by the caller out of the queued event.
        final Bundle localBundle = bundle != null ? (Bundle) bundle.clone() : null;
        // The time is taken here, before the background task runs, so queue delay does not shift
        // the event time.
        final long locTime = System.currentTimeMillis();
        // 去除时间差异，采用事件发生的时的时间
        Task.BACKGROUND_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (EventFilter.allowEvent(eventId, localBundle, moduleName)) {
                    try {
                        AnalyticsService client = AnalyticsInstaller.getRemoteService(AnalyticsInstaller.getContext());
                        if (client != null) {
                            client.logEvent(moduleName, eventId, localBundle, sequence, uploadMode, locTime, sendImmediately, sampled);
                        }
                    } catch (RemoteException e) {
                        // A RemoteException is reported with error code 3 and the event is lost; a
                        // missing service drops it silently.
                        AnalyticsClient.logError(3);
                    }
                }
            }
        });
    }

    /**
     * 直接上报
     *
     * @param eventId  事件ID
     * @param bundle   事件传输数据
     * @param sequence 事件序列id
     */
    protected final void dispatchDirect(final int eventId, final Bundle bundle, final int sequence) {
        // Same guard as dispatch but with no realtime check, so callers can reach this path
        // directly.
        if (AnalyticsInstaller.getContext() == null || AnalyticsInstaller.isModuleUnset())
            return;
        final Bundle localBundle = bundle != null ? (Bundle) bundle.clone() : null;
        final long locTime = System.currentTimeMillis();
        Task.BACKGROUND_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (EventFilter.allowEvent(eventId, localBundle, moduleName)) {
                    try {
                        AnalyticsService client = AnalyticsInstaller.getRemoteService(AnalyticsInstaller.getContext());
                        if (client != null) {
                            client.logTimedEvent(moduleName, eventId, localBundle, sequence, uploadMode, locTime, sendImmediately, sampled);
                        }
                    } catch (RemoteException e) {
                        // This path reports failures with code 4, which tells them apart from
                        // those of dispatch.
                        AnalyticsClient.logError(4);
                    }
                }
            }
        });
    }

}
