/*
 * Captures screenshots through MediaProjection in three steps. First startRecording remembers the
 * output folder and name and opens TrackActivity for consent. Next onPermission mirrors the
 * display into an ImageReader sized to the screen. Later getNowFull pulls the newest frame and
 * saves it as a PNG. All state is static and shared, so startRecording must come before
 * onPermission; destroy releases the display, reader and projection and clears the flags.
 */
package com.privolor.phonetool.ImgSDK;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.privolor.phonetool.Util.ImgUtil;

/**
 * 录屏截图：申请录屏权限后，屏幕一直投到 ImageReader，截图时取最新的一帧
 */
public class TrackSDK {
    private static final TrackSDK ourInstance = new TrackSDK();
    public static MediaProjectionManager projectionManager;
    /**
     * Becomes true only after the projection and virtual display exist; destroy resets it.
     */
    public static boolean hasPermission;
    private static MediaProjection sMediaProjection;
    private static VirtualDisplay sVirtualDisplay;
    private static ImageReader sImageReader;
    /**
     * sFolder and sName are the output location for every frame getNowFull saves, fixed by the
     * last startRecording call.
     */
    private static String sFolder;
    private static String sName;

    public static TrackSDK getInstance() {
        return ourInstance;
    }

    /**
     * 申请录屏权限，同意后开始录屏，截图保存为 folder/name.png
     */
    public void startRecording(Context context, String folder, String name) {
        sFolder = folder;
        sName = name;
        projectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent intent = new Intent(context, TrackActivity.class);
        // NEW_TASK lets a non-Activity context, such as the Application, start the page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * TrackActivity 拿到录屏权限后调用
     */
    static void onPermission(Context context, int resultCode, Intent data) {
        sMediaProjection = projectionManager.getMediaProjection(resultCode, data);
        if (sMediaProjection == null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The reader matches the screen size in pixels and keeps 2 images, the fewest that
        // acquireLatestImage works with, since it acquires a newer frame before dropping older
        // ones.
        sImageReader = ImageReader.newInstance(metrics.widthPixels, metrics.heightPixels, PixelFormat.RGBA_8888, 2);
        // AUTO_MIRROR copies the default display into the reader's surface; the two nulls mean no
        // callback and no handler.
        sVirtualDisplay = sMediaProjection.createVirtualDisplay("TrackSDK", metrics.widthPixels, metrics.heightPixels,
                metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, sImageReader.getSurface(), null, null);
        hasPermission = true;
    }

    /**
     * second 秒后保存最新的一帧；还没有画面时每 second 秒再试，直到调用线程的 Looper 退出
     */
    public static void getNowFull(final int second, final OnCutFullListener onCutFullListener) {
        // new Handler() binds to the calling thread's Looper, so both the retries and the listener
        // call run on that thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null reader (before permission or after destroy) and a missing new frame are
                // handled alike. For example, with second = 2 the first try comes at 2000 ms and
                // each retry 2000 ms after the last.
                Image image = sImageReader == null ? null : sImageReader.acquireLatestImage();
                if (image == null) {
                    handler.postDelayed(this, second * 1000);
                    return;
                }
                Image.Plane plane = image.getPlanes()[0];
                // Rows may be padded. rowStride is in bytes, so dividing by pixelStride (4 for
                // RGBA_8888) gives the padded width in pixels. For example, width 1080 with
                // rowStride 4352 gives a 1088-pixel bitmap, which the next crop trims back to
                // 1080.
                Bitmap bitmap = Bitmap.createBitmap(plane.getRowStride() / plane.getPixelStride(), image.getHeight(), Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(plane.getBuffer());
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, image.getWidth(), image.getHeight());
                // Closing the frame returns its buffer to the reader, which holds at most two at a
                // time.
                image.close();
                String path = ImgUtil.saveBitmpToFile(bitmap, sFolder, sName);
                // Success is judged by a non-empty path, because saveBitmpToFile returns an empty
                // string when the write fails.
                onCutFullListener.result(!path.isEmpty(), path);
            }
        }, second * 1000);
    }

    /**
     * 停止录屏
     */
    public void destroy() {
        // Only sVirtualDisplay is checked, because onPermission creates the reader and projection
        // before it, so both exist whenever it does.
        if (sVirtualDisplay != null) {
            sVirtualDisplay.release();
            sImageReader.close();
            sMediaProjection.stop();
        }
        sVirtualDisplay = null;
        sImageReader = null;
        sMediaProjection = null;
        // With projectionManager cleared, TrackActivity must not be started again until
        // startRecording sets it anew.
        projectionManager = null;
        hasPermission = false;
    }

    public interface OnCutFullListener {
        void result(boolean success, String path);
    }
}
