package com.peltevio.sdk.push;

import unnamed.NotifyResources;

/**
 * Supplied by the app: the notification resources and where a tapped link leads.
 */
public interface PushNavigator {
    NotifyResources getNotifyResources(int notifyId);

    /**
     * Opens a web link in the app's own browser; channel is the message's channel.
     */
    void loadUrlByLiteBrowser(String channel, String url);

    /**
     * Handles in-app links; web links go through loadUrlByLiteBrowser instead.
     */
    void openXapplink(String xappUri);
}
