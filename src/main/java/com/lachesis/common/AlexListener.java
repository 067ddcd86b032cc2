package com.lachesis.common;

import android.os.Bundle;

/**
 * Receives the events the SDK's modules report to AlexReporter.
 */
public interface AlexListener {
    /**
     * One call for each reported event: its key, and its values in data.
     */
    void log(int key, Bundle data);
}
