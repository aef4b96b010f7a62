package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/** Stand-in for okhttp-utils' string callback (not served by any registry); see OkHttpUtils. */
public abstract class StringCallback {
    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(String response);
}
