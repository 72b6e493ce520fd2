/*
 * Stand-in for the MyOkHttp client library (com.tsy.sdk.myokhttp), which no registry serves:
 * a small replacement on OkHttp with only the members that the app calls.
 */
package com.tsy.sdk.myokhttp;

import com.tsy.sdk.myokhttp.builder.GetBuilder;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class MyOkHttp {

    private final OkHttpClient mClient = new OkHttpClient();

    public OkHttpClient getOkHttpClient() {
        return mClient;
    }

    public GetBuilder get() {
        return new GetBuilder(this);
    }

    /** Cancels every queued or running request made with this tag. */
    public void cancel(Object tag) {
        for (Call call : mClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : mClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
