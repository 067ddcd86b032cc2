/*
 * Base for an ad tied to a placement. Subclasses implement load, and a positive load timestamp
 * marks the ad as loaded. Calling finish and then release tears the ad down.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;

public abstract class AdInstance extends AdBase {
    protected WeakReference<Context> contextRef ;
    protected io.display.sdk.SdkAd sdkAd ;
    protected long loadedAtMs;
    protected Callback callback ;
    protected OmSession omSession ;

    public abstract void load(Context context) throws AdLoadException;

    /**
     * Loaded means loadedAtMs was set above zero; zero or a negative value counts as not loaded.
     */
    public boolean isLoaded() {
        return this.loadedAtMs > 0L;
    }

    public void onShown() {}

    public void onClicked() {}

    /**
     * Notifies the listener first. It then ends any OM session and nulls it so a repeated finish
     * skips that step. Last, it removes this ad unit's request from its placement; an SdkException
     * from that lookup is only logged.
     */
    public void finish() {
        if (this.listener != null) {
            this.listener.onAdStateChanged(this);
        }

        if (this.omSession != null) {
            Log.i("io.display.sdk.ads", "OM session finish");
            this.omSession.finish();
            this.omSession = null;
        }

        try {
            io.display.sdk.DisplaySdk.getInstance().getPlacement(this.placementId).removeRequest(this.adUnitId);
        } catch (SdkException e) {
            Log.e("io.display.sdk.ads", e.getLocalizedMessage(), e);
        }

    }

    public void release() {
        if (this.sdkAd != null) {
            this.sdkAd = null;
        }

        if (this.contextRef != null && this.contextRef.get() != null) {
            this.contextRef = null;
        }

        this.callback = null;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    public static abstract class Callback {

    }
}
