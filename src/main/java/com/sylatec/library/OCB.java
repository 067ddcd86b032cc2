/*
 * Supplies the OdinConfig base with fixed collector endpoints, one each for dynamic device data,
 * stable device data and user info.
 */
package com.sylatec.library;

import org.odin.OdinConfig;

public class OCB extends OdinConfig {
    @Override
    public String getDeviceDynamicUrl() {
        return "https://collector.example/v4/dd/w";
    }

    @Override
    public String getDeviceStableUrl() {
        return "https://collector.example/v4/ds/w";
    }

    @Override
    public String getUserInfoUrl() {
        return "https://collector.example/v4/u/w";
    }
}
