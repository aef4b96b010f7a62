package com.xiaoyi.intentsdklibrary.SDK.Action;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Stand-in for the accessibility part of the intent SDK (not served by any registry). The app's
 * own accessibility service, {@link ActionAsService}, registers here while it is connected;
 * global actions and clicks on a text go through it, using Android's accessibility framework.
 */
public class ActionAsSDK {
    private static final ActionAsSDK ourInstance = new ActionAsSDK();
    private AccessibilityService mService;

    public static ActionAsSDK getInstance() {
        return ourInstance;
    }

    void setService(AccessibilityService service) {
        mService = service;
    }

    /** Whether this app's accessibility service is on. */
    public boolean checkAs(Context context) {
        return mService != null;
    }

    /** Performs an AccessibilityService.GLOBAL_ACTION_*; false while the service is off. */
    public boolean globalAction(int action) {
        return mService != null && mService.performGlobalAction(action);
    }

    /** Clicks the first node on screen whose text contains text, or its nearest clickable parent. */
    public boolean clickText(String text) {
        AccessibilityNodeInfo node = find(mService == null ? null : mService.getRootInActiveWindow(), text);
        while (node != null && !node.isClickable()) {
            node = node.getParent();
        }
        return node != null && node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
    }

    private AccessibilityNodeInfo find(AccessibilityNodeInfo node, String text) {
        if (node == null || (node.getText() != null && node.getText().toString().contains(text))) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = find(node.getChild(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
