/*
 * Shows that an init with no store still lets getQueryId answer for an explicit store, while
 * onEvent returns null until setStore names one.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShuzilmNoChannelTest {
    @Test
    public void onEventWaitsForTheStore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShuzilmWrapper.init(context, "app-1", null);
        // Joins init's "SMI" thread so the checks below see init finished.
        ShuzilmTest.awaitInit();
        assertNotNull(ShuzilmWrapper.getQueryId(context, "play", null));
        assertNull(ShuzilmWrapper.onEvent(context, "open", null, null, null));
        ShuzilmWrapper.setStore(context, "play");
        assertNotNull(ShuzilmWrapper.onEvent(context, "open", null, null, null));
    }
}
