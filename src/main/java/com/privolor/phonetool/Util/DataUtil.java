/*
 * Stores a lockOCR flag and a per-day remaining OCR count in the private "DataUtil" preferences
 * file. Counts are keyed as "freeOCRNum_" plus the day string, so a day that has never been
 * written reads as FREE_OCR_NUM, which is 20.
 */
package com.privolor.phonetool.Util;

import android.content.Context;
import android.content.SharedPreferences;

import com.privolor.phonetool.App.MyApp;

/**
 * 保存在 SharedPreferences 里的设置
 */
public class DataUtil {
    /**
     * 每天免费识别文字的次数
     */
    private static final int FREE_OCR_NUM = 20;

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences("DataUtil", Context.MODE_PRIVATE);
    }

    public static boolean getLockOCR(Context context) {
        return getSp(context).getBoolean("lockOCR", false);
    }

    public static int getFreeOCRNum(String day) {
        return getSp(MyApp.getContext()).getInt("freeOCRNum_" + day, FREE_OCR_NUM);
    }

    public static void setFreeOCRNum(String day, int num) {
        // commit writes synchronously, so the new count is stored before the call returns.
        getSp(MyApp.getContext()).edit().putInt("freeOCRNum_" + day, num).commit();
    }
}
