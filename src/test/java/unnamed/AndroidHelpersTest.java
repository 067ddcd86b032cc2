/*
 * Checks helpers that work on Android classes under Robolectric. These cover how a lifecycle
 * registry follows its activity, config fallbacks when the asset is absent, Bundle-to-JSON
 * conversion with its skipped and null values, and package data (first install time and a
 * signature cut to its first 16 bytes).
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.sylatec.library.util.BundleUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The helpers that work on Android classes. */
@RunWith(RobolectricTestRunner.class)
public class AndroidHelpersTest {

    @Test
    public void lifecycleActivityMarksCreatedOnSave() {
        // setup() takes the activity to resumed.
        ActivityController<LifecycleActivity> controller =
                Robolectric.buildActivity(LifecycleActivity.class).setup();
        Lifecycle lifecycle = controller.get().getLifecycle();
        // The injected report fragment moves the registry along with the activity.
        assertEquals(Lifecycle.State.RESUMED, lifecycle.getCurrentState());
        // Pausing and then saving state moves the registry down to CREATED.
        controller.pause().saveInstanceState(new Bundle());
        assertEquals(Lifecycle.State.CREATED, lifecycle.getCurrentState());
    }

    @Test
    public void configsFallBackWithoutTheirAsset() {
        Application app = RuntimeEnvironment.getApplication();
        // With no config asset, the host URL is the built-in path.
        assertEquals("/host/v1/rp", HostConfig.getHostUrl(app));
        // The defaults are hidden strings, handed back as they are stored (empty).
        assertEquals("", ProviderConfig.getClientId(app));
        assertEquals("", ProviderConfig.getServiceId(app));
        assertFalse(ProviderConfig.isHelperInstalled(app));
    }

    @Test
    public void bundleToJson() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putInt("count", 3);
        bundle.putString("name", "kit");
        bundle.putIntArray("ids", new int[]{1, 2});
        bundle.putStringArrayList("tags", new ArrayList<>(Arrays.asList("a", "b")));
        bundle.putString("none", null);
        bundle.putSerializable("price", new BigDecimal("1.50"));
        // A Parcelable Intent, which the JSON result is expected to skip.
        bundle.putParcelable("intent", new Intent("x"));
        JSONObject json = new JSONObject(BundleUtil.getJson(bundle));
        assertEquals(3, json.getInt("count"));
        assertEquals("kit", json.getString("name"));
        assertEquals("[1,2]", json.getJSONArray("ids").toString());
        assertEquals("[\"a\",\"b\"]", json.getJSONArray("tags").toString());
        // A null string value becomes JSONObject.NULL, and its key is kept.
        assertEquals(JSONObject.NULL, json.get("none"));
        // A BigDecimal is written as its text, so "1.50" keeps its trailing zero.
        assertEquals("1.50", json.getString("price"));
        // An Intent is not a value JSON can hold: it is left out.
        assertFalse(json.has("intent"));
        // Six keys: count, name, ids, tags, none and price. The intent is the only one dropped.
        assertEquals(6, json.length());
        // A null Bundle gives null instead of an empty object.
        assertNull(BundleUtil.getJson(null));
    }

    @Test
    public void packageInfo() {
        Application app = RuntimeEnvironment.getApplication();
        // The mutable PackageInfo lets the test set the install time and signatures that the
        // helper then reads.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.firstInstallTime = 1234L;
        // A 20-byte signature with bytes 0 to 19.
        byte[] signature = new byte[20];
        for (int i = 0; i < signature.length; i++) {
            signature[i] = (byte) i;
        }
        info.signatures = new Signature[]{new Signature(signature)};
        assertEquals(1234L, PackageInfoUtil.getFirstInstallTime(app));
        // Only the first 16 of the 20 bytes come back.
        assertArrayEquals(Arrays.copyOf(signature, 16), PackageInfoUtil.getSignatureBytes(app));
        info.signatures = null;
        // With no signatures, the helper returns null.
        assertNull(PackageInfoUtil.getSignatureBytes(app));
    }
}
