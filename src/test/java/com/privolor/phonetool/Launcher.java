/*
 * Runs the app in the Robolectric host for manual use. It prepares a camera and, if asked,
 * connects the accessibility service. It lists every tab's grid items, then renders the first page
 * to a PNG. When an action name is given, it taps that action and reports the intents started, the
 * latest toast and any accessibility global actions. It also compares a snapshot of device state
 * taken before and after the tap.
 */
package com.privolor.phonetool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.xiaoyi.intentsdklibrary.SDK.Action.ActionAsService;

import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric, the Android host here; not a test. It prints each tab with
 * its grid items, writes target/screen.png, and with -Daction=NAME taps that item and prints what
 * the app did (-Daccessibility=on connects the app's accessibility service first). README says how.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {Host.MediaKeys.class, Host.StatusBar.class})
public class Launcher {
    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CameraManager cameraManager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Camera 0 is registered and its torch set off, so state() can read a torch mode before
        // any action runs.
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        cameraManager.setTorchMode("0", false);
        // Connected only when the accessibility property is on; otherwise null, and global actions
        // are not printed later.
        ActionAsService service = "on".equals(System.getProperty("accessibility")) ? Host.connectAccessibility() : null;
        Host host = new Host();
        TabLayout tabs = (TabLayout) host.activity.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            GridView grid = host.grid(i);
            System.out.println("[" + tabs.getTabAt(i).getText() + "]");
            // Views are built straight from the adapter, so items that are not laid out on screen
            // are listed too.
            for (int j = 0; j < grid.getAdapter().getCount(); j++) {
                View item = grid.getAdapter().getView(j, null, grid);
                System.out.println("  " + ((TextView) item.findViewById(R.id.id_name)).getText()
                        + "  (" + ((TextView) item.findViewById(R.id.id_detail)).getText() + ")");
            }
        }
        // Returns to the first page and runs the looper 1.5 s, so the picture shows that page
        // after the walk over all tabs.
        host.grid(0);
        Host.idle(1500);
        View screen = host.activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows the screen qualifiers in
        // @Config.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist under the working directory, or the stream cannot
        // be opened.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
        String action = System.getProperty("action");
        if (action == null) {
            return;
        }
        View item = host.item(action);
        if (item == null) {
            System.out.println("no action named " + action);
            return;
        }
        // Snapshot taken before the tap, compared key by key with the one taken after it.
        Map<String, Object> before = state(app);
        System.out.println("tap: " + action);
        item.performClick();
        // Waits up to 30 s for the action's DoAutoBean; a time-out just returns null and the run
        // goes on. The extra 300 ms lets late UI work finish.
        host.awaitDone(30);
        Host.idle(300);
        // Drains every activity start, in the order the app made them.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + intent + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
        }
        // Only the latest toast is printed; earlier toasts in the run are not shown.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (service != null) {
            System.out.println("global actions: " + shadowOf(service).getGlobalActionsPerformed());
        }
        Map<String, Object> after = state(app);
        for (String key : after.keySet()) {
            // Values are compared with equals, so booleans, ints and the media key string compare
            // by value. Only changed keys print, for example "ringer mode: 2 -> 1" when a normal
            // ringer switches to vibrate.
            if (!after.get(key).equals(before.get(key))) {
                System.out.println(key + ": " + before.get(key) + " -> " + after.get(key));
            }
        }
    }

    // A LinkedHashMap keeps insertion order, so changed keys always print in the same order. The
    // shade and media key entries come from Host's recording shadows.
    private static Map<String, Object> state(Application app) {
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("wifi", ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        state.put("bluetooth", BluetoothAdapter.getDefaultAdapter().isEnabled());
        state.put("torch", shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).getTorchMode("0"));
        state.put("ringer mode", ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        // Before any wake lock is made, getLatestWakeLock returns null, which counts as not held.
        state.put("screen wake lock", wakeLock != null && wakeLock.isHeld());
        state.put("notification shade open", Host.StatusBar.expanded);
        state.put("media keys", Host.MediaKeys.events.toString());
        return state;
    }
}
