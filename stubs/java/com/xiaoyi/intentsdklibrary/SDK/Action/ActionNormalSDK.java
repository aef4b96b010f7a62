package com.xiaoyi.intentsdklibrary.SDK.Action;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/** Stand-in for the intent SDK's plain actions (not served by any registry). */
public class ActionNormalSDK {
    private static final ActionNormalSDK ourInstance = new ActionNormalSDK();

    public static ActionNormalSDK getInstance() {
        return ourInstance;
    }

    /** Opens the system accessibility settings; the context may be the application's. */
    public void gotoAssibilityPermissionSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
