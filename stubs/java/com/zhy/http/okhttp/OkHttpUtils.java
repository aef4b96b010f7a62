package com.zhy.http.okhttp;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the okhttp-utils library (not served by any registry): a form POST handed on to
 * okhttp3, answered on okhttp's thread. The system property okhttp.baseUrl, where set, replaces
 * the scheme, host and port of every request (the services these requests name can't be had
 * here, see stubs/server).
 */
public class OkHttpUtils {
    private static final OkHttpClient sClient = new OkHttpClient();

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static class PostFormBuilder {
        private String mUrl;
        private final FormBody.Builder mForm = new FormBody.Builder();

        public PostFormBuilder url(String url) {
            mUrl = url;
            return this;
        }

        public PostFormBuilder addParams(String key, String value) {
            mForm.add(key, value);
            return this;
        }

        public RequestCall build() {
            HttpUrl url = HttpUrl.get(mUrl);
            String baseUrl = System.getProperty("okhttp.baseUrl");
            if (baseUrl != null) {
                HttpUrl base = HttpUrl.get(baseUrl);
                url = url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
            }
            return new RequestCall(new Request.Builder().url(url).post(mForm.build()).build());
        }
    }

    public static class RequestCall {
        private final Request mRequest;

        RequestCall(Request request) {
            mRequest = request;
        }

        public void execute(final StringCallback callback) {
            sClient.newCall(mRequest).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onError(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        callback.onError(call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    callback.onResponse(response.body().string());
                }
            });
        }
    }
}
