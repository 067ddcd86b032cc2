/*
 * Upload strategy for a request condition carried in the bundle. It loads that condition's events
 * and lets the condition decide; then it uploads them or schedules a later retry.
 */
package unnamed;

import android.os.Bundle;

import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;
import org.alex.analytics.biz.core.domain.CheckResult;
import org.alex.analytics.biz.core.domain.RequestCondition;

/**
 * 重试上传策略：通过请求条件中的 ID 取出事件，按检测结果上传或重新调度。
 */

public class RetryUploadTask extends BaseUploadTask implements UploadStrategy {
    @Override
    public CheckResult buildResult(RequestCondition request, SessionChecker checker, List<AppEvent> syncEvents) {
            return checker.checkSessionFor(request.getId(), true);
    }

    /**
     * 处理重试上报的请求
     *
     * @param bundle  传递的携带信息
     * @param dispatcher 事件分发管理器
     */
    public void handleTask(Bundle bundle, EventDispatcher dispatcher) {
        // Read before the uploading check, so the bundle must be non-null.
        RequestCondition requestCondition = bundle.getParcelable("b_k_e_d");
        // 上一次上报操作完成
        if (!dispatcher.getUploader().isUploading()) {
            if (EventFilter.isRestricted(dispatcher.getConfig().getNetworkPolicy())) {
                // 检测策略
                AnalyticsClient.logError(7);
            } else if (requestCondition != null) {
                // Milliseconds since the dispatcher's last sync, passed to decideAction along with
                // the events and the upload mode.
                long duration = System.currentTimeMillis() - dispatcher.getLastSyncTime();
                // 获取可以上传的事件集合(按编号进行数据的上传)
                List<AppEvent> pack = requestCondition.loadEvents(dispatcher.getSessionManager(), requestCondition.getId());
                // 获取当前上传的模式
                int reportType = PrefsStore.getInt("u_e_f_c", 0);
                // 检测是否需要上报
                int action = requestCondition.decideAction(pack, duration, reportType, dispatcher.getSessionManager());
                // 若需要上报则进行上报
                if (action == RequestCondition.ACTION_UPLOAD) {
                    // The loaded events are passed on, so runUpload gets exactly this set.
                    runUpload(requestCondition, this, pack, dispatcher, reportType);
                } else if (action == RequestCondition.ACTION_LATER) {
                    // Any action other than upload or later does nothing until the next request.
                    rescheduleDelayed(dispatcher, reportType);
                }

            }
        }
    }
}
