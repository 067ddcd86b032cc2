/*
 * Signals cancellation as an IOException, so it travels through the network failure paths, and
 * NetworkStats.isCancelled recognises it.
 */
package unnamed;

import java.io.IOException;

@SuppressWarnings("serial")
public class CancelledException extends IOException {
}
