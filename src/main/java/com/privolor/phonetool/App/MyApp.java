/*
 * Keeps the Application instance in a static field so static helpers can reach a Context, and owns
 * the one current AutoThread. At startup it registers with the default EventBus. It then relays
 * any posted ArrayList<AppBean> to LoopUtils.mOnAppListListener on the main thread.
 */
package com.privolor.phonetool.App;

import android.app.Application;
import android.content.Context;

import com.privolor.phonetool.Bean.AppBean;
import com.privolor.phonetool.Thread.AutoThread;
import com.privolor.phonetool.Util.ActionData;
import com.privolor.phonetool.Util.LoopUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyApp extends Application {
    private static MyApp sInstance;
    private AutoThread mAutoThread;

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext and getInstance return null until this assignment has run.
        sInstance = this;
        EventBus.getDefault().register(this);
    }

    public static Context getContext() {
        return sInstance;
    }

    public static MyApp getInstance() {
        return sInstance;
    }

    /**
     * 执行动作，先停止还在执行的
     */
    public void startThread(ActionData.ActionEnum actionEnum) {
        if (mAutoThread != null) {
            // The previous AutoThread is stopped before its only reference is overwritten by the
            // new one.
            mAutoThread.stopThread();
        }
        mAutoThread = new AutoThread(actionEnum);
        mAutoThread.start();
    }

    /**
     * LoopUtils.getAllAPP 的结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppList(ArrayList<AppBean> appBeanList) {
        if (LoopUtils.mOnAppListListener != null) {
            LoopUtils.mOnAppListListener.result(appBeanList);
        }
    }
}
