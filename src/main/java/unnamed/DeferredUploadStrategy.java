package unnamed;

import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;

/**
 * Events of an explicit upload mode: never due by themselves; a page event, the timed uploads or
 * the sync interval take them.
 */
public class DeferredUploadStrategy extends EventStrategy {
    public DeferredUploadStrategy() {
        super("5", false);
    }

    @Override
    protected boolean isDue(List<AppEvent> events) {
        // Never due on its own, so these events wait for another trigger to take them along.
        return false;
    }
}
