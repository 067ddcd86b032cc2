package unnamed;

import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;
import org.alex.analytics.biz.core.domain.CheckResult;
import org.alex.analytics.biz.core.domain.RequestCondition;

/**
 * Chooses the stored events that an upload takes.
 */
public interface UploadStrategy {
    /**
     * Returns the events that the upload takes, chosen from the given list under the condition.
     */
    CheckResult buildResult(RequestCondition condition, SessionChecker checker, List<AppEvent> events);
}
