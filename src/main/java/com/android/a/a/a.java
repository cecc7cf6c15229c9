package com.android.a.a;

/**
 * Answer of an {@link com.lannorio.sdk.base.http.HttpService} request, given on the request's
 * background thread.
 */
public interface a {

    void success(Object result, String errorCode, String errorMsg);

    void fail(String errorCode, String errorMsg);

    void exception(Exception e);
}
