/*
 * Checks AnalyticsInstaller before the start-up and after it. Before it, settings are the
 * defaults, there is no remote service, install is refused, and events and listeners are queued.
 * After AppHost.startProcess, the remote service exists, resumeInstall adds no second network
 * reporter, and the queued listener is applied once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.sylatec.library.AnalyticsConfig;
import com.telsanex.twdsty.AppHost;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The analytics framework before and after the app's start-up. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsStartTest {
    /**
     * Counts the listener's collectStatus calls, so that the double registration can be shown to
     * apply only once.
     */
    private int collected;

    @Test
    public void beforeInitThenStarted() throws Exception {
        StandInServer.start(null);
        Application app = RuntimeEnvironment.getApplication();
        // Without a service the settings are the keys' defaults.
        assertTrue(AnalyticsInstaller.getBooleanConfig(FeatureKey.ENABLE_UPLOAD_INNER_EVENT));
        // 30 is the key's default when no service is connected.
        assertEquals(30L, AnalyticsInstaller.getLongConfig(FeatureKey.APPROACH_NEXT_DAY_UPLOAD_STRATEGY_PERCENT));
        assertNull(AnalyticsInstaller.getRemoteService(app));
        try {
            // Before the start-up, install with AnalyticsConfig throws InitializationException.
            AnalyticsInstaller.install(app, AnalyticsConfig.class);
            fail();
        } catch (InitializationException expected) {
        }
        // Event id 2001 is sent before the start-up; the last assertion checks that it is never
        // recorded.
        EventBuilder.createNamed("early").sendEvent(2001);
        Analytics.Listener listener = new Analytics.Listener() {
            @Override
            public void collectStatus(Bundle status) {
                collected++;
                status.putString("game_s", "on");
            }
        };
        AnalyticsInstaller.addListener(listener);
        // The same listener is added twice, yet collected is expected to be 1.
        AnalyticsInstaller.addListener(listener);

        AppHost.startProcess();
        assertTrue(AnalyticsInstaller.getRemoteService(app) != null);
        // A reconnection registers no second network reporter.
        Field reporters = RequestSender.class.getDeclaredField("listeners");
        reporters.setAccessible(true);
        // The static listeners list of RequestSender is read through reflection to compare its
        // size before and after resumeInstall.
        int registered = ((List<?>) reporters.get(null)).size();
        AnalyticsInstaller.resumeInstall();
        assertEquals(registered, ((List<?>) reporters.get(null)).size());
        // The queued listener reaches AppConfig once (its registration runs on the dispatcher).
        Bundle status = null;
        // Polls up to 50 times at 100 ms each. Since collected starts at 0, at least one pass
        // runs, so status is set.
        for (int tries = 0; tries < 50 && collected == 0; tries++) {
            Thread.sleep(100);
            status = AppConfig.getInstance().collectStatus();
        }
        assertEquals(1, collected);
        assertEquals("on", status.getString("game_s"));

        // The dispatcher's looper is paused, so the late event must be recorded without the
        // dispatcher running.
        shadowOf(AppConfig.getInstance().getDispatcher().getHandler().getLooper()).pause();
        EventBuilder.createNamed("late").sendEvent(2002);
        assertEquals("late", GameEventsTest.recorded(2002, 1).get(0).getModuleName());
        assertEquals(0, GameEventsTest.recorded(2001, 0).size());
    }
}
