package unnamed;

import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;

/**
 * The new-install strategy: events are not left waiting in the store but uploaded at once.
 */
public class NonPersistentEventStrategy extends EventStrategy {
    public NonPersistentEventStrategy() {
        super("1", true);
    }

    @Override
    protected boolean isDue(List<AppEvent> events) {
        // Due for any list, even an empty one, so nothing waits.
        return true;
    }
}
