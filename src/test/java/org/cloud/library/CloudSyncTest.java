/*
 * Serves a cloud data tree from a temporary folder through the local server. It checks that the
 * start-up sync leaves attributes and files readable through SylaTecSDK. It then checks that a
 * second sync with a failed attribute fetch keeps the old attributes, while the file answer
 * replaces the set of files.
 */
package org.cloud.library;

import static org.junit.Assert.assertEquals;

import com.sylatec.library.SylaTecSDK;
import com.telsanex.twdsty.AppHost;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandInServer;
import unnamed.SdkContext;

/** The app's cloud attributes and files are synced at start and read through SylaTecSDK. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
    /**
     * Created before serve runs and deleted after the class, so the tree lives for the whole
     * class.
     */
    @ClassRule
    public static TemporaryFolder data = new TemporaryFolder();
    private static File app;
    private static StandInServer server;

    @BeforeClass
    public static void serve() throws Exception {
        // Data for the app sits under cloud/ followed by the package name, with files in a files
        // subfolder.
        app = new File(data.getRoot(), "cloud/com.telsanex.twdsty");
        new File(app, "files").mkdirs();
        write("attributes.properties", "greeting=hello\nlevels=12\n");
        // Non-ASCII text written as UTF-8, so the assertion also checks how the content is
        // decoded.
        write("files/news.txt", "Grüße\nfrom the cloud");
        server = StandInServer.start(data.getRoot());
    }

    private static void write(String name, String text) throws Exception {
        Files.write(new File(app, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Polls every 100 ms, up to 100 times (about 10 s), while the file's emptiness still equals
     * present. It returns quietly on timeout, and the assertions after it then fail.
     */
    private static void awaitFile(String name, boolean present) throws InterruptedException {
        for (int i = 0; i < 100 && SylaTecSDK.getCloudFileContent(name).isEmpty() == present; i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void servedAttributesAndFilesAreKept() throws Exception {
        AppHost.startProcess();
        awaitFile("news.txt", true);

        assertEquals("hello", SylaTecSDK.getCloudAttributeValue("greeting", "none"));
        assertEquals("12", SylaTecSDK.getCloudAttributeValue("levels", "none"));
        assertEquals("none", SylaTecSDK.getCloudAttributeValue("unknown", "none"));
        assertEquals("Grüße\nfrom the cloud", SylaTecSDK.getCloudFileContent("news.txt"));
        assertEquals("", SylaTecSDK.getCloudFileContent("missing.txt"));

        // A later sync: the failed attribute fetch keeps the attributes; the file answer replaces the files.
        write("attributes.properties", "greeting=changed\n");
        // After the rename, the next file answer lists later.txt and no news.txt.
        new File(app, "files/news.txt").renameTo(new File(app, "files/later.txt"));
        // Only the next attributes request fails, with status 500.
        server.failNext("analytics-update.skylark.example/v6/c/u", 500);
        CloudSync.Companion.sync(SdkContext.getContext());
        awaitFile("later.txt", true);
        // The new file answer drops news.txt, while the attribute keeps its first value.
        assertEquals("", SylaTecSDK.getCloudFileContent("news.txt"));
        assertEquals("hello", SylaTecSDK.getCloudAttributeValue("greeting", "none"));
    }
}
