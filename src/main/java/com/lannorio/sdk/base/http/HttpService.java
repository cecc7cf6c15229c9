package com.lannorio.sdk.base.http;

import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lannorio.sdk.R;
import com.lannorio.sdk.base.entity.PayInfoDetail;
import com.lannorio.sdk.base.entity.UserInfo;
import com.lannorio.sdk.base.utils.SdkGlobals;

import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Requests to the OASIS server, whose base URL is the string resource oasisgames_sdk_server_url.
 * Each runs on a thread of its own and answers there: code "0" with the response's data, any other
 * code as a failure, and an unreachable server or unreadable answer as an exception.
 */
public class HttpService {
    private static final HttpService INSTANCE = new HttpService();

    public static HttpService getInstance() {
        return INSTANCE;
    }

    /** Signs this device in for a platform; answers a {@link UserInfo}. */
    public void login(String platform, com.android.a.a.a callback) {
        String device = Settings.Secure.getString(SdkGlobals.applicationContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        request("login?platform=" + encode(platform) + "&device=" + encode(device), UserInfo.class, callback);
    }

    /** Answers the sandbox's packages as a {@code List<PayInfoDetail>}. */
    public void requestPackageList(com.android.a.a.a callback) {
        request("packages", new TypeToken<List<PayInfoDetail>>() {}.getType(), callback);
    }

    /** Places a sandbox order for the signed-in user; answers the order id. */
    public void requestSandboxOrder(String productId, String extend, com.android.a.a.a callback) {
        UserInfo user = SdkGlobals.userInfo;
        request("order?uid=" + encode(user.uid) + "&token=" + encode(user.token) + "&product_id=" + encode(productId)
                + "&ext=" + encode(extend), String.class, callback);
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void request(final String path, final Type dataType, final com.android.a.a.a callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String code;
                String msg;
                Object data;
                try {
                    URL url = new URL(SdkGlobals.applicationContext.getString(R.string.oasisgames_sdk_server_url) + path);
                    JsonObject response;
                    try (Reader reader = new InputStreamReader(url.openStream(), "UTF-8")) {
                        response = JsonParser.parseReader(reader).getAsJsonObject();
                    }
                    code = response.get("code").getAsString();
                    msg = response.get("msg").getAsString();
                    data = new Gson().fromJson(response.get("data"), dataType);
                } catch (Exception e) {
                    callback.exception(e);
                    return;
                }
                if ("0".equals(code)) {
                    callback.success(data, code, msg);
                } else {
                    callback.fail(code, msg);
                }
            }
        }).start();
    }
}
