package unnamed;

import java.util.Collections;
import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;
import org.alex.analytics.biz.core.domain.CheckResult;
import org.alex.analytics.biz.core.domain.RequestCondition;

/**
 * The strategy chosen for a recorded event: its id, under which SessionChecker keeps the event,
 * whether its events are flushed and uploaded at once, and when the kept ones are due.
 */
public abstract class EventStrategy implements UploadStrategy {
    private final String id;
    private final boolean immediate;

    /**
     * id is the key SessionChecker keeps the events under; immediate makes recording flush and
     * upload at once.
     */
    protected EventStrategy(String id, boolean immediate) {
        this.id = id;
        this.immediate = immediate;
    }

    public String getId() {
        return id;
    }

    public boolean isImmediate() {
        return immediate;
    }

    /**
     * Whether the loaded events of this strategy are due for upload now.
     */
    protected abstract boolean isDue(List<AppEvent> events);

    /**
     * The given events when they are due, else none; nothing is claimed.
     */
    @Override
    public CheckResult buildResult(RequestCondition condition, SessionChecker checker, List<AppEvent> events) {
        // Not due gives an empty list, never null; the due list is passed on as given.
        return new CheckResult(isDue(events) ? events : Collections.<AppEvent>emptyList());
    }
}
