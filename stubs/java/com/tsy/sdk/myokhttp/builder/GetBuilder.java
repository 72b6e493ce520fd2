/*
 * Stand-in for the MyOkHttp client library: a GET request whose parameters join the URL's query.
 */
package com.tsy.sdk.myokhttp.builder;

import android.os.Handler;
import android.os.Looper;

import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class GetBuilder {

    private final MyOkHttp mMyOkHttp;
    private final Map<String, String> mParams = new LinkedHashMap<>();
    private String mUrl;
    private Object mTag;

    public GetBuilder(MyOkHttp myOkHttp) {
        mMyOkHttp = myOkHttp;
    }

    public GetBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public GetBuilder addParam(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public GetBuilder tag(Object tag) {
        mTag = tag;
        return this;
    }

    /** Answers on the main thread: a 2xx body as onSuccess, anything else as onFailure. */
    public void enqueue(final RawResponseHandler handler) {
        HttpUrl.Builder url = HttpUrl.get(mUrl).newBuilder();
        for (Map.Entry<String, String> param : mParams.entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        Request request = new Request.Builder().url(url.build()).tag(Object.class, mTag).build();
        mMyOkHttp.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, handler, false, 0, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    deliver(call, handler, r.isSuccessful(), r.code(), r.body().string());
                }
            }
        });
    }

    private static void deliver(final Call call, final RawResponseHandler handler, final boolean success,
                                final int code, final String body) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) return;
                if (success) {
                    handler.onSuccess(code, body);
                } else {
                    handler.onFailure(code, body);
                }
            }
        });
    }
}
