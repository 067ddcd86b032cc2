/*
 * Resumes the game activity before each test, then checks SylaTecSDK's sharing. Text goes through
 * a chooser wrapping a plain-text ACTION_SEND, and an image goes straight to ACTION_SEND with a
 * readable content uri. Undecodable bytes, null, or a paused activity start nothing. Native
 * graphics mode lets bitmaps really be encoded, decoded and compared.
 */
package com.sylatec.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.telsanex.twdsty.AppHost;
import com.telsanex.twdsty.UnityPlayerActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/** Sharing text and images from the resumed game activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    /**
     * Kept so a test can pause the activity and check that sharing then starts nothing.
     */
    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start(null);
    }

    @Before
    public void startGame() throws Exception {
        AppHost.startProcess();
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Lossless PNG bytes, so the image read back can be compared pixel by pixel with the original.
     */
    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Takes the next started activity, requires it to be a chooser wrapping a plain-text
     * ACTION_SEND, and returns the wrapped intent.
     */
    private Intent chooserTarget() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, target.getAction());
        assertEquals("text/plain", target.getType());
        return target;
    }

    @Test
    public void shareTextOpensTheChooserAlsoFromAnotherThread() throws Exception {
        SylaTecSDK.shareText("Share", "Subject", "Body");
        Intent target = chooserTarget();
        assertEquals("Subject", target.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", target.getStringExtra(Intent.EXTRA_TEXT));

        // A share called from another thread is checked only after the main looper runs, so any
        // work the call queued there has finished first.
        Thread thread = new Thread(() -> SylaTecSDK.shareText("Share", "", "Only text"));
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
        target = chooserTarget();
        // An empty subject leaves EXTRA_SUBJECT out instead of sending an empty string.
        assertFalse(target.hasExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Only text", target.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareImageSendsTheImageThroughTheFileProvider() throws Exception {
        Bitmap image = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        // One red pixel among blue makes the comparison catch a flipped or shifted image.
        image.setPixel(1, 2, Color.RED);
        SylaTecSDK.shareImage(png(image));

        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Without the read grant, the receiving app could not open the shared uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The uri must come from the app's share provider; reading it back through the content
        // resolver proves the file holds the image.
        assertEquals("com.telsanex.twdsty.share.provider", uri.getAuthority());
        // Read through the descriptor: closing a ParcelFileDescriptor on the JVM needs java.io opened.
        ParcelFileDescriptor file = activity.getContentResolver().openFileDescriptor(uri, "r");
        try (InputStream in = new FileInputStream(file.getFileDescriptor())) {
            assertTrue(image.sameAs(BitmapFactory.decodeStream(in)));
        }
    }

    @Test
    public void badBytesOrNoActivityStartNothing() {
        // Three bytes can't be decoded as an image and null has no data, so neither call starts
        // anything.
        SylaTecSDK.shareImage(new byte[]{1, 2, 3});
        SylaTecSDK.shareImage(null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // After the pause there is no resumed activity, so neither share starts anything even
        // after the looper has run.
        controller.pause();
        SylaTecSDK.shareText("Share", "Subject", "Body");
        SylaTecSDK.shareImage(png(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
