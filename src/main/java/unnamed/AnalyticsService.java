/*
 * Declares the calls the SDK makes on the analytics service, plus a Binder stub that
 * implementations extend. The stub registers itself under its descriptor, so asInterface, given
 * that same binder, finds it through queryLocalInterface and returns it with no marshalling. No
 * remote proxy is ever built, so a binder from another process yields null rather than a working
 * service.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The "xAlex" analytics service's interface. Its binder lives in this process, so asInterface
 * hands back the local object and calls run directly.
 */
public interface AnalyticsService extends IInterface {

    void setTimestamp(long timestamp) throws RemoteException;

    void initModule(String moduleClassName) throws RemoteException;

    void logEvent(String module, int eventId, Bundle params, int sequence, int uploadMode, long time,
                  boolean sendImmediately, boolean sampled) throws RemoteException;

    void logScreenName(String screenName) throws RemoteException;

    void logTimedEvent(String module, int eventId, Bundle params, int sequence, int uploadMode, long time,
                       boolean sendImmediately, boolean sampled) throws RemoteException;

    void logBundle(Bundle bundle) throws RemoteException;

    void setListener(StatusListener listener) throws RemoteException;

    void removeListener(StatusListener listener) throws RemoteException;

    void setEnabled(boolean enabled) throws RemoteException;

    boolean isReady() throws RemoteException;

    void setDebugMode(boolean enabled) throws RemoteException;

    boolean isInitialized() throws RemoteException;

    int getSessionCount() throws RemoteException;

    void countEvent(String eventName) throws RemoteException;

    void setOptOut(boolean optOut) throws RemoteException;

    boolean isFlagSet(int flag) throws RemoteException;

    long getLongConfig(int key) throws RemoteException;

    void setConfigValue(int key, int value) throws RemoteException;

    /**
     * The callers shown pass the started-activity count and this process's id, in that order.
     */
    int updateActivityCount(int count, int pid) throws RemoteException;

    long getLastEventTime() throws RemoteException;

    boolean isTracking() throws RemoteException;

    abstract class Stub extends Binder implements AnalyticsService {
        private static final String DESCRIPTOR = "unnamed.AnalyticsService";

        public Stub() {
            // Attaching under the descriptor is what lets queryLocalInterface find this object;
            // without it, asInterface would answer null even in-process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service behind a binder of this process; null for a null binder or one that is not
         * an AnalyticsService.
         */
        public static AnalyticsService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Null also results when another interface is attached under this descriptor, or when
            // the binder belongs to another process and so has no local interface.
            return local instanceof AnalyticsService ? (AnalyticsService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
