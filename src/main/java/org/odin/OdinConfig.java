package org.odin;

/**
 * Where Odin uploads the device's dynamic info, its stable info and the user info.
 */
public abstract class OdinConfig {
    /**
     * OdinManager reads all three urls on its upload thread, in the order stable, dynamic, then
     * user.
     */
    public abstract String getDeviceDynamicUrl();

    public abstract String getDeviceStableUrl();

    public abstract String getUserInfoUrl();
}
