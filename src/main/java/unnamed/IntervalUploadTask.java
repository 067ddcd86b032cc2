/*
 * Upload strategy that uploads only when no upload is running and enough time has passed since the
 * dispatcher's last sync.
 */
package unnamed;

import android.os.Bundle;

import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;
import org.alex.analytics.biz.core.domain.CheckResult;
import org.alex.analytics.biz.core.domain.RequestCondition;

/**
 * 定时上传任务，满足间隔时间时上传
 */

public class IntervalUploadTask extends BaseUploadTask implements UploadStrategy {

    @Override
    public CheckResult buildResult(RequestCondition condition, SessionChecker checker, List<AppEvent> syncEvents) {
            return checker.checkAll(true);
    }

    /**
     * @param bundle     传递的携带信息
     * @param dispatcher 事件分发管理器
     */
    public void handleTask(Bundle bundle, EventDispatcher dispatcher) {
        // 上一次上报操作完成
        boolean idle = !dispatcher.getUploader().isUploading();
        // 满足间隔时间
        if (idle && isIntervalExpired(dispatcher)) {
            // A restricted network policy logs error code 7 and skips this round.
            if (EventFilter.isRestricted(dispatcher.getConfig().getNetworkPolicy())) {
                // 检测策略
                AnalyticsClient.logError(7);
            } else {
                runUpload(null, this, null, dispatcher,
                        PrefsStore.getInt("u_e_f_c", 0));
            }
        }

    }

    /**
     * Mode 0 in "u_e_f_c" needs more than 900000 ms (15 minutes) since the last sync; any other
     * mode needs more than 300000 ms (5 minutes). A negative difference, from a clock set back,
     * counts as expired. For example, a last sync 10 minutes ago gives 600000, which is false in
     * mode 0 and true in mode 1.
     */
    private boolean isIntervalExpired(EventDispatcher eventDispatcher) {
        boolean result;
        int reportType = PrefsStore.getInt("u_e_f_c", 0);
        long timeDiff = System.currentTimeMillis() - eventDispatcher.getLastSyncTime();
        if (reportType == 0) { // 满足间隔要求
            result = timeDiff < 0L || timeDiff > 900000L;
        } else {
            result = timeDiff < 0L || timeDiff > 300000L;
        }
        return result;
    }


}
