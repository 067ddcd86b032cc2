/*
 * Process-wide entry point for the display ad SDK, reached through getInstance. The constructor
 * sets up the placement map, request handler, log buffer and event reporter. init must run next:
 * it stores the application context and app id and creates the DeviceInfo and StatsTracker that
 * getPlacement, the device and session JSON getters and collectLocation depend on. log buffers
 * each message for later error reports and mirrors it to Logcat by severity. reportError passes
 * the error to the request handler, sends it with the buffered log through EventReporter, then
 * empties the buffer.
 */
package io.display.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import io.display.sdk.device.DeviceInfo;
import unnamed.SdkException;
import unnamed.PermissionChecker;
import unnamed.SessionManager;
import unnamed.StatsTracker;

public class DisplaySdk {
    public DeviceInfo deviceInfo;
    private String appId;

    public HashMap<String, AdPlacement> placements;
    private Context context;
    private boolean paused;
    private boolean ready;
    private boolean initialized;

    private boolean debugMode;
    private boolean testMode;
    private boolean sendLogs;




    private RequestHandler requestHandler;

    private LogBuffer logBuffer;

    private EventReporter eventReporter;

    private SessionManager sessionManager = null;


    private static DisplaySdk instance;

    private StatsTracker statsTracker;
    private boolean logEnabled;
    private boolean locationEnabled;

    public void pause() {

        paused = true;
    }

    /**
     * Creates the single instance on the first call; later calls return that same object.
     */
    public static DisplaySdk getInstance() {
        if (instance == null) {
            instance = new DisplaySdk();
        }

        return instance;
    }

    private DisplaySdk() {
        placements = new HashMap<String, AdPlacement>();
        requestHandler = new RequestHandler(appId);
        logBuffer = new LogBuffer();
        eventReporter = new EventReporter(this);
        paused = false;
        ready = false;
        initialized = false;
        debugMode = false;
        testMode = false;
        sendLogs = false;
        logEnabled = false;
        locationEnabled = false;
    }

    /**
     * Readies the SDK for the app: keeps its context and id, and starts the device info and the
     * stats tracker that the device and session JSON come from.
     */
    public void init(Context context, String appId) {
        // Stores the application context so the singleton never holds an Activity.
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.deviceInfo = new DeviceInfo(this.context);
        this.statsTracker = new StatsTracker(appId, this.deviceInfo);
        this.initialized = true;
    }


    public AdPlacement getPlacement(String placementId) throws SdkException {
        if (!initialized) {
            throw new SdkException("calling getPlacement() before calling init()");
        }

        AdPlacement placement = this.placements.get(placementId);

        // A key mapped to null is treated like a missing key, so callers never receive null.
        if (!this.placements.containsKey(placementId) || placement == null) {
            throw new SdkException("No placement with id " + placementId);
        }

        return placement;
    }

    public Context getContext() {
        return context;
    }

    public String getVersion() {
        return "2.0.0.10";
    }

    public void reportError(String errorMessage, String devId) {
        requestHandler.handleError(errorMessage);
        // The buffer is read before it is cleared, so the report carries every message logged
        // since the last error.
        eventReporter.report(this.appId, logBuffer.getContents(), errorMessage, devId, null);
        logBuffer.clear();
    }

    /**
     * Every message is buffered whatever its severity; 2 logs as error, 1 as debug, 0 as info, and
     * any other value is buffered but not printed.
     */
    public void log(String message, int severity, String tag) {

        logBuffer.append(message);

        switch (severity) {
            case 2: {
                Log.e(tag, message);
                break;
            }
            case 1: {
                Log.d(tag, message);
                break;
            }
            case 0: {
                Log.i(tag, message);
                break;
            }
        }
    }

    public JSONObject getDeviceJson() {
        // Needs init first, since statsTracker is only created there.
        return this.statsTracker.getDeviceJson();
    }

    public JSONObject getSessionJson() {
        return this.statsTracker.getSessionJson();
    }

    @SuppressLint("MissingPermission")
    public void collectLocation() {
        try {
            if (this.deviceInfo.isLocationEnabled()) {
                try {
                    // Returns unless at least one of fine or coarse location permission is
                    // granted.
                    if (PermissionChecker.checkPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED &&
                            PermissionChecker.checkPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                                    != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                } catch (Exception ex) {
                    Log.e("io.display.sdk", ex.getLocalizedMessage(), ex);
                    return;
                }

                LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);

                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                criteria.setPowerRequirement(Criteria.POWER_HIGH);

                // Passing true limits the list to enabled providers that meet coarse accuracy with
                // a high power allowance.
                List<String> providers = locationManager.getProviders(criteria, true);

                if (providers != null) {
                    // The first provider with a last-known fix wins; its latitude, longitude and
                    // accuracy are stored as strings, and if none has a fix nothing is stored.
                    for (String provider : providers) {
                        Location location = locationManager.getLastKnownLocation(provider);
                        if (location != null) {
                            // we found a location, store it
                            this.deviceInfo.setLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), String.valueOf(location.getAccuracy()));
                            return;
                        }
                    }
                }
            }
        } catch (NoClassDefFoundError ex) {
            Log.e("io.display.sdk", ex.getLocalizedMessage(), ex);
        }
    }


}
