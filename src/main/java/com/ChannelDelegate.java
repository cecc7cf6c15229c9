/*
 * Connects the game's Lua layer, through ToolUtil, to the OASISPlatform SDK and to Google Play
 * Games services, mostly through static methods. The constructor stores ToolUtil.currentActivity
 * in a static field, and nearly every later SDK call and UI-thread post uses it, so an instance
 * must be built before the static methods run. init registers the payment hooks and then tells Lua
 * it is done. pay stores the order's extend string so the SDK's getExtendValue hook can hand it
 * back during the purchase. The lifecycle methods forward to SDK tracking, and the Games methods
 * check a shared GoogleApiClient before they act.
 */
package com;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.lannorio.OASISPlatformImpl;
import com.lannorio.entities.OASISSKU;
import com.lannorio.sdk.CurrencyCode;
import com.lannorio.sdk.OASISPlatform;
import com.lannorio.sdk.OASISPlatformConstant;
import com.lannorio.sdk.OASISPlatformInterfaceForPayment;
import com.lannorio.sdk.OasisCallback;
import com.lannorio.sdk.base.entity.UserInfo;
import com.lannorio.sdk.pay.googleplay.utils.SkuDetails;
import com.qcplay.sdk.Toolkit.ToolUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelDelegate
{
    private static final String TAG = "ChannelDelegate";

    /**
     * Set only by the constructor; methods that post to the UI thread or pass it to the SDK
     * dereference it, so calling them before any instance exists throws NullPointerException.
     */
    private static Activity sActivity;

    /**
     * Request codes given to startActivityForResult for the Games screens; onActivityResult here
     * branches only on 1103, so results with these codes fall through its switch.
     */
    private static final int REQUEST_ACHIEVEMENTS = 1001;
    private static final int REQUEST_LEADERBOARD = 1002;
    /**
     * Extend string from the latest pay call, read back by the payment hook's getExtendValue; each
     * pay overwrites it, so purchases that overlap share one value.
     */
    private static String sExtendValue;

    /**
     * Shared Games client; every Games method below only logs when it is null and starts a connect
     * instead of acting when it is not connected.
     */
    public static GoogleApiClient sGoogleApiClient;

    /**透传分享的int类型**/
    public static int sShareType;
    /**
     * Read only by canUseGoogleGame, where null means the user is not treated as a Google login.
     */
    public static UserInfo sUserInfo;

    public ChannelDelegate(){
        sActivity = ToolUtil.currentActivity;
    }

    /**
     * Steps run in order: the common SDK is initialised before the implementation and the payment
     * hooks are registered, and Lua is notified only after all of them succeed; any exception
     * skips the notification and is only logged.
     */
    public void init()
    {

        try
        {
            // 先初始化公用SDK
            OASISPlatform.init(sActivity);
            // 然后初始化支付SDK
            OASISPlatform.setOASISPlatformInterfaceImpl(new OASISPlatformImpl());

            // Hooks the SDK calls back into while a purchase is in progress.
            OASISPlatform.setOASISPlatformInterfaceImplForPayment(new OASISPlatformInterfaceForPayment() {
                @Override
                public void paymentCallback(String productId, int code, String msg) {
                    // code : -1 充值成功
                    // code : 0,1,2,4,11 充值失败
                    switch (code){
                        // Codes outside -1 and the listed failure codes leave the switch without
                        // any log.
                        case -1:
                            Log.d(TAG,"充值成功");
                            break;
                        case 0:
                        case 1:
                        case 2:
                        case 4:
                        case 11:
                            Log.d(TAG,"充值失败：" + msg);
                            break;
                    }
                }

                @Override
                public void getExtendValue(String payWay, String id, String productId, String packageType, OasisCallback oasisCallback) {
                    // Hands back the extend value that pay stored just before it called purchase,
                    // so the game's order data goes with this purchase; it is null if no pay call
                    // has parsed one.
                    String extValue = ChannelDelegate.getExtendValue();
                    Log.d(TAG,"getExtendValue:extValue = " + extValue);
                    oasisCallback.success(extValue);
                }

                @Override
                public void decideProductsVisibility(Map<String, Boolean> map, OasisCallback oasisCallback) {
                    // Returns the map unchanged, so every product keeps the visibility the SDK
                    // proposed.
                    oasisCallback.success(map);
                }

            });
            // 通知Lua层SDK初始化完成
            ToolUtil.callLuaCallBack("onOasisSdkInited","");
            Log.d(TAG,"oasis sdk init ok.");
        }
        catch (Exception e)
        {
            Log.w(TAG,"oasis sdk init exception");
            e.printStackTrace();
        }
    }

    /**
     * Runs the SDK login on the UI thread with -1 as its second argument; exceptions are caught
     * there and posted through postErrorLog only when they carry a message.
     */
    public static void login(){
        Log.d(TAG,"login");
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    OASISPlatform.login(sActivity,-1);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (e.getMessage() != null)
                    {
                        ToolUtil.postErrorLog(TAG,"Login Exeception :"+e.getMessage());
                    }
                }
            }
        });
    }

    public static void logout(){
        Log.d(TAG,"logout");
    }

    /**
     * Same UI-thread and error-reporting pattern as login, calling the SDK's switchUser instead.
     */
    public static void switchUser(){
        Log.d(TAG,"switchUser");
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    OASISPlatform.switchUser(sActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (e.getMessage() != null)
                    {
                        ToolUtil.postErrorLog(TAG,"switchUser Exeception :"+e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Expects a JSON object with the fields serverID, serverName, serverType, userName and roleID;
     * if any is missing, getString throws JSONException, which is only printed, and the SDK is not
     * called.
     */
    public static void setUserInfo(String jsonParam){
        Log.d(TAG,"setUserInfo: jsonParam = " + jsonParam);
        try {
            JSONObject json = new JSONObject(jsonParam);
            OASISPlatform.setUserInfo(json.getString("serverID"),json.getString("serverName"),json.getString("serverType"),json.getString("userName"),json.getString("roleID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static UserInfo getUserInfo() {
        return OASISPlatform.getUserInfo();
    }

    /**
     * Matching is exact and case-sensitive: "de", "ru" and "fr" map to their languages, and
     * anything else, "DE" included, falls back to EN; a null lang throws NullPointerException.
     */
    public static void setLanguage(String lang){
        Log.d(TAG,"setLanguage:lang = " + lang);
        OASISPlatformConstant.Language language;
        if (lang.equals("de")) {
            language = OASISPlatformConstant.Language.DE;
        } else if (lang.equals("ru")) {
            language = OASISPlatformConstant.Language.RU;
        } else if (lang.equals("fr")) {
            language = OASISPlatformConstant.Language.FR;
        } else {
            language = OASISPlatformConstant.Language.EN;
        }
        OASISPlatform.setLanguage(sActivity.getApplicationContext(), language);
    }

    public static void trackOnCreate(){
        Log.d(TAG,"trackOnCreate");
        OASISPlatform.trackOnCreate(sActivity);
    }

    public static void showMenu(final int location){
        Log.d(TAG,"showMenu:location = " + location);
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Show and hide both use showMenu; true here shows the menu at location, and
                    // hideMenu passes false.
                    OASISPlatform.showMenu(sActivity,location,true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void hideMenu(final int location){
        Log.d(TAG,"hideMenu:location = " + location);
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    OASISPlatform.showMenu(sActivity,location,false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void shareLinks(String title,final String desc, final String url, final String imageUrl,final int shareType){
        Log.d(TAG,"shareLink:title = "+title +", desc = " + desc +", url = " + url+", imageUrl = " + imageUrl + ", shareType = "+ shareType);
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Written to the public static field before share is called, so it holds the
                    // latest requested type even if share throws.
                    sShareType = shareType;
                    OASISPlatform.share(sActivity,desc,imageUrl,url);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (e.getMessage() != null)
                    {
                        ToolUtil.postErrorLog(TAG,"shareLink Exeception :"+e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * The lifecycle methods below only forward to SDK tracking, so the host activity has to call
     * each one from its matching callback.
     */
    public void onStart() {
        Log.d(TAG,"onStart");
        OASISPlatform.trackOnStart(sActivity);
    }

    public void onResume() {
        Log.d(TAG,"onResume");
        OASISPlatform.trackOnResume(sActivity);
    }

    public void onStop() {
        Log.d(TAG,"onStop");
        OASISPlatform.trackOnStop(sActivity);
    }

    public void onPause() {
        Log.d(TAG,"onPause");
        OASISPlatform.trackOnPause(sActivity);
    }

    public void onDestroy() {
        Log.d(TAG,"onDestroy");
        // Destroy is tracked first, while the SDK is still alive, and destroy then releases it.
        OASISPlatform.trackOnDestroy(sActivity);
        OASISPlatform.destroy(sActivity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 1103:
                // Only request code 1103 is examined, and a result other than RESULT_OK is just
                // logged.
                if (resultCode != Activity.RESULT_OK) {
                    Log.d(TAG,"游戏方重新请求授权，避免某权限未授权成功");
                }
                break;
        }
    }

    private void requestPermissions() {
    }

    public static String getExtendValue() {
        return sExtendValue;
    }

    /**
     * Expects a JSON object whose productID, price, extend and coins fields are all strings; for
     * example, {"price":"0.99","coins":"100"} gives price 0.99f and amount 100. A value that is
     * not numeric throws NumberFormatException, which the generic catch reports.
     */
    public static void pay(final String jsonParams){
        Log.d(TAG,"pay:jsonParams = " + jsonParams);

        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(jsonParams);
                    String productId = json.getString("productID");
                    float price = Float.valueOf(json.getString("price"));
                    // Stored before coins is parsed and before purchase runs, so getExtendValue
                    // sees it during this purchase; if a later step fails, the field still holds
                    // the new value.
                    sExtendValue = json.getString("extend");
                    int amount = Integer.valueOf(json.getString("coins"));
                    // The price is always sent as USD, whatever the product.
                    OASISPlatform.purchase(sActivity,productId,price,amount,CurrencyCode.USD);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToolUtil.postErrorLog(TAG, "pay JSONException: " + e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (e.getMessage() != null) {
                        ToolUtil.postErrorLog(TAG, "pay Exception: " + e.getMessage());
                    }
                }
            }
        });
    }



    public void purchase (Map<String,String> extraData){
    }

    public void onServerRechargeOk (String orderNo, String productId, Integer payPrice){
    }

    // 批量查询SKU列表
    public void batchQuerySkuPrice(String skuList,String luaFuncName){
        Log.d(TAG,"batchQuerySkuPrice:skuStr = "+skuList);

        // split takes a regex, so the bar must be escaped; "a|b|c" gives [a, b, c], while an
        // unescaped bar would match the empty string and split between characters.
        final ArrayList<String> skus = new ArrayList<>(Arrays.asList(skuList.split("\\|")));
        OASISPlatform.getProductData(sActivity, skus, new OasisCallback() {
            @Override
            public void success(Object result) {
                Log.d(TAG,"queryGoogleInventoryAsync success:result = " + result);
                // Unchecked cast: the callback result is assumed to be a map of SkuDetails, and
                // any other type throws ClassCastException inside this callback.
                Map<String,SkuDetails> results = (Map<String, SkuDetails>) result;

                ArrayList<OASISSKU> skuResults = new ArrayList<>(skus.size());

                // Only sku and price are copied, and the list follows the map's iteration order
                // rather than the order in skuList; SKUs missing from the map are simply absent.
                for (Map.Entry<String, SkuDetails> entry : results.entrySet()) {
                    SkuDetails value = entry.getValue();
                    OASISSKU sku = new OASISSKU();
                    sku.sku = value.getSku();
                    sku.price = value.getPrice();

                    skuResults.add(sku);
                }

                // Lua receives the list as one JSON string through the onOasisQuerySkuSucc
                // callback.
                String skuResult = ToolUtil.toJson(skuResults);

                Log.d(TAG,"skuResult = " + skuResult);
                ToolUtil.callLuaCallBack("onOasisQuerySkuSucc",skuResult);
            }

            @Override
            public void error(String errorMsg) {
                // Failures are only logged; Lua gets no callback, so the script side learns
                // nothing when a query fails.
                Log.e(TAG,"query sku error:"+errorMsg);

            }
        });
    }

    // 事件埋点
    public static void trackCustomEvent(String trackEvent, String trackData){

        Log.d(TAG,"traceCustomEvent: eventName =" + trackEvent + ", jsonParams = " + trackData);
        // 将json字符串转成哈希表
        Map<String,Object> trackParams = ToolUtil.ParseJsonToMap(trackData);
        // Goes through the SDK's Adjust tracking call; the map comes from ToolUtil's parse of
        // trackData, and what it yields for invalid JSON is not handled here.
        OASISPlatform.trackEventByAdjust(sActivity,trackEvent,trackParams);
    }

    // GooglePlus
    public static void connectGoogleApiClient(){
        Log.d(TAG,"connectGoogleApiClient");
        // Returns early when the client is null, connected or connecting, so connect is never
        // issued twice; otherwise it connects in the optional sign-in mode.
        if (null == sGoogleApiClient) {
            Log.w(TAG,"GoogleApiClient is null");
            return;
        }
        if (sGoogleApiClient.isConnected()) {
            Log.w(TAG,"GoogleApiClient is already connected.");
            return;
        } else if (sGoogleApiClient.isConnecting()) {
            Log.w(TAG,"GoogleApiClient is connecting.");
            return;
        }
        sGoogleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
    }

    // 展示所有成就
    public static void displayAchievements(){
        // When the client is not connected, this starts a connect and returns without showing
        // anything, so the caller must call again once connected.
        if (null == sGoogleApiClient) {
            Log.w(TAG,"Failed to display achievements: GoogleApiClient is null.");
            return;
        } else if (!sGoogleApiClient.isConnected()) {
            Log.w(TAG,"GoogleApiClient is not connected, try to connect.");
            sGoogleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
            return;
        }

        sActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(sGoogleApiClient), REQUEST_ACHIEVEMENTS);
    }

    // 增长成就进度或解锁标准成就
    public static void incrementAchievement(String achievementid, int increment, int type){
        // The same null and connect guard as displayAchievements, followed by a check on the
        // count.
        if (null == sGoogleApiClient) {
            Log.w(TAG,"Failed to increment achievement: GoogleApiClient is not connected! ");
            return;
        } else if (!sGoogleApiClient.isConnected()) {
            Log.w(TAG,"GoogleApiClient is not connected, try to connect.");
            sGoogleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
            return;
        }
        // The count must be positive even for an unlock, so (id, 0, 2) logs and returns without
        // unlocking.
        if (increment <= 0)
        {
            Log.w(TAG,String.format("Failed to increment achievement: count(%d) invaid! ",increment));
            return;
        }

        // 增长成就进度
        if (1 == type)
        {
            Log.d(TAG,"Increment incremental type achievement："+achievementid+", count = " + increment);
            Games.Achievements.increment(sGoogleApiClient, achievementid, increment);
        }
        else
        {
            Log.d(TAG,"Unlock standard type achievement："+achievementid);
            // 解锁标准成就
            Games.Achievements.unlock(sGoogleApiClient, achievementid);
        }

    }

    // 上传分数至排行榜
    public static void submitLeaderboardScore(String leaderboardId, int leaderboardScore){
        // Same guard; the score is sent as an int widened to the long the Games API takes, and no
        // result is checked.
        if (null == sGoogleApiClient) {
            Log.w(TAG,"Failed to submit score: GoogleApiClient is not connected! ");
            return;
        } else if (!sGoogleApiClient.isConnected()) {
            Log.w(TAG,"GoogleApiClient is not connected, try to connect.");
            sGoogleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
            return;
        }
        Log.d(TAG,"Submit score: leaderboardId = "+leaderboardId+", score =" + leaderboardScore);
        Games.Leaderboards.submitScore(sGoogleApiClient, leaderboardId, leaderboardScore);
    }

    // 展示特定排行榜
    public static void displayLeaderboard(String leaderboardID){
        // Same guard; opens the leaderboard screen for this one ID with REQUEST_LEADERBOARD.
        if (null == sGoogleApiClient) {
            Log.w(TAG,"Failed to display leaderboard: GoogleApiClient is null.");
            return;
        } else if (!sGoogleApiClient.isConnected()) {
            Log.w(TAG,"GoogleApiClient is not connected, try to connect.");
            sGoogleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
            return;
        }
        Log.d(TAG,"Display leaderboard : leaderboardId = " + leaderboardID);
        sActivity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(sGoogleApiClient, leaderboardID),REQUEST_LEADERBOARD);
    }

    // 展示所有排行榜
    public static void displayAllLeaderboards(){
        // Same guard; the screen listing all leaderboards also uses REQUEST_LEADERBOARD, so a
        // result cannot tell the two screens apart by request code.
        if (null == sGoogleApiClient) {
            Log.w(TAG,"Failed to display all leaderboards: GoogleApiClient is not connected.");
            return;
        } else if (!sGoogleApiClient.isConnected()) {
            Log.w(TAG,"GoogleApiClient is not connected, try to connect.");
            sGoogleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
            return;
        }
        sActivity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(sGoogleApiClient),REQUEST_LEADERBOARD);
    }

    // 当前用户是否为Google平台登录
    public static boolean canUseGoogleGame() {
        // Null user info returns false; otherwise the match on "google" is exact and
        // case-sensitive, and a null platform field throws NullPointerException.
        if (sUserInfo == null) {
            return false;
        }
        return sUserInfo.platform.equals("google");
    }
}
