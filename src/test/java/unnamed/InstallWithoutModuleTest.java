package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The analytics framework installed without a module class, which install allows. */
@RunWith(RobolectricTestRunner.class)
public class InstallWithoutModuleTest {
    @Test
    public void lifecycleIsTrackedWithoutAModuleClass() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AnalyticsInstaller.init(app);
        // install is given null for the module class. Setting up one activity must still reach the
        // remote service as a session count of 1.
        AnalyticsInstaller.install(app, null);
        Robolectric.buildActivity(Activity.class).setup();
        // The started activity's count reached the service.
        assertEquals(1, AnalyticsInstaller.getRemoteService(app).getSessionCount());
    }
}
