package com.xiaoyi.intentsdklibrary.SDK.Action;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

/**
 * Part of the intent SDK stand-in: the accessibility service that the manifest declares. It
 * registers with {@link ActionAsSDK} while the system keeps it connected.
 */
public class ActionAsService extends AccessibilityService {
    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        ActionAsSDK.getInstance().setService(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        ActionAsSDK.getInstance().setService(null);
        return super.onUnbind(intent);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
