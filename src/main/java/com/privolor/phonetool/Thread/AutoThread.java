/*
 * Runs one ActionEnum on its own thread by passing itself to DoActionUtils.doAction, then posts a
 * DoAutoBean with code 104 on EventBus unless stopThread has set exit by then. The public pause
 * and exit flags and the private lock let other threads steer a run. pauseThread and stopThread
 * just log and set a flag. onPause blocks its caller on the lock until resumeThread clears pause
 * and notifies it. DoActionUtils decides whether and when those flags are read or onPause is
 * called.
 */
package com.privolor.phonetool.Thread;

import com.privolor.phonetool.Bean.DoAutoBean;
import com.privolor.phonetool.Bean.SQL.ActionBean;
import com.privolor.phonetool.Util.ActionData;
import com.privolor.phonetool.Util.DoActionUtils;
import com.privolor.phonetool.Util.LogUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 子线程
 */
public class AutoThread extends Thread {

    /**
     * Monitor shared by onPause and resumeThread; wait and notify must both be called while
     * holding it, which is why each sits in a synchronized block.
     */
    private final Object lock = new Object();
    public boolean pause = false;
    public boolean exit = false;

    private ActionData.ActionEnum mActionEnum;
    public AutoThread(ActionData.ActionEnum actionEnum){
        mActionEnum = actionEnum;
    }

    /**
     * 停止线程
     */
    public void stopThread() {
        LogUtil.d("BaseThread",getName()+":暂停");
        exit = true;
    }

    /**
     * 暂停线程
     */
    public void pauseThread() {
        LogUtil.d("BaseThread",getName()+":暂停");
        pause = true;
    }

    /**
     * 继续线程
     */
    public void resumeThread() {
        LogUtil.d("BaseThread",getName()+":恢复");
        pause = false;
        synchronized (lock) {
            // notify wakes at most one thread waiting on lock, and pause is cleared before this so
            // the woken thread sees false.
            lock.notify();
        }
    }

    public void onPause() {
        synchronized (lock) {
            try {
                // Blocks whichever thread calls onPause, not necessarily this AutoThread, until
                // resumeThread notifies; an interrupt is logged and the method returns as if
                // resumed.
                lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void run() {
        super.run();
        DoActionUtils.doAction(this,mActionEnum);
        // exit is checked after doAction returns, so a run stopped through stopThread posts no 104
        // event.
        if (!exit){
            EventBus.getDefault().post(new DoAutoBean(104,null));
        }

    }

    /**
     * Sorts the list in place by ascending getSortNum; equal numbers compare as 0 and
     * Collections.sort is stable, so such items keep their relative order.
     */
    private void sortList(List<ActionBean> actionBeanList) {
        Collections.sort(actionBeanList,new Comparator<ActionBean>(){
            @Override
            public int compare(ActionBean item1, ActionBean item2) {
                if(item1.getSortNum()>item2.getSortNum()){
                    return 1;
                }else if (item1.getSortNum()==item2.getSortNum()) {
                    return 0;
                }else{
                    return -1;
                }
            }
        });
    }
}
