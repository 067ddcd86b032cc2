package com.sylatec.library;

import java.util.HashMap;

/**
 * Set by the game (SylaTecSDK.setStatusCollector): puts its own values into the SDK's status
 * report.
 */
public interface UnityStatusCollectorInterface {
    /**
     * Put entries into status; they are added to the report.
     */
    void onCollectStatus(HashMap<String, String> status);
}
