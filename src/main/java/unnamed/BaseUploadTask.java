package unnamed;

import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;
import org.alex.analytics.biz.core.domain.CheckResult;
import org.alex.analytics.biz.core.domain.RequestCondition;

/**
 * The upload that every upload task ends in: the task's strategy claims the stored events, the
 * uploader sends them, and the answer (handled on the dispatcher's thread) removes them from the
 * store or gives them back for the next try, which is then scheduled.
 */
public abstract class BaseUploadTask {

    protected void runUpload(RequestCondition condition, UploadStrategy strategy, List<AppEvent> pack,
                             final EventDispatcher dispatcher, final int reportType) {
        final SessionChecker checker = dispatcher.getSessionManager();
        final CheckResult result = strategy.buildResult(condition, checker, pack);
        // Nothing to send: no upload, no callback and no new timed upload.
        if (result == null || result.isEmpty()) {
            return;
        }
        dispatcher.getUploader().upload(result.getEvents(), dispatcher.getConfig().getConfig(),
                new EventUploader.UploadCallback() {
                    @Override
                    public void onUploadResult(final int code) {
                        // The answer may come on the uploader's thread; posting keeps all changes
                        // to the store on the dispatcher's thread.
                        dispatcher.post(new Runnable() {
                            @Override
                            public void run() {
                                if (code == Result.CODE_SUCCESS) {
                                    // Sent: the claimed events leave the store for good.
                                    checker.remove(result);
                                    dispatcher.setLastSyncTime(System.currentTimeMillis());
                                } else {
                                    // Failed: the events can be claimed again by the timed upload
                                    // queued next.
                                    checker.release(result);
                                    rescheduleDelayed(dispatcher, reportType);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Queues the timed upload (what 9) after the report type's interval: 15 min for type 0, 5 min
     * otherwise; a queued one is replaced.
     */
    protected void rescheduleDelayed(EventDispatcher dispatcher, int reportType) {
        long delay = reportType == 0 ? 900000L : 300000L;
        // Removing first keeps at most one timed upload queued.
        dispatcher.getHandler().removeMessages(9);
        dispatcher.getHandler().sendEmptyMessageDelayed(9, delay);
    }
}
