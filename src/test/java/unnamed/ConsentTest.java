/*
 * Checks how the SDK works out Europe membership and the MCC from the telephony shadow, and how a
 * personalized-ad consent change is stored and posted to the GDPR host. Each test starts the app
 * process again with a German SIM country. One StandInServer, started for the whole class, records
 * every request, and the helpers filter those records by host and path prefix. The consent test
 * counts GDPR requests before acting, so uploads from start-up or from earlier tests do not shift
 * the indexes it checks afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.sylatec.library.BuildConfig;
import com.sylatec.library.SylaTecSDK;
import com.sylatec.library.SylatecUtils;
import com.telsanex.twdsty.AppHost;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowTelephonyManager;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import standin.StandInServer;

/** Country, Europe, personalized-ad consent and its upload to the GDPR host. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    /**
     * Host plus path prefix that marks a request as a consent upload. It is compared against host
     * + path, which carry no scheme.
     */
    private static final String GDPR = "analytics-pri-api.skylark.example/v1/gdpr/";
    /**
     * Shared by every test in the class, so its received list grows across tests and indexes must
     * be taken relative to a count read first.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StandInServer.start(null);
    }

    @Before
    public void startApp() throws Exception {
        // a European SIM, so start-up does not agree for the user
        telephony().setSimCountryIso("de");
        AppHost.startProcess();
    }

    @Test
    public void deviceCountryDecidesEuropeAndMcc() {
        // isEurope reads the SIM country on each call, so switching it to us flips the answer
        // without a restart.
        assertTrue(SylaTecSDK.isEurope());
        telephony().setSimCountryIso("us");
        assertFalse(SylaTecSDK.isEurope());

        // With no SIM operator set the MCC is empty. With operator 26201 it is the first three
        // digits, 262.
        assertEquals("", SylatecUtils.getMccCountryCode());
        telephony().setSimOperator("26201");
        assertEquals("262", SylatecUtils.getMccCountryCode());
    }

    @Test
    public void eachChangeIsStoredAndUploadedOnce() throws Exception {
        Context context = SdkContext.getContext();
        assertFalse(SylaTecSDK.isPersonalizedAdEnable());
        // Baseline count, so the two uploads below are expected at indexes before and before + 1.
        int before = gdprRequests().size();

        // Returns true when the value changes and is accepted. assertUploaded then expects record
        // status 1 for agree and 0 for disagree.
        assertTrue(PersonalAdUploader.setPersonalAdAgree(context, true));
        assertTrue(SylaTecSDK.isPersonalizedAdEnable());
        assertUploaded(before, 1);

        // The public SDK setter leads to the same upload, here with status 0 at the next index.
        SylaTecSDK.setPersonalizedAdAgree(false);
        assertFalse(SylaTecSDK.isPersonalizedAdEnable());
        assertUploaded(before + 1, 0);

        // the same value again sends nothing
        assertFalse(PersonalAdUploader.setPersonalAdAgree(context, false));
        // without a network the value is neither stored nor sent; the same choice online is sent
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline step.
        NetworkInfo network = manager.getActiveNetworkInfo();
        ShadowConnectivityManager connectivity = shadowOf(manager);
        // A null active network makes the device look offline to the SDK.
        connectivity.setActiveNetworkInfo(null);
        assertFalse(PersonalAdUploader.setPersonalAdAgree(context, true));
        assertFalse(SylaTecSDK.isPersonalizedAdEnable());
        // Gives any stray upload time to arrive; the count must still be before + 2 afterwards.
        Thread.sleep(500);
        assertEquals(before + 2, gdprRequests().size());
        connectivity.setActiveNetworkInfo(network);
        // This is the same value as the refused offline attempt. Because that value was never
        // stored, it counts as a change now and is uploaded with status 1.
        assertTrue(PersonalAdUploader.setPersonalAdAgree(context, true));
        assertUploaded(before + 2, 1);
    }

    @Test
    public void answerIsParsedAndAMalformedOneGivesNoRecords() throws Exception {
        Context context = SdkContext.getContext();
        // Sends one record synchronously to the GDPR report host and parses the answer with
        // UploadResponseParser. A code of 0 is the success case checked here.
        Result<List<UploadRecord>> result = new RequestSender<List<UploadRecord>>(context,
                new UploadRequest(context, Collections.singletonList(new UploadRecord("FDS_1001", "MDS_2003", 1)),
                        BuildConfig.GDPR_REPORT_HOST), new UploadResponseParser()).executeSync();
        assertEquals(0, result.code);
        UploadRecord record = result.data.get(0);
        // The parsed record echoes the sent f_id, d_id and status and carries a positive upload
        // time.
        assertEquals("FDS_1001/MDS_2003/1", record.f_id + "/" + record.d_id + "/" + record.status);
        assertTrue(record.uploadTime > 0);

        // A 200 answer whose only result has f_id but no d_id or status. The parser gives null
        // data instead of a partial record.
        Response malformed = new Response.Builder().request(new Request.Builder().url("http://" + GDPR).build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create("{\"results\":[{\"f_id\":\"FDS_1001\"}]}", MediaType.get("application/json")))
                .build();
        assertNull(new UploadResponseParser().parse(malformed).data);
    }

    /**
     * Shadow of the application's TelephonyManager, through which the tests set the SIM country
     * and operator.
     */
    private static ShadowTelephonyManager telephony() {
        return shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE));
    }

    /**
     * Keeps the received requests in arrival order, but only those whose host + path starts with
     * GDPR.
     */
    private static List<StandInServer.Received> gdprRequests() {
        List<StandInServer.Received> requests = new ArrayList<StandInServer.Received>();
        for (StandInServer.Received r : server.received()) {
            if ((r.host + r.path).startsWith(GDPR)) {
                requests.add(r);
            }
        }
        return requests;
    }

    /** The index-th upload arrives with the one consent record and its state. */
    private static void assertUploaded(int index, int status) throws Exception {
        // Polls for up to five seconds for the request at index. If it never arrives, the get
        // below throws IndexOutOfBoundsException and the test fails.
        long end = System.currentTimeMillis() + 5000;
        while (gdprRequests().size() <= index && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        JSONObject body = new JSONObject(gdprRequests().get(index).bodyText());
        // Each upload names the SDK's client id. Only the first record is checked, against the
        // fixed FDS_1001/MDS_2003 pair and the expected status.
        assertEquals(SdkContext.getClientId(), body.getString("client_id"));
        JSONObject record = body.getJSONArray("records").getJSONObject(0);
        assertEquals("FDS_1001/MDS_2003/" + status,
                record.getString("f_id") + "/" + record.getString("d_id") + "/" + record.getInt("status"));
    }
}
