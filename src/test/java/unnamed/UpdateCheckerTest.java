/*
 * Drives BaseUpdateChecker, UpdateStore, the URI openers and the default image loader under
 * Robolectric. Class setup starts a StandInServer that serves a PNG from a temporary directory.
 * Before each test, UpdateInitializer is set up with TestConfig, and a checker is built whose
 * onUpdateFound adds to found. Installed packages are faked through the shadow package manager,
 * and waitFor pumps the main looper so that posted callbacks run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    private static final String GAME = "com.other.game";
    private Application app;
    /**
     * Filled by onUpdateFound; tests read it only after waitFor or an explicit idle of the main
     * looper.
     */
    private final List<AppSettings> found = new ArrayList<>();
    private BaseUpdateChecker checker;

    @BeforeClass
    public static void startServer() throws Exception {
        File data = Files.createTempDirectory("update").toFile();
        File png = new File(data, "images.example/update/banner.png");
        png.getParentFile().mkdirs();
        // An 80 by 40 image: the left half keeps the default black of TYPE_INT_RGB, and columns 40
        // to 79 are set to green.
        BufferedImage image = new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 40; x < 80; x++) {
            for (int y = 0; y < 40; y++) {
                image.setRGB(x, y, 0x00ff00);
            }
        }
        ImageIO.write(image, "png", png);
        StandInServer.start(data);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UpdateInitializer.init(app, new TestConfig());
        checker = new BaseUpdateChecker(app, "store") {
            @Override
            public void onUpdateFound(AppSettings appSettings) {
                found.add(appSettings);
            }
        };
    }

    @Test
    public void updateOfMissingPackageIsRecordedAndFound() {
        AppSettings info = offer(12);
        // com.other.game is not installed, so the offer of version 12 with patch 3 is recorded and
        // reported.
        checker.checkAsync(info);
        waitFor(() -> !found.isEmpty());
        assertEquals(info, found.get(0));
        UpdateRecord record = UpdateStore.getRecord(app, GAME);
        assertEquals(UpdateRecord.STATUS_RECORDED, record.status);
        assertEquals(12, record.versionCode);
        assertEquals(3, record.patchVersion);
        assertEquals("store", record.channel);
        // the record now forbids another try within the config's popup interval
        assertFalse(checker.checkNow(offer(13)));
    }

    @Test
    public void newerInstalledVersionOrNoPatchIsNotOffered() throws Exception {
        // Version 20 is installed, which is newer than the offered 12, so nothing should be found.
        install(20, "aa");
        checker.checkAsync(offer(12));
        AppSettings noPatch = offer(30);
        // A patch version of -1 makes checkNow refuse at once.
        noPatch.patchVersion = -1;
        assertFalse(checker.checkNow(noPatch));
        // Sleeping and then idling the main looper gives the async check time to report, had it
        // found anything.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(found.isEmpty());
        assertEquals(UpdateRecord.STATUS_NONE, UpdateStore.getRecord(app, GAME).status);
    }

    @Test
    public void cachedApkSignedDifferentlyIsDownloadedAgain() throws Exception {
        // Installed version 10 is signed "aa", while the file at the APK's cache path exists and
        // reads as version 13 signed "bb".
        install(10, "aa");
        AppSettings info = offer(12);
        File apk = FileUtils.getApkFile(app, info);
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        PackageInfo cached = packageInfo(13, "bb");
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), cached);
        // A cached APK whose signer differs from the installed app's makes checkNow return true.
        assertTrue(checker.checkNow(info));

        // the same signer and a newer cached version: no download
        app.getSharedPreferences(UpdateStore.PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        cached.signatures = new Signature[]{new Signature("aa")};
        assertFalse(checker.checkNow(info));
    }

    @Test
    public void openersStartViewIntentOnlyWhenAllowed() {
        AppSettings info = offer(12);
        info.officialUrl = "https://game.example/download";
        String market = "market://details?id=" + GAME;
        // Without openPackage and openOfficialUrl, both openers refuse and start no activity.
        assertFalse(new UriOpener.StringUriOpener().openUrl(app, info, market));
        assertFalse(new UriOpener.UpdateUriOpener().openUrl(app, info, market));
        assertNull(shadowOf(app).getNextStartedActivity());

        info.openPackage = true;
        info.openOfficialUrl = true;
        // With the flags set, the string opener starts ACTION_VIEW on the given market URI.
        assertTrue(new UriOpener.StringUriOpener().openUrl(app, info, market));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(market, intent.getDataString());
        // The update opener views officialUrl instead of the market URI.
        assertTrue(new UriOpener.UpdateUriOpener().openUrl(app, info, market));
        assertEquals(info.officialUrl, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageFromServerIsLoadedIntoView() throws Exception {
        ImageLoader loader = UpdateManager.getInstance().getConfig().getImageLoader();
        assertTrue(loader instanceof DefaultImageLoader);
        ImageView view = new ImageView(app);
        // Asked for 40 by 20, the loader halves the 80 by 40 image. Pixel (5,5) maps into the
        // black left half, and (35,5) maps to column 70, which is green.
        loader.loadTo(app, "http://images.example/update/banner.png", view, 40, 20);
        waitFor(() -> view.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(40, bitmap.getWidth());
        assertEquals(20, bitmap.getHeight());
        assertEquals(Color.BLACK, bitmap.getPixel(5, 5));
        assertEquals(Color.GREEN, bitmap.getPixel(35, 5));
        assertNotNull(StandInServer.get().await("images.example/update/banner.png", 1000));

        // a missing image gives the callback null
        Bitmap[] missing = {bitmap};
        // The server has no file at this path, so the callback gets null; the array starts
        // non-null to tell a null delivery apart from no call at all.
        loader.load(app, "http://images.example/update/missing.png", new ImageLoader.ImageLoadCallback() {
            @Override
            public void onBitmapLoaded(Bitmap loaded) {
                missing[0] = loaded;
            }

            @Override
            public void onPathLoaded(String path) {
            }
        }, 40, 20);
        waitFor(() -> missing[0] == null);
    }

    @Test
    public void configFallsBackWhenClassesAreMissing() {
        // An unknown class name yields null rather than an exception.
        assertNull(UpdateConfig.newInstanceForClassName("org.example.NoSuchDownloader"));
        // TestConfig's createDownloader returns null, and getDownloader passes that null on.
        assertNull(new TestConfig().getDownloader());
    }

    /**
     * Offers the given version of GAME with patch version 3, so checks treat it as patchable
     * unless a test sets -1.
     */
    private static AppSettings offer(int versionCode) {
        AppSettings info = new AppSettings();
        info.packageName = GAME;
        info.versionCode = versionCode;
        info.patchVersion = 3;
        info.url = "https://game.example/game.apk";
        return info;
    }

    /**
     * Builds a PackageInfo for GAME with one signature, used both for installs and as the cached
     * APK's archive info.
     */
    private static PackageInfo packageInfo(int versionCode, String signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        info.versionCode = versionCode;
        info.signatures = new Signature[]{new Signature(signature)};
        return info;
    }

    private void install(int versionCode, String signature) {
        shadowOf(app.getPackageManager()).installPackage(packageInfo(versionCode, signature));
    }

    private static void waitFor(BooleanSupplier condition) {
        // Polls for up to 5 s, idling the main looper between tries 10 ms apart; the final assert
        // reads the condition again, so a timeout fails the test.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * A config with no downloader, icon resource 0 and a fixed official URL.
     */
    static class TestConfig extends UpdateConfig {
        @Override
        protected Downloader createDownloader() {
            return null;
        }

        @Override
        public int getNotificationIconRes() {
            return 0;
        }

        @Override
        public String getOfficialUrl() {
            return "https://game.example/";
        }
    }
}
