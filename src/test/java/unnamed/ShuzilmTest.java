/*
 * Checks that ShuzilmWrapper refuses work before init and answers after it, with awaitInit joining
 * init's background thread between the two phases.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShuzilmTest {
    /** Waits for init's own thread to finish. */
    static void awaitInit() throws InterruptedException {
        // Each thread named "SMI" is joined for up to 5 s; if none is alive, the method returns at
        // once.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("SMI".equals(thread.getName())) {
                thread.join(5000);
            }
        }
    }

    @Test
    public void notReadyBeforeInitThenAnswers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<String> heard = new ArrayList<>();
        ShuzilmListener listener = new ShuzilmListener() {
            @Override
            public void handler(String queryId) {
                heard.add(queryId);
            }
        };
        // Before init, setData returns -1 and the lookups return null, even after setStore.
        assertEquals(-1, ShuzilmWrapper.setData("k", "v"));
        assertNull(ShuzilmWrapper.getQueryId(context, "play", null));
        ShuzilmWrapper.setStore(context, "play");
        assertNull(ShuzilmWrapper.onEvent(context, "open", null, null, listener));

        ShuzilmWrapper.init(context, "app-1", "play");
        awaitInit();
        String id = ShuzilmWrapper.getQueryId(context, "play", null);
        // The id must be 32 lowercase hex digits and must differ for another store.
        assertTrue(id, id.matches("[0-9a-f]{32}"));
        assertTrue(!id.equals(ShuzilmWrapper.getQueryId(context, "other", null)));
        assertEquals(0, ShuzilmWrapper.setData("k", "v"));
        Map answer = ShuzilmWrapper.onEvent(context, "open", null, null, listener);
        assertNotNull(answer);
        assertEquals(id, answer.get("queryId"));
        // By the time onEvent returns, the listener has already been called with the same id.
        assertEquals(id, heard.get(0));
    }
}
