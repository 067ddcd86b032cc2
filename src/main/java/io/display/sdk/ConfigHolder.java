/*
 * Wraps an SdkConfig, reached from an AdRequest through getConfig.
 */
package io.display.sdk;

import unnamed.SdkConfig;

public class ConfigHolder {
    private SdkConfig config;

    public SdkConfig getConfig() {
        return config;
    }

}
