/*
 * Checks that PushSdk has only default values before the app process starts, and that it takes its
 * app id and product id from the manifest once AppHost.startProcess runs.
 */
package com.peltevio.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.telsanex.twdsty.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushConfigTest {
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start(null);
    }

    @Test
    public void configuredFromTheManifestAtStartUp() throws Exception {
        assertEquals("0", PushSdk.getConfig().getAppId());
        assertNull(PushSdk.getConfig().getPid());
        // Before start-up there is no configuration, so initialize must fail; any Exception type
        // passes.
        try {
            PushSdk.initialize();
            fail("initialize without a configuration must throw");
        } catch (Exception expected) {
        }

        // Starting the process loads the manifest values and sets up the navigator and app context
        // checked below.
        AppHost.startProcess();
        assertEquals("twdsty-push", PushSdk.getConfig().getAppId());
        assertEquals("twdsty-product", PushSdk.getConfig().getPid());
        assertNotNull(NavigatorProvider.getNavigator());
        assertNotNull(PushSdk.getAppContext());
    }
}
