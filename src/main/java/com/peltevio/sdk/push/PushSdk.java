/*
 * Holds the push SDK's shared static state: one lazily created Builder that carries the
 * PushConfig, the application context, and a LogWatcher that forwards events to
 * SdkHelper.trackEvent under the "push" category. Callers get the builder from newBuilder, which
 * also stores the context, set the config with initConfiguration, then call build. build runs
 * initialize, which refuses to go on without a config and then starts TokenLogger and
 * PushRegistry. getConfig falls back to a placeholder config, with app id "0" and a null pid, when
 * none has been set.
 */
package com.peltevio.sdk.push;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;

import unnamed.PushCallback;
import unnamed.SdkHelper;

public class PushSdk {
    /**
     * Set when the class loads; FCMService measures how soon after this a message arrives.
     */
    public static long startTime = System.currentTimeMillis();
    static Builder builder = null;
    private static PushConfig emptyConfig = new PushConfig() {
        @Override
        public String getAppId() {
            return 0 + "";
        }

        @Override
        public String getPid() {
            return null;
        }

        @Override
        public String toString() {
            return "sEmptyConfig";
        }
    };

    private static LogWatcher logWatcher = new LogWatcher() {
        @Override
        public void log(int keyHash, Bundle values) {
            SdkHelper.trackEvent("push", keyHash,values);
        }
    };

    /**
     * Throws when newBuilder or initConfiguration was skipped or was given null; the two services
     * only start once a config exists.
     */
    public static void initialize() throws Exception {
        if (builder == null || builder.config == null) {
            throw new Exception("config must not be null");
        }
        TokenLogger.getInstance().start();
        PushRegistry.getInstance().start();
    }

    private static Context mContext;

    /**
     * Keeps the application context rather than the one passed in, so this static field never
     * holds a short-lived context such as an Activity.
     */
    private static void setAppContext(Context context){
        mContext = context.getApplicationContext();
    }

    public static void registerCallback(String channel, PushCallback callback) {
        PushRegistry.getInstance().register(channel,callback);
    }

    public static Context getAppContext(){
        return mContext;
    }

    public static class Builder {
        PushConfig config;

        @Keep
        public Builder initConfiguration(PushConfig config) {
            this.config = config;
            return Builder.this;
        }

        @Keep
        public void build() throws Exception {
            initialize();
        }
    }

    /**
     * Shares the builder field with newBuilder, so getConfig and newBuilder always work on the
     * same Builder instance.
     */
    private static synchronized Builder getOrCreateBuilder() {
        if (builder == null) {
            builder = new Builder();
        }
        return builder;
    }


    @Keep
    public static LogWatcher getAlexLogWatcher() {
        return logWatcher;
    }

    @Keep
    public static PushConfig getConfig() {
        // Calling getConfig before newBuilder creates an empty Builder, so the placeholder config
        // is returned.
        PushConfig config = getOrCreateBuilder().config;
        return config == null ? emptyConfig : config;
    }

    @Keep
    public static Builder newBuilder(Context context) {
        if (builder == null) {
            synchronized (PushSdk.class) {
                if (builder == null) {
                    builder = new Builder();
                }
            }
        }
        setAppContext(context);
        return builder;
    }
}
