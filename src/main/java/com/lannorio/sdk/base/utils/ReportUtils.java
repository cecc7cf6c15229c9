/*
 * Writes report events to Logcat at debug level under the tag ReportUtils, as one line starting
 * "type=… success=… event=…"; the tests match that prefix.
 */
package com.lannorio.sdk.base.utils;

import android.util.Log;

import java.util.Map;

/** The SDK's report log. */
public class ReportUtils {
    private static final String TAG = "ReportUtils";

    public static void reportLog(int type, boolean success, String event, Map<String, String> params, String message) {
        Log.d(TAG, "type=" + type + " success=" + success + " event=" + event + " params=" + params + " " + message);
    }

    /**
     * Type 6, with the four order fields joined by spaces as the message, e.g. "google 12 gem_100
     * normal".
     */
    public static void reportExtendValueRequest(String payWay, String id, String productId, String packageType) {
        reportLog(6, true, "extend_value_request", null, payWay + " " + id + " " + productId + " " + packageType);
    }
}
