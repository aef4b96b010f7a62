/*
 * Reads installed packages through PackageManager. getAllApp turns every package returned into an
 * AppBean holding its label, package name, version name, version code and icon. findAppIcon looks
 * up one package's icon and returns null when the lookup throws.
 */
package com.privolor.phonetool.Util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.privolor.phonetool.Bean.AppBean;

import java.util.ArrayList;
import java.util.List;

public class ApplicationInfoUtil {
    /**
     * Filter codes 0, 1 and 2; none of the methods in this class reads them.
     */
    public static final int DEFAULT = 0;
    public static final int SYSTEM_APP = 1;
    public static final int NONSYSTEM_APP = 2;

    //返回全部包信息的ArrayList

    public static ArrayList<AppBean> getAllApp(Context context){
        ArrayList<AppBean> result ;
        result = new ArrayList<>();

        //创建PackageManager对象
        PackageManager packageManager = context.getPackageManager();
        //获取所有已安装的包信息列表
        List<PackageInfo> infoList = packageManager.getInstalledPackages(0);
        PackageInfo info;

        //将包信息类中的所需信息添加到对应list中
        for(int i =0;i<infoList.size();i++){
            info = infoList.get(i);
            // loadLabel and loadIcon each read that app's resources, so the time taken grows with
            // the number of installed packages.
            result.add(new AppBean(info.applicationInfo.loadLabel(context.getPackageManager())
                    .toString(),info.packageName,info.versionName,info.versionCode,info
                    .applicationInfo.loadIcon(context.getPackageManager())));
        }

        //返回包信息列表
        return result;
    }

    public static Drawable findAppIcon(Context context,String appPackageName){
        PackageManager pm = context.getPackageManager();
        Drawable appIcon = null;
        try {
            // An unknown package name throws NameNotFoundException, which is caught below, so the
            // method returns null instead.
            appIcon = pm.getApplicationIcon(appPackageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appIcon;
    }

}
