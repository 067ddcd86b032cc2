package org.machsystem.recommend.cloudv5;

import org.cloud.library.CloudSync;

import unnamed.SdkContext;

/**
 * The game center's link to the cloud: its recommendation data comes with the app's cloud
 * attributes and files.
 */
public final class GameCenterCloudHelper {
    public static final GameCenterCloudHelper INSTANCE = new GameCenterCloudHelper();

    private GameCenterCloudHelper() {
    }

    /**
     * Readies the recommendation data: starts the cloud sync that fetches the app's attributes
     * and files and keeps them on the device.
     */
    public void init() {
        // Each call starts a sync again; nothing here keeps init to a single run per process.
        CloudSync.Companion.sync(SdkContext.getContext());
    }
}
