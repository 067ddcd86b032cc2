package com.peltevio.sdk.push;

/**
 * Holds the app's PushNavigator; null until the app sets one.
 */
public class NavigatorProvider {
    /**
     * volatile so that a navigator set on one thread is seen by readers on other threads.
     */
    private static volatile PushNavigator navigator;

    public static PushNavigator getNavigator() {
        return navigator;
    }

    public static void setNavigator(PushNavigator pushNavigator) {
        navigator = pushNavigator;
    }
}
