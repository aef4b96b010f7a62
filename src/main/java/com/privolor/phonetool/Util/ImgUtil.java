/*
 * Moves images between files and memory. imageToBase64 encodes a file's bytes as one unwrapped
 * Base64 line, and saveBitmpToFile writes a Bitmap as PNG under external storage, creating the
 * folder first.
 */
package com.privolor.phonetool.Util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;

public class ImgUtil {
    /**
     * 图片文件转base64，读取失败时为空串
     */
    public static String imageToBase64(String path) {
        return Base64.encodeToString(CarNumUtil.readFile(new File(path)), Base64.NO_WRAP);
    }

    /**
     * 保存为外部存储 folder 下的 name.png，返回路径，失败时为空串
     */
    public static String saveBitmpToFile(Bitmap bitmap, String folder, String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        // An existing name.png is overwritten; PNG is lossless, so the quality value 100 has no
        // effect.
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
