/*
 * Exercises the DisplaySdk singleton. It covers placement lookup before and after init, error
 * reports that carry the buffered log and then clear it, location collection that depends on
 * permission, and AdInstance.finish removing its request from the placement. Each test resets the
 * private static instance through reflection, so the tests don't share SDK state. Network sends go
 * to the local server started once for the class, and awaitBodies polls the requests that server
 * received.
 */
package io.display.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import standin.StandInServer;
import unnamed.AdInstance;
import unnamed.OmSession;
import unnamed.SdkException;

@RunWith(RobolectricTestRunner.class)
public class DisplaySdkTest {
    private Application app;
    private DisplaySdk sdk;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server is not kept here; awaitBodies reaches it later through StandInServer.get().
        StandInServer.start(null);
    }

    @Before
    public void setUp() throws Exception {
        // a fresh singleton for each test: the SDK's statics outlive the test's Application
        setField(DisplaySdk.class, null, "instance", null);
        app = RuntimeEnvironment.getApplication();
        sdk = DisplaySdk.getInstance();
    }

    @Test
    public void placementNeedsInitAndAKnownId() throws Exception {
        // The id is present, yet the lookup still fails, which shows that the init check comes
        // before the id lookup.
        sdk.placements.put("p1", new AdPlacement() { });
        try {
            sdk.getPlacement("p1");
            fail();
        } catch (SdkException e) {
            assertEquals("calling getPlacement() before calling init()", e.getMessage());
        }
        // After init, a placement put into the map is returned as the same object.
        sdk.init(app, "app-1");
        AdPlacement placement = new AdPlacement() { };
        sdk.placements.put("p2", placement);
        assertSame(placement, sdk.getPlacement("p2"));
        try {
            // An unknown id also throws SdkException; its message is not checked.
            sdk.getPlacement("p3");
            fail();
        } catch (SdkException expected) {
        }
    }

    @Test
    public void reportErrorSendsBufferedLogAndEmptiesIt() throws Exception {
        sdk.init(app, "app-1");
        // Buffered log lines are joined, each ending in a newline, as the expected "first
        // line\nsecond line\n" shows.
        sdk.log("first line", 0, "test");
        sdk.log("second line", 7, "test");
        sdk.reportError("boom", "dev-9");
        // The second report finds the buffer already emptied by the first report, so its log is
        // "".
        sdk.reportError("again", "dev-9");
        List<JSONObject> reports = awaitBodies("display-sdk.example/sdk/report", 2);
        // The reports are sent off the calling thread and may arrive in either order, so they are
        // told apart by their error field.
        JSONObject first = reports.get(0).getString("error").equals("boom") ? reports.get(0) : reports.get(1);
        JSONObject second = first == reports.get(0) ? reports.get(1) : reports.get(0);
        assertEquals("first line\nsecond line\n", first.getString("log"));
        assertEquals("dev-9", first.getString("devId"));
        assertEquals("app-1", first.getString("app"));
        assertEquals("", second.getString("log"));
        // Each reportError also sends to the error endpoint; at least one of those bodies must
        // carry "boom".
        assertTrue(awaitBodies("display-sdk.example/sdk/error", 2).stream()
                .anyMatch(error -> error.optString("error").equals("boom")));
    }

    @Test
    public void collectLocationStoresLastKnownLocation() throws Exception {
        sdk.init(app, "app-1");
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(manager);
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(12.5);
        location.setLongitude(-3.25);
        location.setAccuracy(8f);
        shadow.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        // Without location permission nothing is stored, even though a last known GPS fix exists.
        sdk.collectLocation();
        assertFalse(sdk.getDeviceJson().has("location"));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        sdk.collectLocation();
        JSONObject stored = sdk.getDeviceJson().getJSONObject("location");
        // Values are stored as strings in Java's double and float formatting: 12.5 gives "12.5",
        // -3.25 gives "-3.25" and 8f gives "8.0".
        assertEquals("12.5", stored.getString("lat"));
        assertEquals("-3.25", stored.getString("lng"));
        assertEquals("8.0", stored.getString("accuracy"));
    }

    @Test
    public void finishRemovesRequestAndTellsListener() throws Exception {
        sdk.init(app, "app-1");
        AdPlacement placement = new AdPlacement() { };
        AdRequest request = new AdRequest();
        // The request is registered under unit-1 through reflection, so that finish can find it by
        // the ad's unit id.
        setField(AdRequest.class, request, "adUnitId", "unit-1");
        ((List<AdRequest>) getField(AdPlacement.class, placement, "requests")).add(request);
        sdk.placements.put("p1", placement);
        // calls[0] counts listener callbacks and calls[1] counts OM session finishes.
        final int[] calls = new int[2];
        // An instance initializer fills the ad's fields so that it points to placement p1 and
        // request unit-1.
        AdInstance ad = new AdInstance() {
            {
                placementId = "p1";
                adUnitId = "unit-1";
                listener = changed -> calls[0]++;
                omSession = new OmSession() {
                    @Override
                    public void finish() {
                        calls[1]++;
                    }
                };
            }

            @Override
            public void load(Context context) {
            }
        };
        ad.finish();
        assertEquals(1, calls[0]);
        assertEquals(1, calls[1]);
        try {
            // After finish, the request is gone from the placement, so the lookup throws.
            placement.getRequest("unit-1");
            fail();
        } catch (SdkException expected) {
        }
        ad.finish();
        // A second finish does not finish the OM session again.
        assertEquals(1, calls[1]);
    }

    /**
     * Polls every 20 ms for up to 5000 ms, parsing the body of each received request whose host
     * plus path matches. It stops once count is reached or the deadline passes, and then asserts
     * exactly count, so extra requests fail too. A body that is not JSON fails with an
     * AssertionError.
     */
    private static List<JSONObject> awaitBodies(String hostAndPath, int count) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        List<JSONObject> reports;
        do {
            Thread.sleep(20);
            reports = StandInServer.get().received().stream()
                    .filter(r -> (r.host + r.path).equals(hostAndPath))
                    .map(r -> {
                        try {
                            return new JSONObject(r.bodyText());
                        } catch (Exception e) {
                            throw new AssertionError(e);
                        }
                    }).collect(Collectors.toList());
        } while (reports.size() < count && System.currentTimeMillis() < end);
        assertEquals(count, reports.size());
        return reports;
    }

    /**
     * A null target sets a static field, as setUp does for the singleton.
     */
    private static void setField(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static Object getField(Class<?> type, Object target, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
