package unnamed;

import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;

/**
 * Batching disabled: the events recorded for realtime upload go out as soon as they are kept.
 */
public class DisabledUploadStrategy extends EventStrategy {
    public DisabledUploadStrategy() {
        super("4", true);
    }

    @Override
    protected boolean isDue(List<AppEvent> events) {
        // Always due: whatever is loaded goes into the next upload.
        return true;
    }
}
