package unnamed;

import android.os.Bundle;

import org.alex.analytics.biz.core.domain.DeviceData;

/**
 * The status report (what 7), sent a few seconds after the service starts and after screen-on,
 * network and app-state changes: the listeners' and StatusProviders' values (AppConfig
 * .collectStatus), the device's data and what triggered it, as one directly uploaded event.
 */
public class StatusReportTask {
    /** The status report's event. */
    static final int STATUS_EVENT = 67304821;

    public void process(Bundle bundle, EventDispatcher dispatcher) {
        Bundle status = dispatcher.getConfig().collectStatus();
        // The device data is optional; the report still goes out without it.
        DeviceData device = bundle.getParcelable("b_k_s_d");
        if (device != null) {
            device.putInto(status);
        }
        // The trigger is read as an int and reported as a long; a missing one reads as 0.
        status.putLong("trigger_l", bundle.getInt("b_k_s_f_s"));
        // It is sent straight through the realtime sender rather than stored for a later upload.
        AnalyticsClient.getInstance().getRealtime().getSender().send(STATUS_EVENT, status);
    }
}
