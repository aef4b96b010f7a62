/*
 * Makes sure PhoneToolAPP and its data and temp subfolders exist on external storage; mkdirs also
 * creates missing parents.
 */
package com.privolor.phonetool.Util;

import android.os.Environment;

import java.io.File;

public class FileUtils {
    /**
     * 创建 PhoneToolAPP 和它的 data、temp 文件夹
     */
    public static void checkFolder() {
        File root = new File(Environment.getExternalStorageDirectory(), "PhoneToolAPP");
        new File(root, "data").mkdirs();
        new File(root, "temp").mkdirs();
    }
}
