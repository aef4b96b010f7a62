/*
 * Robolectric tests of LoopUtils' screenshot calls and of sharing a screenshot, run with native
 * graphics so bitmaps hold real pixels. Before each test a 200x100 PNG, red on the left half and
 * blue on the right, is written to the cache, and the system property shortcut.screen names it.
 * ShortCutSDK reads that property as the phone's screen and reads shortcut.rect as the dragged
 * region. Both properties are cleared after each test so none leaks into the next.
 */
package com.privolor.phonetool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.privolor.phonetool.ImgSDK.TrackActivity;
import com.privolor.phonetool.ImgSDK.TrackSDK;
import com.privolor.phonetool.Util.LoopUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Bitmap screen;

    /** A 200x100 screen: red on the left half, blue on the right. */
    @Before
    public void makeScreen() throws Exception {
        screen = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        screen.eraseColor(Color.RED);
        // Source stride 100 matches the 100-wide pixel array; x 100, y 0, 100x100 paints columns
        // 100 to 199 of every row blue.
        screen.setPixels(blue(100 * 100), 0, 100, 100, 0, 100, 100);
        File file = new File(app.getCacheDir(), "screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG at quality 100 is lossless, so a decoded file can be compared pixel for pixel
            // with sameAs.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("shortcut.screen", file.getPath());
    }

    @After
    public void clearSettings() {
        // System properties live for the whole JVM, so both are cleared even though only one test
        // sets shortcut.rect.
        System.clearProperty("shortcut.screen");
        System.clearProperty("shortcut.rect");
    }

    private static int[] blue(int n) {
        int[] pixels = new int[n];
        java.util.Arrays.fill(pixels, Color.BLUE);
        return pixels;
    }

    @Test
    public void cutFullSavesTheScreen() {
        // trackImg is unset here, so FloatUtil.getTrackImg gives false.
        assertTrue(screen.sameAs(BitmapFactory.decodeFile(LoopUtils.cutFull("full"))));
    }

    @Test
    public void cutFullByRecordingAsksForScreenCapture() throws Exception {
        // commit writes at once, so the preference is in place before the worker thread starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("trackImg", true).commit();
        // cutFull runs on its own thread because it blocks, while this thread drives the main
        // looper that its posted work needs.
        FutureTask<String> cut = new FutureTask<>(() -> LoopUtils.cutFull("full"));
        new Thread(cut).start();
        while (!cut.isDone()) {
            // The capture's retries and its 8 second time-out run on the host's clock.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            // The short real sleep lets the worker thread move on between steps of the main
            // looper.
            Thread.sleep(10);
        }
        // cutFull finishes with an empty path before any capture result is delivered below.
        assertEquals("", cut.get());
        Intent track = shadowOf(app).getNextStartedActivity();
        assertEquals(TrackActivity.class.getName(), track.getComponent().getClassName());
        // setup() takes the activity through create, start and resume with the intent that was
        // started.
        Activity activity = Robolectric.buildActivity(TrackActivity.class, track).setup().get();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TrackSDK.projectionManager.createScreenCaptureIntent().getComponent(), capture.getComponent());
        // An OK result with an empty data intent must be enough for the activity to finish.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cutRectSavesThatPartOfTheScreen() {
        // Rect(90, 10, 130, 40) is 40 wide and 30 high and straddles the colour border at x 100:
        // local x 9 is screen x 99 (red), and local x 10 is screen x 100 (blue); local row 29 is
        // screen row 39.
        Bitmap cut = BitmapFactory.decodeFile(LoopUtils.cutRect(new Rect(90, 10, 130, 40)));
        assertEquals(40, cut.getWidth());
        assertEquals(30, cut.getHeight());
        assertEquals(Color.RED, cut.getPixel(9, 0));
        assertEquals(Color.BLUE, cut.getPixel(10, 29));
    }

    @Test
    public void listenersGetTheScreenAndTheDraggedRegion() {
        // Dragged region x 100 to 150 over the full height: a 50x100 cut lying wholly in the blue
        // half.
        System.setProperty("shortcut.rect", "100,0,150,100");
        AtomicReference<String> full = new AtomicReference<>();
        AtomicReference<String> cut = new AtomicReference<>();
        AtomicReference<Rect> rect = new AtomicReference<>();
        // The asserts read the references straight afterwards, so each of these calls must hand
        // its result over before it returns.
        LoopUtils.AllcutFull(full::set);
        LoopUtils.cutRectImg((success, path) -> cut.set(path));
        LoopUtils.getRectData((success, data) -> rect.set(data));
        assertTrue(screen.sameAs(BitmapFactory.decodeFile(full.get())));
        assertTrue(Bitmap.createBitmap(screen, 100, 0, 50, 100).sameAs(BitmapFactory.decodeFile(cut.get())));
        assertEquals(new Rect(100, 0, 150, 100), rect.get());
    }

    @Test
    public void tappedScreenshotIsSharedThroughTheFileProvider() throws Exception {
        // The share intent that this command leads to must be the next activity started on the
        // application.
        new Host().run("截图全屏并分享");
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.privolor.phonetool.fileprovider", uri.getAuthority());
        // Opening the URI through the content resolver shows that the provider serves the saved
        // PNG.
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertTrue(screen.sameAs(BitmapFactory.decodeStream(in)));
        }
    }
}
