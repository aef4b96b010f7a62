/*
 * Reports whether the app holds certain grants: the overlay window op, write-settings permission,
 * notification posting and a vendor op code. The AppOpsManager checks reach hidden methods and
 * fields through reflection, and each method has its own fallback when reflection fails. checkOp
 * falls back to Settings.canDrawOverlays, while checkNotic and checkXiaoMiOP return false.
 */
package com.privolor.phonetool.Util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import com.privolor.phonetool.App.MyApp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CheckUtil {

    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    public static boolean checkOp(Context context) {

        // Before KitKat there is no AppOpsManager, so the overlay op is reported as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

            try {
                Class.forName(manager.getClass().getName());

                // checkOp(int, int, String) throws SecurityException when the mode is errored, and
                // the catch below turns that into the public overlay check.
                Method method = manager.getClass().getDeclaredMethod("checkOp", int.class, int.class, String.class);

                //AppOpsManager.OP_SYSTEM_ALERT_WINDOW 是@hide 的，只能用24的值代替，不然编译不通过
                int value = (int) method.invoke(manager, 24, Binder.getCallingUid(), context.getPackageName());
                // Only MODE_ALLOWED counts; MODE_IGNORED and MODE_DEFAULT both give false here.
                return value == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                // Blocked reflection or an errored mode: ask the public check instead.
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
            }

        } else {
            return true;
        }
    }

    public static boolean checkSystemSetting(Context context){
        // Before API 23 WRITE_SETTINGS is granted at install, so the method returns true there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(MyApp.getContext())) {
                return false;
            } else {
                return true;
            }
        }
        return true;
    }


    public static boolean checkNotic(Context context) {
        // Starts as false, so any reflection failure reports notifications as not allowed.
        boolean ret = false;
        try {
            AppOpsManager aom = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class appOpsClass = Class.forName(AppOpsManager.class.getName());

            // checkOpNoThrow returns MODE_ERRORED instead of throwing, so only missing members or
            // access failures reach the catch.
            Method method = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);

            Field field = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            // get on a static field ignores the object passed in, so Integer.class does not affect
            // the value read.
            int value = (Integer)field.get(Integer.class);

            ret =(int)method.invoke(aom, value, uid, pkg) == AppOpsManager.MODE_ALLOWED;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }


    public static boolean checkXiaoMiOP(Context mContext){
        AppOpsManager aom = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
        Method method = null;
        try {
            // The op code is passed as a raw int, so the result depends on how the running system
            // handles that code, and any exception during the reflective call gives false.
            method = aom.getClass().getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);

            // 10021 为小米系统自定义的权限操作码
            return (int) method.invoke(aom, 10021, android.os.Process.myUid(), mContext.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }

    }


}
