/*
 * Opens the system screen-capture consent dialog on creation, using the manager stored by
 * TrackSDK.startRecording, so it must be started only after that call. An approved result is
 * passed to TrackSDK.onPermission.
 */
package com.privolor.phonetool.ImgSDK;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 透明页面，只用来申请录屏权限
 */
public class TrackActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(TrackSDK.projectionManager.createScreenCaptureIntent(), REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            TrackSDK.onPermission(getApplicationContext(), resultCode, data);
        }
        // Runs on refusal too, so a denied request just closes the page.
        finish();
    }
}
