package unnamed;

import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;

/**
 * Normal use: events are uploaded in batches of 20.
 */
public class NormalUseUploadStrategy extends EventStrategy {
    private static final int BATCH_SIZE = 20;

    public NormalUseUploadStrategy() {
        super("3", false);
    }

    @Override
    protected boolean isDue(List<AppEvent> events) {
        // Nineteen stored events wait; the twentieth makes them due.
        return events.size() >= BATCH_SIZE;
    }
}
