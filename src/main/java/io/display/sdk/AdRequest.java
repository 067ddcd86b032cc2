/*
 * Pairs an ad unit id with its ConfigHolder; AdPlacement looks requests up by this id.
 */
package io.display.sdk;

public class AdRequest {
    private ConfigHolder config;
    private String adUnitId;

    public ConfigHolder getConfig() {
        return config;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
