package unnamed;

import android.app.Application;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * The analytics framework's entry: init and client class (AnalyticsInstaller's init and install),
 * event builders by module name, page names, and the modes the builders carry.
 */
public final class Analytics {

    /**
     * An event's upload mode: AUTO lets the upload strategy decide; EXPLICIT_ONLY waits for an
     * explicit upload.
     */
    public enum Mode {
        /**
         * AnalyticsClient sends AUTO's ordinal, so these constants must keep their order.
         */
        AUTO,
        EXPLICIT_ONLY
    }

    /**
     * When buffered events are flushed; the parsed config gives the ordinal.
     */
    public enum FlushBehavior {
        /**
         * The parsed config gives the ordinal, so reordering these changes what a config means.
         */
        AUTO,
        EXPLICIT_ONLY
    }

    /**
     * A status listener for AnalyticsInstaller.addListener; it is its own binder, as the service's
     * listener list keeps binders.
     */
    public static abstract class Listener extends Binder implements StatusListener {
        /**
         * Returning itself lets the service keep and compare this object as the binder.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /**
     * Puts the app's values into the status report.
     */
    public interface StatusCollector {
        void onCollectStatus(Bundle params);
    }

    private static final Analytics INSTANCE = new Analytics();

    private static volatile StatusCollector statusCollector;

    private Analytics() {
    }

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public static void init(Application application) {
        AnalyticsInstaller.init(application);
    }

    public static void setClientInfo(Application application, Class<? extends ClientInfo> clientInfoClass) {
        AnalyticsInstaller.install(application, clientInfoClass);
    }

    public static void setStatusCollector(StatusCollector collector) {
        statusCollector = collector;
    }

    /**
     * Hands the service a listener that asks the collector set now for its values each time the
     * status report is made.
     */
    public static void startStatusReport() {
        // The collector is read once here; setting another one later does not reach the listener
        // already added.
        final StatusCollector collector = statusCollector;
        // With no collector set, no listener is added; call this again after setting one.
        if (collector == null) {
            return;
        }
        AnalyticsInstaller.addListener(new Listener() {
            @Override
            public void collectStatus(Bundle bundle) {
                collector.onCollectStatus(bundle);
            }
        });
    }

    public static EventBuilder getEventBuilder(String moduleName) {
        return EventBuilder.createNamed(moduleName);
    }

    /**
     * The screen name goes to the service as a page event; without a service it is dropped.
     */
    public void sendPage(String screenName) {
        // A RemoteException is swallowed as well, so a page can be lost without any log.
        try {
            AnalyticsService service = AnalyticsInstaller.getRemoteService(AnalyticsInstaller.getContext());
            if (service != null) {
                service.logScreenName(screenName);
            }
        } catch (RemoteException ignored) {
        }
    }
}
