package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Constants only; the set is unmodifiable, so callers can read it but not change it.
 */
final class EventConstants {

    /**
     * The SDK's own periodic events (process start, screen on/off, heartbeat, use, live and
     * screen-on times) keep the batched path in realtime mode; their realtime senders take the
     * direct one.
     */
    static final Set<Integer> SKIP_REALTIME_EVENTS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            67252085, 67260789, 67295861, 67301493, 67293045, 67279221, 67292789, 67289461)));

    private EventConstants() {
    }
}
