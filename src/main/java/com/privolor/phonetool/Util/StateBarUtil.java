/*
 * Looks up the platform's status_bar_height dimension by name and adds it to the view's existing
 * top padding.
 */
package com.privolor.phonetool.Util;

import android.content.Context;
import android.view.View;

/**
 * 状态栏透明时，把界面挪到状态栏下面
 */
public class StateBarUtil {
    public static void setPadding(Context context, View view) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A missing resource yields id 0, so no padding is added.
        int height = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }
}
