/*
 * Resolves the host URL by parsing a bundled asset into remote config, falling back to a fixed
 * relative path when the asset cannot be loaded.
 */
package unnamed;

import android.content.Context;

import java.nio.ByteBuffer;

public class HostConfig {

    public static String getHostUrl(Context context) {
        RemoteConfig config = loadRemoteConfig(context);
        if (config != null) {
            return config.getHostUrl();
        } else {
            return "/host/v1/rp";
        }
    }

    private static RemoteConfig loadRemoteConfig(Context context) {
        ByteBuffer buffer = AssetLoader.load(context, "fantasy.p2");
        RemoteConfig remoteConfig = null;
        // A null buffer skips parsing, which leads to the fallback path.
        if (buffer != null) {
            remoteConfig = RemoteConfig.fromBuffer(buffer);
        }
        return remoteConfig;
    }
}
