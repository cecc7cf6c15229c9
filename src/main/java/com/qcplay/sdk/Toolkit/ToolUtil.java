/*
 * Static glue to the Cocos2d-x Lua side. It calls a global Lua function with a string, logs
 * errors, and converts objects to and from JSON with Gson.
 */
package com.qcplay.sdk.Toolkit;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

import java.util.Map;

public class ToolUtil {
    /**
     * Set by AppActivity.onCreate.
     */
    public static Activity currentActivity;

    public static void callLuaCallBack(String name, String value) {
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(name, value);
    }

    public static void postErrorLog(String tag, String message) {
        Log.e(tag, message);
    }

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }

    /**
     * Gson turns every JSON number in an Object map into a Double, so {"level":3} gives level=3.0.
     */
    public static Map<String, Object> ParseJsonToMap(String json) {
        return new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
    }
}
