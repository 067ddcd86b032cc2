/*
 * Upload strategy that first flushes events still waiting in the dispatcher's handler, then
 * uploads the session named by the request condition in the bundle.
 */
package unnamed;

import android.os.Bundle;

import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;
import org.alex.analytics.biz.core.domain.CheckResult;
import org.alex.analytics.biz.core.domain.RequestCondition;

/**
 *  情景描述：先处理 handler 中待上报的消息，再按请求条件执行上报操作
 */

public class PendingUploadTask extends BaseUploadTask implements UploadStrategy {
    @Override
    public CheckResult buildResult(RequestCondition condition, SessionChecker checker, List<AppEvent> syncEvents) {
            // Checks only the session for the condition's id.
            return checker.checkSessionFor(condition.getId(), true);
    }

    /**
     * 便捷上传
     *
     * @param bundle  携带的相关信息
     * @param dispatcher 事件分发器
     */
    public void handleTask(Bundle bundle, EventDispatcher dispatcher) {
        //先将handler队列中的待上报消息处理完毕
        if (dispatcher.getHandler().hasMessages(2)) { // 防止丢弃数据
            // Removing message 2 and flushing here handles those events now instead of when the
            // message would run.
            dispatcher.getHandler().removeMessages(2);
            dispatcher.flushEvents(null);
        }
        // 上一次上报操作完成
        if (!dispatcher.getUploader().isUploading()) {
            if (EventFilter.isRestricted(dispatcher.getConfig().getNetworkPolicy())) {
                // 检测策略
                AnalyticsClient.logError(7);
            } else {
                // The condition comes from the key "b_k_e_d". Without one, no upload starts,
                // though the flush above has already run.
                RequestCondition requestCondition = bundle.getParcelable("b_k_e_d");
                if (requestCondition != null) {
                    runUpload(requestCondition, this, null, dispatcher,
                            PrefsStore.getInt("u_e_f_c", 0));
                }
            }
        }
    }
}
