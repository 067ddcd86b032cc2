package unnamed;

import java.util.Calendar;
import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;

/**
 * The next-day strategy: events stay in the store until the oldest of them was recorded on an
 * earlier day.
 */
public class PersistentEventStrategy extends EventStrategy {
    public PersistentEventStrategy() {
        super("2", false);
    }

    @Override
    protected boolean isDue(List<AppEvent> events) {
        Calendar today = Calendar.getInstance();
        // Local midnight today; any event before it was recorded on an earlier day.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        for (AppEvent event : events) {
            // Example: at 09:00, one event from 23:50 yesterday makes the list due. An empty list
            // is never due.
            if (event.getTime() < today.getTimeInMillis()) {
                return true;
            }
        }
        return false;
    }
}
