/*
 * Periodic upload strategy. Each run flushes pending events, then uploads when no upload is
 * running, the policy allows it, and enough time has passed since the upload time stored under
 * "l_e_u_t".
 */
package unnamed;

import android.os.Bundle;

import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;
import org.alex.analytics.biz.core.domain.CheckResult;
import org.alex.analytics.biz.core.domain.RequestCondition;

/**
 * 情景描述: 周期性的上传策略，如：每过多少分钟上传。
 */

public class TimedUploadTask extends BaseUploadTask implements UploadStrategy {

    @Override
    public CheckResult buildResult(RequestCondition condition, SessionChecker checker, List<AppEvent> syncEvents) {
            return checker.checkAll(true);
    }

    /**
     * 上传或者重建定时器
     *
     * @param bundle  携带的相关信息
     * @param dispatcher 事件分发器
     */
    public void handleTask(Bundle bundle, EventDispatcher dispatcher) {
        // The flush happens on every call, even when no upload follows.
        dispatcher.flushEvents(null);
        if (!dispatcher.getUploader().isUploading()) {
            // Uses isRestrictedNow, while the other strategies call isRestricted.
            if (EventFilter.isRestrictedNow(dispatcher.getConfig().getNetworkPolicy())) {
                // 检测策略
                AnalyticsClient.logError(7);
            } else {
                long curTime = System.currentTimeMillis();
                // 判断是否满足事件触发条件
                if (isIntervalExpired(PrefsStore.getLong("l_e_u_t", 0L), curTime)) {
                    // The new time is stored before runUpload starts, so the next interval counts
                    // from this attempt whatever its result.
                    PrefsStore.putLong("l_e_u_t", curTime);
                    runUpload(null, this, null, dispatcher, PrefsStore.getInt("u_e_f_c", 0));
                }
            }
        }
    }


    /**
     * 上报事件条件判定依据
     *
     * @param lastUploadTime 上一次上报的时间
     * @param currentTime    当前时间
     * @return 是否能够上报
     */
    private boolean isIntervalExpired(long lastUploadTime, long currentTime) {
        // Same thresholds as IntervalUploadTask: more than 900000 ms in mode 0, more than 300000
        // ms otherwise, or a negative difference. With no stored time the last time is 0, so the
        // first run uploads.
        boolean result;
        int reportType = PrefsStore.getInt("u_e_f_c", 0);
        long timeDiff = currentTime - lastUploadTime;
        if (reportType == 0) {
            result = timeDiff < 0L || timeDiff > 900000L;
        } else {
            result = timeDiff < 0L || timeDiff > 300000L;
        }
        return result;
    }

}
