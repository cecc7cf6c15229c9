/*
 * Static entry points between the game and the SDK, sharing state through SdkGlobals. init and the
 * two interface setters must run first: HttpService reads the application context, onSignIn calls
 * the primary interface, and getProductData calls the payment one. Sign-in runs as an HttpService
 * request on its own thread, then onSignIn moves to the UI thread to store the user and tell the
 * game. getProductData chains the package list with the game's visibility decision. The track
 * methods pass lifecycle events to Adjust or to ReportUtils.
 */
package com.lannorio.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.lannorio.sdk.activity.OasisSdkSandboxPayShopActivity;
import com.lannorio.sdk.base.entity.PayInfoDetail;
import com.lannorio.sdk.base.entity.UserInfo;
import com.lannorio.sdk.base.http.HttpService;
import com.lannorio.sdk.base.utils.BaseUtils;
import com.lannorio.sdk.base.utils.ReportUtils;
import com.lannorio.sdk.base.utils.SdkGlobals;
import com.lannorio.sdk.pay.googleplay.utils.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The OASIS SDK's entry points. */
public class OASISPlatform {
    /** The platforms a user can sign in with; login's type is an index into it. */
    private static final String[] PLATFORMS = {"guest", "google"};
    /**
     * The menu button currently attached, or null; showMenu detaches it before adding another, so
     * at most one exists.
     */
    private static Button sMenuButton;

    /**
     * HttpService reads this context for the device id and the server URL, so init must precede
     * any login or product request.
     */
    public static void init(Activity activity) {
        SdkGlobals.applicationContext = activity.getApplicationContext();
    }

    public static void setOASISPlatformInterfaceImpl(OASISPlatformInterface impl) {
        SdkGlobals.primaryPlatformInterface = impl;
    }

    /**
     * Read by getProductData and by BaseUtils.notifyPayResult.
     */
    public static void setOASISPlatformInterfaceImplForPayment(OASISPlatformInterfaceForPayment impl) {
        SdkGlobals.secondaryPlatformInterface = impl;
    }

    /** Signs in with the platform at index type, or lets the user choose one when type is negative. */
    public static void login(final Activity activity, int type) {
        // Valid types are 0 for guest and 1 for google; a larger one throws
        // ArrayIndexOutOfBoundsException.
        if (type >= 0) {
            signIn(activity, PLATFORMS[type]);
            return;
        }
        // The items are PLATFORMS itself, so a tapped row maps like a type: the second row signs
        // in with google.
        new AlertDialog.Builder(activity).setItems(PLATFORMS, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                signIn(activity, PLATFORMS[which]);
            }
        }).show();
    }

    /**
     * Every outcome ends in onSignIn. Success passes the UserInfo that Gson built from the data, a
     * non-zero code passes the text "code msg", and an exception passes its toString.
     */
    private static void signIn(final Activity activity, String platform) {
        HttpService.getInstance().login(platform, new com.android.a.a.a() {
            @Override
            public void success(Object result, String errorCode, String errorMsg) {
                onSignIn(activity, (UserInfo) result, null);
            }

            @Override
            public void fail(String errorCode, String errorMsg) {
                onSignIn(activity, null, errorCode + " " + errorMsg);
            }

            @Override
            public void exception(Exception e) {
                onSignIn(activity, null, e.toString());
            }
        });
    }

    /**
     * HttpService answers on its request thread, so the toast and the game's callback are posted
     * to the UI thread.
     */
    private static void onSignIn(final Activity activity, final UserInfo userInfo, final String error) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null user means failure. The toast joins the login notice and the error, e.g.
                // code 3 with msg denied gives the notice followed by "3 denied".
                if (userInfo == null) {
                    BaseUtils.showMessage(activity, activity.getString(R.string.oasisgames_sdk_login_notice) + " " + error);
                    return;
                }
                // The user is stored before loginCallback, so getUserInfo and sandbox orders
                // already see it when the game reacts.
                SdkGlobals.userInfo = userInfo;
                SdkGlobals.primaryPlatformInterface.loginCallback(userInfo);
            }
        });
    }

    /**
     * The empty UserInfo drops the uid and token at once, even if the new sign-in then fails; -1
     * always shows the chooser.
     */
    public static void switchUser(Activity activity) {
        SdkGlobals.userInfo = new UserInfo();
        login(activity, -1);
    }

    /**
     * Writes into the current user object in place. Sign-in and switchUser replace that object, so
     * fields set before them are lost.
     */
    public static void setUserInfo(String serverID, String serverName, String serverType, String userName, String roleID) {
        UserInfo user = SdkGlobals.userInfo;
        user.serverID = serverID;
        user.serverName = serverName;
        user.serverType = serverType;
        user.userName = userName;
        user.roleID = roleID;
    }

    public static UserInfo getUserInfo() {
        return SdkGlobals.userInfo;
    }

    /**
     * The enum name is lowercased into a language-only locale (DE becomes "de") and applied to
     * this context's resources.
     */
    public static void setLanguage(Context context, OASISPlatformConstant.Language language) {
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(new Locale(language.name().toLowerCase(Locale.ROOT)));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /** Shows the floating menu button at location (a Gravity), or removes it when show is false. */
    public static void showMenu(final Activity activity, int location, boolean show) {
        // Detaching first means a repeated call moves the button, and a call with show false only
        // removes it.
        if (sMenuButton != null) {
            ((ViewGroup) sMenuButton.getParent()).removeView(sMenuButton);
            sMenuButton = null;
        }
        if (!show) {
            return;
        }
        // The content view is a FrameLayout, so location works as the gravity of its layout
        // params: Gravity.TOP | Gravity.END pins the button to the top end corner. A click runs
        // switchUser.
        sMenuButton = new Button(activity);
        sMenuButton.setText(R.string.oasisgames_sdk_menu);
        sMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchUser(activity);
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(sMenuButton,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, location));
    }

    public static void destroy(Activity activity) {
        showMenu(activity, 0, false);
    }

    /**
     * The text is desc, url and imageUrl on separate lines in that order; the image goes as text,
     * and the chooser has no title.
     */
    public static void share(Activity activity, String desc, String imageUrl, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, desc + "\n" + url + "\n" + imageUrl);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Each value travels to the sandbox shop as a string extra: price 0.99f becomes "0.99" and
     * amount 100 becomes "100".
     */
    public static void purchase(Activity activity, String productId, float price, int amount, CurrencyCode currency) {
        Intent intent = new Intent(activity, OasisSdkSandboxPayShopActivity.class);
        intent.putExtra("inAppProductID", productId);
        intent.putExtra("revenue", String.valueOf(price));
        intent.putExtra("coins", String.valueOf(amount));
        intent.putExtra("currency", currency.name());
        activity.startActivity(intent);
    }

    /**
     * Answers callback with a Map of sku to SkuDetails for the skus that the sandbox lists and the
     * payment interface leaves visible.
     */
    public static void getProductData(Activity activity, final ArrayList<String> skus, final OasisCallback callback) {
        // Only packages whose price_product_id is in skus are kept. A sku missing from the list
        // never appears, and for a repeated id the last package read wins.
        HttpService.getInstance().requestPackageList(new com.android.a.a.a() {
            @Override
            @SuppressWarnings("unchecked")
            public void success(Object result, String errorCode, String errorMsg) {
                final Map<String, SkuDetails> found = new HashMap<>();
                Map<String, Boolean> visibility = new HashMap<>();
                for (PayInfoDetail detail : (List<PayInfoDetail>) result) {
                    if (skus.contains(detail.price_product_id)) {
                        // The price text is currency then amount, e.g. USD and 0.99 give "USD
                        // 0.99"; every kept sku starts out visible.
                        found.put(detail.price_product_id, new SkuDetails(detail.price_product_id, detail.currency_show + " " + detail.amount_show));
                        visibility.put(detail.price_product_id, true);
                    }
                }
                // callback.success or error then runs on whatever thread the game answers from,
                // while fail and exception below run on the request thread.
                SdkGlobals.secondaryPlatformInterface.decideProductsVisibility(visibility, new OasisCallback() {
                    @Override
                    public void success(Object result) {
                        // Only entries marked false remove a sku; keys the game leaves out or adds
                        // as true leave found unchanged.
                        for (Map.Entry<String, Boolean> entry : ((Map<String, Boolean>) result).entrySet()) {
                            if (!entry.getValue()) {
                                found.remove(entry.getKey());
                            }
                        }
                        callback.success(found);
                    }

                    @Override
                    public void error(String errorMsg) {
                        callback.error(errorMsg);
                    }
                });
            }

            @Override
            public void fail(String errorCode, String errorMsg) {
                callback.error(errorCode + " " + errorMsg);
            }

            @Override
            public void exception(Exception e) {
                callback.error(e.toString());
            }
        });
    }

    /**
     * Adjust starts in its sandbox environment, with the app token taken from resources.
     */
    public static void trackOnCreate(Activity activity) {
        Adjust.onCreate(new AdjustConfig(activity.getApplicationContext(),
                activity.getString(R.string.oasisgames_sdk_adjust_app_token), AdjustConfig.ENVIRONMENT_SANDBOX));
    }

    /**
     * start, stop and destroy go to the report log as type 1 with the activity's class name;
     * resume and pause go to Adjust instead.
     */
    public static void trackOnStart(Activity activity) {
        ReportUtils.reportLog(1, true, "onStart", null, activity.getLocalClassName());
    }

    public static void trackOnResume(Activity activity) {
        Adjust.onResume();
    }

    public static void trackOnPause(Activity activity) {
        Adjust.onPause();
    }

    public static void trackOnStop(Activity activity) {
        ReportUtils.reportLog(1, true, "onStop", null, activity.getLocalClassName());
    }

    public static void trackOnDestroy(Activity activity) {
        ReportUtils.reportLog(1, true, "onDestroy", null, activity.getLocalClassName());
    }

    /**
     * Each value becomes text through String.valueOf, so a Double 3.0 parsed by Gson is sent as
     * "3.0". With null params the event is sent with no callback parameters.
     */
    public static void trackEventByAdjust(Activity activity, String event, Map<String, Object> params) {
        AdjustEvent adjustEvent = new AdjustEvent(event);
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                adjustEvent.addCallbackParameter(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        Adjust.trackEvent(adjustEvent);
    }
}
