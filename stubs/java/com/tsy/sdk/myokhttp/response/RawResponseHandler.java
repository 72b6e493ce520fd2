/*
 * Stand-in for the MyOkHttp client library: receives a response body as text.
 */
package com.tsy.sdk.myokhttp.response;

public abstract class RawResponseHandler {

    public abstract void onSuccess(int statusCode, String response);

    public abstract void onFailure(int statusCode, String error_msg);
}
