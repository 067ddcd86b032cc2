package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * A listener the analytics service keeps (AppConfig's listener list) and asks for its values when
 * it makes the status report.
 */
public interface StatusListener extends IInterface {
    /**
     * Adds the listener's values into the given bundle; the call can fail across processes.
     */
    void collectStatus(Bundle bundle) throws RemoteException;
}
