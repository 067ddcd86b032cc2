package com.peltevio.sdk.push;

/**
 * The app's push identity, supplied once through PushSdk.Builder.initConfiguration.
 */
public interface PushConfig {
    /**
     * Both values go with each token report: appId as "trigger_s" and pid as "type_s".
     */
    String getAppId();

    String getPid();
}
