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
import android.os.Looper;
import android.os.PowerManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.privolor.phonetool.Bean.DoAutoBean;
import com.privolor.phonetool.Util.ActionData;
import com.xiaoyi.intentsdklibrary.SDK.Action.ActionAsService;

import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric, the Android host here; not a test. It prints each tab with
 * its grid items, writes target/screen.png, and with -Daction=NAME taps that item and prints what
 * the app did (-Daccessibility=on connects the app's accessibility service first). README says how.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {
    private final CountDownLatch mDone = new CountDownLatch(1);

    @Test
    public void launch() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        CameraManager cameraManager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        cameraManager.setTorchMode("0", false);
        if ("on".equals(System.getProperty("accessibility"))) {
            connect(Robolectric.setupService(ActionAsService.class));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.id_viewpager);
        String action = System.getProperty("action");
        View tap = null;
        for (int i = 0; i < tabs.getTabCount(); i++) {
            pager.setCurrentItem(i);
            idle(300);
            System.out.println("[" + tabs.getTabAt(i).getText() + "]");
            GridView grid = grid(activity, i);
            for (int j = 0; j < grid.getAdapter().getCount(); j++) {
                View item = grid.getAdapter().getView(j, null, grid);
                String name = ((TextView) item.findViewById(R.id.id_name)).getText().toString();
                System.out.println("  " + name + "  (" + ((TextView) item.findViewById(R.id.id_detail)).getText() + ")");
                if (name.equals(action)) {
                    tap = item;
                }
            }
        }
        pager.setCurrentItem(0);
        idle(1500);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
        if (action == null) {
            return;
        }
        if (tap == null) {
            System.out.println("no action named " + action);
            return;
        }
        EventBus.getDefault().register(this);
        Map<String, Object> before = state(app);
        System.out.println("tap: " + action);
        tap.performClick();
        for (int waited = 0; waited < 300 && !mDone.await(100, TimeUnit.MILLISECONDS); waited++) {
            idle(0);
        }
        idle(300);
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + intent + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Map<String, Object> after = state(app);
        for (String key : after.keySet()) {
            if (!after.get(key).equals(before.get(key))) {
                System.out.println(key + ": " + before.get(key) + " -> " + after.get(key));
            }
        }
    }

    @Subscribe
    public void onDone(DoAutoBean doAutoBean) {
        mDone.countDown();
    }

    static void connect(ActionAsService service) throws Exception {
        java.lang.reflect.Method connected = android.accessibilityservice.AccessibilityService.class.getDeclaredMethod("onServiceConnected");
        connected.setAccessible(true);
        connected.invoke(service);
    }

    static GridView grid(MainActivity activity, int page) {
        Fragment lib = activity.getSupportFragmentManager().getFragments().get(0);
        Fragment share = lib.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + page);
        return (GridView) share.getView().findViewById(R.id.id_gridview);
    }

    /** Runs the main looper's due tasks for the given time, letting worker threads post to it. */
    static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private static Map<String, Object> state(Application app) {
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("wifi", ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        state.put("bluetooth", BluetoothAdapter.getDefaultAdapter().isEnabled());
        state.put("torch", shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).getTorchMode("0"));
        state.put("ringer mode", ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        state.put("screen wake lock", wakeLock != null && wakeLock.isHeld());
        return state;
    }
}
