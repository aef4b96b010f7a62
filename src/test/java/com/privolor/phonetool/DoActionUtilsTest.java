/*
 * Taps each kind of action through the real grid and checks its effect on Robolectric's shadows:
 * started intents, accessibility clicks and global actions. It also checks system state such as
 * Wi-Fi, Bluetooth, torch, ringer, wake lock and the notification shade. Host.MediaKeys and
 * Host.StatusBar replace the audio and status bar shadows so media keys and the shade can be
 * observed. Tests that connect the accessibility service keep it in a field, and it is unbound
 * after each test.
 */
package com.privolor.phonetool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.privolor.phonetool.Util.ActionData;
import com.xiaoyi.intentsdklibrary.SDK.Action.ActionAsService;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Host.MediaKeys.class, Host.StatusBar.class})
public class DoActionUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    // Set only by tests that connect the accessibility service; null otherwise, in which case
    // there is nothing to unbind.
    private ActionAsService service;

    @After
    public void turnAccessibilityOff() {
        if (service != null) {
            service.onUnbind(null);
        }
    }

    private Intent started() {
        // Pops the oldest activity start the app asked for, or returns null. Each call consumes
        // one start, so calls must follow the order of the taps.
        return shadowOf(app).getNextStartedActivity();
    }

    // Adds a clickable child with the given text under root. The returned node records the actions
    // performed on it, which the tests then check.
    private AccessibilityNodeInfo button(AccessibilityNodeInfo root, String text) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(text);
        node.setClickable(true);
        shadowOf(root).addChild(node);
        return node;
    }

    @Test
    public void quickerActionsOpenTheAppPages() throws Exception {
        Host host = new Host();
        // Quicker actions open pages either by a URI or by an explicit component with an extra, as
        // the two checks below show.
        host.run("支付宝—扫一扫");
        assertEquals("alipays://platformapi/startapp?saId=10000007", started().getDataString());
        host.run("微信-扫一扫");
        Intent wx = started();
        assertEquals("com.tencent.mm.ui.LauncherUI", wx.getComponent().getClassName());
        assertTrue(wx.getBooleanExtra("LauncherUI.From.Scaner.Shortcut", false));

        // With the service connected and a fake window holding two buttons, the multi-step action
        // must start the app's package and then click each button exactly once.
        service = Host.connectAccessibility();
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo discover = button(root, "发现");
        AccessibilityNodeInfo moments = button(root, "朋友圈");
        shadowOf(service).setRootInActiveWindow(root);
        host.run("微信-朋友圈");
        assertEquals("com.tencent.mm", started().getComponent().getPackageName());
        assertEquals(Arrays.asList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(discover).getPerformedActions());
        assertEquals(Arrays.asList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(moments).getPerformedActions());
    }

    @Test
    public void stoppedMultiStepActionTakesNoFurtherStep() throws Exception {
        // The window holds both buttons before the multi-step action starts, so each of its steps
        // could find its target.
        service = Host.connectAccessibility();
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo me = button(root, "我");
        AccessibilityNodeInfo pay = button(root, "收付款");
        shadowOf(service).setRootInActiveWindow(root);
        Host host = new Host();
        host.tap("微信-收款码");
        // After 2 seconds the first step has run; tapping another action then must stop the rest
        // of the first one.
        Thread.sleep(2000);
        host.tap("标准模式");
        // Exactly one DoAutoBean is expected. The first button is clicked once and the second
        // never, so the stopped action took no further step.
        assertNotNull(host.awaitDone(5));
        assertNull(host.awaitDone(6));
        assertEquals(1, shadowOf(me).getPerformedActions().size());
        assertTrue(shadowOf(pay).getPerformedActions().isEmpty());
    }

    @Test
    public void toolActionsUseRemarkOrTheirDefaultDetail() throws Exception {
        Host host = new Host();
        host.run("拨打10086");
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
        // The remark replaces the default number while it is set. ActionEnum values are shared by
        // all tests, so it is set back to empty in finally, which restores the default detail.
        ActionData.ActionEnum.Tool_call.setActionRemark("10010");
        try {
            host.run("拨打10086");
            assertEquals("tel:10010", started().getDataString());
        } finally {
            ActionData.ActionEnum.Tool_call.setActionRemark("");
        }
        host.run("打开百度");
        assertEquals("https://www.baidu.com", started().getDataString());

        service = Host.connectAccessibility();
        host.run("调用系统截图");
        host.run("上一个应用");
        // RECENTS appears twice because the previous-app action is expected to perform it twice,
        // after the screenshot action's single global action.
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT, AccessibilityService.GLOBAL_ACTION_RECENTS,
                AccessibilityService.GLOBAL_ACTION_RECENTS), shadowOf(service).getGlobalActionsPerformed());
    }

    @Test
    public void settingActionsChangeTheSystemState() throws Exception {
        CameraManager cameraManager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Registers camera 0 so the torch action has a camera to switch.
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        Host host = new Host();
        host.run("关闭wifi");
        assertFalse(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        host.run("打开蓝牙");
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        host.run("打开闪光灯");
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));
        host.run("开启通知栏");
        assertTrue(Host.StatusBar.expanded);
        host.run("模拟点亮屏幕");
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        host.run("静音模式");
        assertEquals(AudioManager.RINGER_MODE_SILENT, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
        // events is a static list shared across runs, so it is cleared first to make index 0 the
        // key sent by this tap.
        Host.MediaKeys.events.clear();
        host.run("下一曲");
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, Host.MediaKeys.events.get(0).getKeyCode());
        host.run("进入开发者模式");
        // The developer-mode action is checked by the settings screen it starts.
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, started().getAction());
    }
}
