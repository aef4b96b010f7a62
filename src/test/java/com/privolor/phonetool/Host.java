package com.privolor.phonetool;

import android.accessibilityservice.AccessibilityService;
import android.app.AppOpsManager;
import android.app.StatusBarManager;
import android.media.AudioManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.privolor.phonetool.Bean.DoAutoBean;
import com.xiaoyi.intentsdklibrary.SDK.Action.ActionAsService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatusBarManager;

/** Drives the app from its start as a user would, under Robolectric; used by the tests and the Launcher. */
public class Host {
    /**
     * setup() takes the activity through create, start and resume, so both fields are ready before
     * the constructor body runs.
     */
    public final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    public final MainActivity activity = controller.get();
    private final LinkedBlockingQueue<DoAutoBean> mDone = new LinkedBlockingQueue<>();

    public Host() throws Exception {
        // From here every DoAutoBean posted on the bus lands in mDone through onDone.
        EventBus.getDefault().register(this);
        // FileProvider keeps the first test's storage folders; each test has its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    public GridView grid(int page) throws InterruptedException {
        ((ViewPager) controller.get().findViewById(R.id.id_viewpager)).setCurrentItem(page);
        // A page's child fragment exists only once the pager has switched to it and the looper has
        // run.
        idle(300);
        Fragment lib = controller.get().getSupportFragmentManager().getFragments().get(0);
        // The pager's adapter tags each page fragment "android:switcher:<pager id>:<position>".
        Fragment share = lib.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + page);
        return (GridView) share.getView().findViewById(R.id.id_gridview);
    }

    /** The grid item of the action with this name, made by the grid's adapter, or null. */
    public View item(String name) throws InterruptedException {
        // Three pages, one per group.
        for (int page = 0; page < 3; page++) {
            GridView grid = grid(page);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // A null convertView makes a fresh item, so actions the grid hasn't laid out are
                // found too.
                View item = grid.getAdapter().getView(i, null, grid);
                // The first item with this name wins.
                if (((TextView) item.findViewById(R.id.id_name)).getText().toString().equals(name)) {
                    return item;
                }
            }
        }
        return null;
    }

    public void tap(String name) throws InterruptedException {
        // A name that matches no item gives a NullPointerException here.
        item(name).performClick();
    }

    /** Taps the action and waits until its thread has posted DoAutoBean. */
    public DoAutoBean run(String name) throws InterruptedException {
        tap(name);
        return awaitDone(30);
    }

    /** The next DoAutoBean posted within the given seconds, or null; the main looper runs meanwhile. */
    public DoAutoBean awaitDone(int seconds) throws InterruptedException {
        // seconds * 10 polls of 100 ms each, plus idling; 30 gives 300 polls, so at least 30
        // seconds.
        for (int i = 0; i < seconds * 10; i++) {
            DoAutoBean done = mDone.poll(100, TimeUnit.MILLISECONDS);
            // Tasks that the action's thread posts to the main looper run while the wait goes on.
            idle(0);
            if (done != null) {
                return done;
            }
        }
        return null;
    }

    @Subscribe
    public void onDone(DoAutoBean doAutoBean) {
        // EventBus calls this on the posting thread by default; the blocking queue hands the bean
        // to the waiting test thread.
        mDone.add(doAutoBean);
    }

    /** Runs the main looper's tasks, its clock moving on, for the given time, so that other threads can post to it. */
    public static void idle(long millis) throws InterruptedException {
        // do-while, so idle(0) still runs one 20 ms step.
        long end = System.currentTimeMillis() + millis;
        do {
            // Each step moves the looper's clock 20 ms, roughly in step with the real sleep below.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** The app's accessibility service, connected as the system does once the user turns it on. */
    public static ActionAsService connectAccessibility() throws Exception {
        ActionAsService service = Robolectric.setupService(ActionAsService.class);
        // onServiceConnected is protected, so it is called through reflection.
        Method connected = AccessibilityService.class.getDeclaredMethod("onServiceConnected");
        connected.setAccessible(true);
        connected.invoke(service);
        return service;
    }

    /** Records the media keys that reach the system. */
    @Implements(AudioManager.class)
    public static class MediaKeys extends ShadowAudioManager {
        /**
         * Static, so events from earlier runs in the same JVM stay until a caller clears the list.
         */
        public static final List<KeyEvent> events = new ArrayList<>();

        @Implementation
        protected void dispatchMediaKeyEvent(KeyEvent keyEvent) {
            events.add(keyEvent);
        }
    }

    /** Records whether the notification shade is open. */
    @Implements(StatusBarManager.class)
    public static class StatusBar extends ShadowStatusBarManager {
        /**
         * Static: it stays true across Host instances until collapsePanels is called.
         */
        public static boolean expanded;

        @Implementation
        protected void expandNotificationsPanel() {
            expanded = true;
        }

        @Implementation
        protected void collapsePanels() {
            expanded = false;
        }
    }

    /** Answers AppOpsManager.checkOp(op, uid, package), which Robolectric leaves to a service it doesn't run, from the modes set, throwing as the platform does for an errored mode. */
    @Implements(AppOpsManager.class)
    public static class AppOps extends ShadowAppOpsManager {
        @Implementation
        protected int checkOp(int op, int uid, String packageName) {
            // The mode set on the shadow, or its default for an op with none set.
            int mode = checkOpNoThrow(op, uid, packageName);
            if (mode == AppOpsManager.MODE_ERRORED) {
                throw new SecurityException("op " + op + " is errored");
            }
            return mode;
        }
    }
}
