package com.xiaoyi.screenshortlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Stand-in for the screenshot library (not served by any registry); the phone's screen and the
 * user's drag are a device. The screen is the picture named by the system property
 * shortcut.screen, else a blank frame of the display's size; the rect the user would drag is
 * shortcut.rect ("left,top,right,bottom"), else the whole screen. Each picture is written as a
 * PNG named name.png in the folder under external storage.
 */
public class ShortCutSDK {
    private static final ShortCutSDK ourInstance = new ShortCutSDK();

    public static ShortCutSDK getInstance() {
        return ourInstance;
    }

    public void cutFull(Context context, String folder, String name, OnCutFullListener listener) {
        String path = save(screen(context), folder, name);
        listener.result(path != null, path);
    }

    public void cutByData(Context context, String folder, String name, Rect rect, OnCutByDataListener listener) {
        String path = save(crop(screen(context), rect), folder, name);
        listener.result(path != null, path);
    }

    public void cutByRect(Context context, String folder, String name, OnCutRectListener listener) {
        Bitmap screen = screen(context);
        String path = save(crop(screen, draggedRect(screen)), folder, name);
        listener.result(path != null, path);
    }

    public void getRectData(Context context, String folder, String name, OnGetRectDataListener listener) {
        listener.result(true, draggedRect(screen(context)));
    }

    private Bitmap screen(Context context) {
        String picture = System.getProperty("shortcut.screen");
        if (picture != null) {
            return BitmapFactory.decodeFile(picture);
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
    }

    private Rect draggedRect(Bitmap screen) {
        String rect = System.getProperty("shortcut.rect");
        if (rect == null) {
            return new Rect(0, 0, screen.getWidth(), screen.getHeight());
        }
        String[] sides = rect.split(",");
        return new Rect(Integer.parseInt(sides[0].trim()), Integer.parseInt(sides[1].trim()),
                Integer.parseInt(sides[2].trim()), Integer.parseInt(sides[3].trim()));
    }

    private Bitmap crop(Bitmap screen, Rect rect) {
        return Bitmap.createBitmap(screen, rect.left, rect.top, rect.width(), rect.height());
    }

    private String save(Bitmap bitmap, String folder, String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public interface OnCutFullListener {
        void result(boolean success, String path);
    }

    public interface OnCutByDataListener {
        void result(boolean success, String path);
    }

    public interface OnCutRectListener {
        void result(boolean success, String path);
    }

    public interface OnGetRectDataListener {
        void result(boolean success, Rect rect);
    }
}
