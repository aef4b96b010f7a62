/*
 * Carries out one ActionData.ActionEnum by switching on it. Some cases fire intents at other apps
 * or at system settings, some drive the screen through ActionAsSDK accessibility actions, and
 * others call system services for wifi, bluetooth, torch, ringer, media keys and wake lock.
 * Multi-step cases wait between steps through next, which sleeps, blocks while the AutoThread is
 * paused and reports a stop, so the calling thread is held for the whole sequence. Screenshot
 * cases take a full-screen file from LoopUtils.cutFull and either share it, read a QR code from
 * it, or hand off to OCRActivity.
 */
package com.privolor.phonetool.Util;

import android.accessibilityservice.AccessibilityService;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.privolor.phonetool.App.MyApp;
import com.privolor.phonetool.OCRActivity;
import com.privolor.phonetool.Thread.AutoThread;
import com.xiaoyi.intentsdklibrary.SDK.Action.ActionAsSDK;

import java.io.File;

/**
 * 执行每个动作
 */
public class DoActionUtils {
    private static final String TAG = "DoActionUtils";

    /**
     * autoThread is read only by the cases that wait between steps (the wxSteps cases, Tool_clear
     * and Tool_pre_app) so they can honour pause and stop. From the enum only the name (for
     * logging) and the remark (through getDetail) are read.
     */
    public static void doAction(AutoThread autoThread, ActionData.ActionEnum actionEnum) {
        LogUtil.d(TAG, "doAction:" + actionEnum.getActionName());
        Context context = MyApp.getContext();
        // Fetched before the switch because the ringer and music cases share it.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        switch (actionEnum) {
            case Tool_wx_sao:
                Intent wxScan = wxIntent();
                wxScan.putExtra("LauncherUI.From.Scaner.Shortcut", true);
                startActivity(wxScan);
                break;
            case Tool_wx_shou:
                // Each text is clicked in order after a 1.5 s wait, so these four texts take at
                // least 6 s before the last click.
                wxSteps(autoThread, "我", "服务", "收付款", "二维码收款");
                break;
            case Tool_wx_fu:
                wxSteps(autoThread, "我", "服务", "收付款");
                break;
            case Tool_wx_car:
                wxSteps(autoThread, "发现", "小程序", "乘车码");
                break;
            case Tool_wx_friend:
                wxSteps(autoThread, "发现", "朋友圈");
                break;
            case Tool_wx_zxing:
                wxSteps(autoThread, "我", "微信号", "我的二维码");
                break;
            case Tool_zfb_sao:
                // These cases differ only in the fixed saId placed into the alipays URI.
                alipay("10000007");
                break;
            case Tool_zfb_shou:
                alipay("20000123");
                break;
            case Tool_zfb_fu:
                alipay("20000056");
                break;
            case Tool_zfb_car:
                alipay("200011235");
                break;
            case Tool_zfb_sen:
                alipay("60000002");
                break;
            case Tool_zfb_dan:
                alipay("20000003");
                break;
            case Tool_zfb_fei:
                alipay("20000193");
                break;
            case Tool_zfb_shan:
                alipay("60000081");
                break;
            case Tool_jd_search:
                // The JSON is built by hand and the whole object is URI-encoded once as the params
                // value. The remark becomes keyWord, and an empty remark gives an empty keyword.
                view("openapp.jdmobile://virtual?params=" + Uri.encode("{\"category\":\"jump\",\"des\":\"productList\",\"keyWord\":\""
                        + getDetail(actionEnum, "") + "\"}"));
                break;
            case Tool_jd_list:
                view("openapp.jdmobile://virtual?params=" + Uri.encode("{\"category\":\"jump\",\"des\":\"orderlist\"}"));
                break;
            case Tool_tb_search:
                // Uri.encode keeps spaces and non-ASCII search words valid in the query; for
                // example, "a b" becomes "a%20b".
                view("taobao://s.taobao.com/search?q=" + Uri.encode(getDetail(actionEnum, "")));
                break;
            case Tool_tb_list:
                view("taobao://h5.m.taobao.com/mlapp/olist.html");
                break;
            case Tool_shortcut_full:
                // cutFull returns the saved path, and share turns an empty path into the failure
                // toast.
                share(LoopUtils.cutFull(TimeUtils.createID()));
                break;
            case Tool_shortcut_rect:
                // The rect capture reports back asynchronously, so share runs from the listener,
                // and a failure passes an empty path that share reports as an error.
                LoopUtils.cutRectImg(new LoopUtils.OnCutListener() {
                    @Override
                    public void result(boolean success, String path) {
                        share(success ? path : "");
                    }
                });
                break;
            case Tool_shortcut:
                // Asks the system to take its own screenshot through the accessibility global
                // action; no file path comes back here.
                ActionAsSDK.getInstance().globalAction(AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT);
                break;
            case Tool_clear:
                ActionAsSDK.getInstance().globalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
                // The recents screen gets 1 s to appear before its text is clicked; a stop during
                // the wait skips the click.
                if (next(autoThread, 1000)) {
                    ActionAsSDK.getInstance().clickText("全部清除");
                }
                break;
            case Tool_pre_app:
                ActionAsSDK.getInstance().globalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
                // A second recents action follows after 300 ms; a stop during the wait leaves the
                // first one as the only step.
                if (next(autoThread, 300)) {
                    ActionAsSDK.getInstance().globalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
                }
                break;
            case Tool_qq:
                view("mqqwpa://im/chat?chat_type=wpa&version=1&uin=" + Uri.encode(getDetail(actionEnum, "")));
                break;
            case Tool_call:
                // Without a remark the default number from getDetail is used. An exception from
                // the launch, such as a missing call permission, is caught in startActivity and
                // shown as a toast.
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getDetail(actionEnum, "10086"))));
                break;
            case Tool_web:
                // Without a remark a fixed default address opens.
                view(getDetail(actionEnum, "https://www.baidu.com"));
                break;
            case Tool_OCR_cut:
                // The three OCR cases differ only in the OCREnum extra, which picks screenshot,
                // picker or camera in OCRActivity.
                startActivity(new Intent(context, OCRActivity.class).putExtra(OCRActivity.OCR_TYPE, ActionData.OCREnum.cut));
                break;
            case Tool_OCR_phone:
                startActivity(new Intent(context, OCRActivity.class).putExtra(OCRActivity.OCR_TYPE, ActionData.OCREnum.photo));
                break;
            case Tool_OCR_camera:
                startActivity(new Intent(context, OCRActivity.class).putExtra(OCRActivity.OCR_TYPE, ActionData.OCREnum.camera));
                break;
            case Tool_zxing_reslove:
                // Takes a fresh full screenshot and scans it; null covers both an unreadable image
                // and no code found.
                String text = decodeQRCode(LoopUtils.cutFull(TimeUtils.createID()));
                if (text == null) {
                    ToastUtil.warning("没有找到二维码！");
                } else {
                    ToastUtil.success(text);
                }
                break;
            // Both wifi cases share one call, whose enabled flag is true only for System_wifi_on.
            case System_wifi_on:
            case System_wifi_off:
                ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(actionEnum == ActionData.ActionEnum.System_wifi_on);
                break;
            case System_blue_on:
                BluetoothAdapter.getDefaultAdapter().enable();
                break;
            case System_blue_off:
                BluetoothAdapter.getDefaultAdapter().disable();
                break;
            case System_led_on:
            case System_led_off:
                try {
                    CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                    // Uses the first camera id. Any failure is caught and shown as a toast,
                    // including a device with no cameras (the empty array index throws) or no
                    // torch on that camera.
                    cameraManager.setTorchMode(cameraManager.getCameraIdList()[0], actionEnum == ActionData.ActionEnum.System_led_on);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.err("无法打开闪光灯！");
                }
                break;
            case System_notic_on:
                // Expand and collapse both go through statusBar's reflective call, whose errors
                // are only logged.
                statusBar(context, "expandNotificationsPanel");
                break;
            case System_notic_off:
                statusBar(context, "collapsePanels");
                break;
            case System_screen_on:
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // The 10 s timeout releases the lock on its own, so no handle needs keeping.
                // ACQUIRE_CAUSES_WAKEUP turns the screen on rather than only keeping it on.
                powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "PhoneTool:screen").acquire(10 * 1000);
                break;
            case System_setting_queit:
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                break;
            case System_setting_vibrate:
                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                break;
            case System_setting_standard:
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                break;
            case System_music_paly:
                // Each music case sends a down and up pair for its key code through mediaKey.
                mediaKey(audioManager, KeyEvent.KEYCODE_MEDIA_PLAY);
                break;
            case System_music_pause:
                mediaKey(audioManager, KeyEvent.KEYCODE_MEDIA_PAUSE);
                break;
            case System_music_pre:
                mediaKey(audioManager, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                break;
            case System_music_next:
                mediaKey(audioManager, KeyEvent.KEYCODE_MEDIA_NEXT);
                break;
            case System_goto_setting:
                startActivity(new Intent(Settings.ACTION_SETTINGS));
                break;
            case System_goto_wifi:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case System_goto_fly:
                startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
                break;
            case System_goto_dev:
                startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                break;
        }
    }

    /**
     * 等待下一步：暂停时在这里等，停止时返回 false
     */
    private static boolean next(AutoThread autoThread, long millis) {
        // The sleep comes before the pause check, so a pause requested during the wait still holds
        // the next step. An interrupt only cuts the sleep short.
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // onPause is called again and again until pause clears or exit is set. For example, pause
        // = true with exit = false keeps looping, while exit = true ends the loop and makes next
        // return false.
        while (autoThread.pause && !autoThread.exit) {
            autoThread.onPause();
        }
        return !autoThread.exit;
    }

    /**
     * 有备注时用备注（搜索词、QQ号、电话号码、网址），否则用动作名称对应的默认值
     */
    private static String getDetail(ActionData.ActionEnum actionEnum, String defaultDetail) {
        return TextUtils.isEmpty(actionEnum.getActionRemark()) ? defaultDetail : actionEnum.getActionRemark();
    }

    private static Intent wxIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
        // CLEAR_TOP finishes any activities above LauncherUI in its task when it is already
        // running, so the click steps start from that screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * 打开微信，再依次点击这些文字
     */
    private static void wxSteps(AutoThread autoThread, String... texts) {
        startActivity(wxIntent());
        for (String text : texts) {
            // A stop during any wait abandons the remaining clicks; earlier clicks are not undone.
            if (!next(autoThread, 1500)) {
                return;
            }
            ActionAsSDK.getInstance().clickText(text);
        }
    }

    private static void alipay(String saId) {
        view("alipays://platformapi/startapp?saId=" + saId);
    }

    private static void view(String uri) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    private static void startActivity(Intent intent) {
        // NEW_TASK is needed because every intent here is started from the Application context,
        // not from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            MyApp.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.err("没有找到对应的应用！");
        }
    }

    private static void share(String path) {
        if (TextUtils.isEmpty(path)) {
            ToastUtil.err("截图失败！");
            return;
        }
        Context context = MyApp.getContext();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // A content URI from the provider plus the read grant lets the receiving app open the file
        // without a raw file path.
        intent.putExtra(Intent.EXTRA_STREAM, BuglyFileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    /**
     * 通知栏的展开和收起由状态栏服务完成，方法是隐藏的
     */
    private static void statusBar(Context context, String method) {
        try {
            // The status bar service is reached by its string name, and the method is looked up on
            // whatever object it returns. Any failure, such as a missing method or permission, is
            // only logged.
            Object statusBarManager = context.getSystemService("statusbar");
            statusBarManager.getClass().getMethod(method).invoke(statusBarManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void mediaKey(AudioManager audioManager, int keyCode) {
        // The down and up events together make one complete key press.
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /**
     * 识别图片里的二维码，没有时返回 null
     */
    private static String decodeQRCode(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The pixels are copied into an ARGB int array of width*height, the input
        // RGBLuminanceSource takes; for example, 1080x2340 needs 2,527,200 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            // HybridBinarizer turns luminance into black and white. MultiFormatReader, given no
            // hints, tries every format it supports, not just QR.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (NotFoundException e) {
            // No code found maps to null, the same result as a file that cannot be decoded.
            return null;
        }
    }
}
