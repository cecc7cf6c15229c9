package com.android.a.a;

/**
 * Answer of an {@link com.lannorio.sdk.base.http.HttpService} request, given on the request's
 * background thread.
 */
public interface a {

    void success(Object _object, String _errorCode, String _errorMsg);

    void fail(String _errCode, String _errorMsg);

    void exception(Exception exceptionMsg);
}
