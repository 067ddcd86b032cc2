/*
 * Builds plain event reporters tied to a module name and sends events through EventSender.dispatch
 * with sequence 0. create and createNamed both use AUTO mode, no immediate send and sampling on.
 * toTimed carries those settings over to a TimedEventBuilder. countEvent sends a named counter
 * straight to the service on a background thread.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import bolts.Task;

/**
 * 构建普通事件日志
 */

public class EventBuilder extends AbstractEventSender {

    private EventBuilder(String moduleName, int uploadMode, boolean sendImmediately, boolean sampled) {
        super(moduleName, uploadMode, sendImmediately, sampled);
    }

    /**
     * 通过模块创建
     */
    public static EventBuilder create() {
        return createChecked("default", false, true);
    }

    /**
     * 通过自定义模块创建上报事件入口
     */
    public static EventBuilder createNamed(String moduleName) {
        return createChecked(moduleName, false, true);
    }


    private static EventBuilder createChecked(String moduleName, boolean sendImmediately, boolean sampled) {
        // TextUtils.isEmpty treats null and the empty string alike, so both are rejected.
        if (TextUtils.isEmpty(moduleName)) {
            throw new IllegalArgumentException("module name can not be empty");
        }
        return new EventBuilder(moduleName, Analytics.Mode.AUTO.ordinal(), sendImmediately, sampled);
    }

    /**
     * 手动上报事件的方法
     *
     * @param eventID eventID
     */
    public EventBuilder sendEvent(int eventID) {
        // Sends no extra data with sequence 0 and returns this so sends can be chained.
        dispatch(eventID, null, 0);
        return this;
    }

    /**
     * 手动上报事件的方法，并且带有附带参数
     *
     * @param eventID eventID
     * @param bundle  extraData
     */
    public EventBuilder sendEventWith(int eventID, Bundle bundle) {
        dispatch(eventID, bundle, 0);
        return this;
    }

    /**
     * 修饰器转化成能够事件耗时的记录创建器
     *
     * @return 相同模块参数的耗时事件创建器
     */
    public TimedEventBuilder toTimed() {
        // Copies the current module name, upload mode and flags; the new builder starts with no
        // duration and sequence 0.
        return new TimedEventBuilder(moduleName, uploadMode, sendImmediately, sampled);
    }

    /**
     * 手动调用记录统计事件
     *
     * @param eventName 事件名为 {@code eventName}
     */
    public void countEvent(final String eventName) {
        Task.BACKGROUND_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AnalyticsService client = AnalyticsInstaller.getRemoteService(AnalyticsInstaller.getContext());
                    // Without a service, the module is registered instead and this count is not
                    // sent. All exceptions, including reflection ones from registerModule, are
                    // dropped.
                    if (client != null) {
                        client.countEvent(eventName);
                    } else {
                        // 注册后台进程
                        AnalyticsInstaller.registerModule(AnalyticsInstaller.getContext(), "count_event_cross");
                    }
                } catch (RemoteException ignored) {
                } catch (Exception ignored) {
                }
            }
        });
    }


}
