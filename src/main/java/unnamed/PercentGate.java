package unnamed;

import android.content.Context;

/**
 * A lasting per-install sampling gate: the install's client id hashes to a bucket of 0..99, and
 * the gate lets the install through when the bucket is below the percent.
 */
public class PercentGate {

    public static boolean allow(Context context, int percent) {
        String clientId = SdkContext.getClientId();
        // Before SdkContext has a context there is no client id, so the gate stays closed.
        if (clientId == null) {
            return false;
        }
        // Example: a hash starting "1a2b" is 6699, bucket 99. Percent 0 admits no install, 100
        // admits every one.
        int bucket = Integer.parseInt(HashUtil.hash(clientId).substring(0, 4), 16) % 100;
        return bucket < percent;
    }
}
