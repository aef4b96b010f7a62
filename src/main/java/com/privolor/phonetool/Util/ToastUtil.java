/*
 * success, warning and err differ only in name. Each posts the same short toast through a Handler
 * on the main Looper, using the Application context from MyApp, so no Activity is needed.
 */
package com.privolor.phonetool.Util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.privolor.phonetool.App.MyApp;

/**
 * 提示，可在任意线程调用，在主线程显示
 */
public class ToastUtil {
    public static void success(String msg) {
        show(msg);
    }

    public static void warning(String msg) {
        show(msg);
    }

    public static void err(String msg) {
        show(msg);
    }

    private static void show(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApp.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
