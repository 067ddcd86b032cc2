/*
 * Supplies the analytics client with its server and advertisement server URLs from build
 * constants, with realtime mode switched on.
 */
package com.sylatec.library;

import unnamed.ClientInfo;

public class AnalyticsConfig extends ClientInfo {

    @Override
    public String getAdvertisementServerUrl() {
        return BuildConfig.ALEX_ADVERTISEMENT_URL;
    }

    @Override
    public String getServerUrl() {
        return BuildConfig.ALEX_URL;
    }

    @Override
    public boolean isRealtimeMode() {
        return true;
    }
}
