/*
 * Upload strategy that starts an upload whenever none is running and the network policy is not
 * restricted, checking every session.
 */
package unnamed;

import android.os.Bundle;

import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;
import org.alex.analytics.biz.core.domain.CheckResult;
import org.alex.analytics.biz.core.domain.RequestCondition;

/**
 * 立即上传策略：只要当前没有正在进行的上传且网络未受限，就立即执行上传。
 */

public class ImmediateUploadTask extends BaseUploadTask implements UploadStrategy {
    @Override
    public CheckResult buildResult(RequestCondition condition, SessionChecker checker, List<AppEvent> syncEvents) {
            // checkAll(true) ignores the condition and the events passed in.
            return checker.checkAll(true);
    }

    /**
     *  立即上报
     * @param bundle  传递的携带信息
     * @param dispatcher 事件分发管理器
     */
    public void handleTask(Bundle bundle, EventDispatcher dispatcher) {
        // While an upload is running, the request is dropped rather than queued; a restricted
        // policy logs error code 7 instead.
        boolean idle = !dispatcher.getUploader().isUploading();
        if (idle) {
            if (EventFilter.isRestricted(dispatcher.getConfig().getNetworkPolicy())) {
                // 检测策略
                AnalyticsClient.logError(7);
            } else {
                // The upload mode is read from the stored value "u_e_f_c", which is 0 when unset.
                runUpload(null, this, null, dispatcher, PrefsStore.getInt("u_e_f_c", 0));
            }
        }
    }
}
