/*
 * Abstract base for event builders; it only passes the module name, upload mode and flags through
 * to EventSender.
 */
package unnamed;

import android.annotation.SuppressLint;

@SuppressLint("LongLogTag")
public abstract class AbstractEventSender extends EventSender {

    public AbstractEventSender(String moduleName, int uploadMode, boolean sendImmediately, boolean sampled) {
        super(moduleName, uploadMode, sendImmediately, sampled);
    }
}
