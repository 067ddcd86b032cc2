package com.peltevio.sdk.push;

import android.os.Bundle;

/**
 * Receives the push module's events (name hash and values).
 */
public interface LogWatcher {
    /**
     * keyHash identifies the event; values holds its fields, such as "name_s" and "action_s".
     */
    void log(int keyHash, Bundle values);
}
