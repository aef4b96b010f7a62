package com.yhao.floatwindow;

import android.content.Context;
import android.preference.PreferenceManager;

/** Stand-in for the float window library (not served by any registry): only its capture setting. */
public class FloatUtil {
    /** Whether screenshots are taken by recording the screen: the app's preference trackImg, off unless set. */
    public static boolean getTrackImg(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("trackImg", false);
    }
}
