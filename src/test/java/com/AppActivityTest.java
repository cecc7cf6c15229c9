/*
 * Robolectric tests that drive the game's calls through ChannelDelegate. They check what reaches
 * Lua, SdkGlobals, Adjust, the report log, the view tree and the started intents. Each test starts
 * from OasisTestCase's setup with a running server and an activity already started. Network
 * answers arrive on other threads, so tests wait with await before asserting. Lua calls and
 * tracking events are read back from Logcat tags through lua and logs.
 */
package com;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.gms.games.Games;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lannorio.OASISPlatformImpl;
import com.lannorio.sdk.base.entity.UserInfo;
import com.lannorio.sdk.base.utils.SdkGlobals;
import com.lannorio.server.OasisServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppActivityTest extends OasisTestCase {

    @Test
    public void initRegistersTheGameWithTheSdkAndTellsLua() {
        // Lua's onOasisSdkInited got exactly one call, with an empty string.
        assertEquals(Collections.singletonList(""), lua("onOasisSdkInited"));
        assertEquals(activity.getApplicationContext(), SdkGlobals.applicationContext);
        assertTrue(SdkGlobals.primaryPlatformInterface instanceof OASISPlatformImpl);
        assertTrue(SdkGlobals.secondaryPlatformInterface != null);
    }

    @Test
    public void loginSignsInWithTheChosenPlatformAndTellsLua() throws Exception {
        ChannelDelegate.login();
        // The chooser lists both platforms in PLATFORMS order, so index 1 picks google.
        assertEquals(Arrays.asList("guest", "google"), Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
        chooseOnDialog(1);
        await(() -> lua("onOasisLoginSucc").size() == 1);

        JsonObject user = JsonParser.parseString(lua("onOasisLoginSucc").get(0)).getAsJsonObject();
        assertEquals("google", user.get("platform").getAsString());
        assertEquals(SdkGlobals.userInfo.uid, user.get("uid").getAsString());
        // UserInfo has no equals, so this passes only when both fields hold the same object, which
        // onSignIn and loginCallback pass along.
        assertEquals(SdkGlobals.userInfo, ChannelDelegate.sUserInfo);
        assertTrue(ChannelDelegate.canUseGoogleGame());
    }

    @Test
    public void loginTheServerCannotAnswerShowsAMessage() throws Exception {
        // With the server stopped, the request throws, so onSignIn shows the toast and Lua is
        // never told.
        OasisServer.stop();
        ChannelDelegate.login();
        chooseOnDialog(0);
        await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sign-in failed."));
        assertTrue(lua("onOasisLoginSucc").isEmpty());
    }

    @Test
    public void switchUserDropsTheUserAndSignsInAgain() throws Exception {
        signIn(1);
        ChannelDelegate.switchUser();
        // switchUser replaces the user before any new sign-in, so uid is already null while the
        // chooser is open.
        assertNull(SdkGlobals.userInfo.uid);
        chooseOnDialog(0);
        await(() -> lua("onOasisLoginSucc").size() == 2);

        // Signing in again as guest is expected to turn canUseGoogleGame false.
        assertEquals("guest", ChannelDelegate.sUserInfo.platform);
        assertFalse(ChannelDelegate.canUseGoogleGame());
    }

    @Test
    public void setUserInfoKeepsServerAndRoleUnlessAKeyIsMissing() {
        ChannelDelegate.setUserInfo("{\"serverID\":\"7\",\"serverName\":\"S7\",\"serverType\":\"live\",\"userName\":\"ann\",\"roleID\":\"42\"}");
        // The second JSON lacks roleID, and the test expects that call to leave all five fields
        // from the first call.
        ChannelDelegate.setUserInfo("{\"serverID\":\"8\",\"serverName\":\"S8\",\"serverType\":\"live\",\"userName\":\"bob\"}");

        UserInfo user = ChannelDelegate.getUserInfo();
        assertEquals(Arrays.asList("7", "S7", "live", "ann", "42"),
                Arrays.asList(user.serverID, user.serverName, user.serverType, user.userName, user.roleID));
    }

    @Test
    public void setLanguageSetsTheLocaleAndFallsBackToEnglish() {
        ChannelDelegate.setLanguage("ru");
        assertEquals("ru", language());
        // An upper-case code is expected to leave the locale at English rather than German.
        ChannelDelegate.setLanguage("DE");
        assertEquals("en", language());
    }

    private String language() {
        return activity.getApplicationContext().getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    @Test
    public void trackingFollowsTheLifecycleAndCustomEvents() {
        // The expected log shows level=3.0, since JSON parsing yields the number as a Double.
        ChannelDelegate.trackCustomEvent("level_up", "{\"level\":3}");
        ChannelDelegate.showMenu(Gravity.CENTER);
        controller.pause().stop().destroy();

        // Adjust sees create, resume, the event and pause only; stop and destroy reach
        // ReportUtils, and each of those three events is checked to appear once.
        assertEquals(Arrays.asList("onCreate appToken=sandboxtoken environment=sandbox", "onResume", "trackEvent level_up {level=3.0}", "onPause"),
                logs("Adjust", ""));
        for (String event : new String[]{"onStart", "onStop", "onDestroy"}) {
            assertEquals(1, logs("ReportUtils", "type=1 success=true event=" + event + " ").size());
        }
        // Destroying the activity is expected to remove the menu shown above.
        FrameLayout content = activity.findViewById(android.R.id.content);
        assertFalse(content.getChildAt(content.getChildCount() - 1) instanceof Button);
    }

    @Test
    public void menuShowsAtItsLocationSwitchesUserAndHides() {
        FrameLayout content = activity.findViewById(android.R.id.content);
        ChannelDelegate.showMenu(Gravity.TOP | Gravity.END);
        Button menu = (Button) content.getChildAt(content.getChildCount() - 1);
        // The label comes from oasisgames_sdk_menu, and the gravity passes through unchanged.
        assertEquals("Account", menu.getText().toString());
        assertEquals(Gravity.TOP | Gravity.END, ((FrameLayout.LayoutParams) menu.getLayoutParams()).gravity);

        // The click runs switchUser, which opens the two-item chooser.
        menu.performClick();
        assertEquals(2, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);

        ChannelDelegate.hideMenu(Gravity.TOP | Gravity.END);
        assertNull(menu.getParent());
    }

    @Test
    public void shareLinksStartsASendChooser() {
        ChannelDelegate.shareLinks("title", "Join me", "https://game.example/invite", "https://game.example/a.png", 3);

        // The started activity is the chooser, and the send intent sits in its EXTRA_INTENT. The
        // text is message, link and image in that order, and the title is left out.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Join me\nhttps://game.example/invite\nhttps://game.example/a.png", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(3, ChannelDelegate.sShareType);
    }

    @Test
    public void googleDisplaysConnectFirstThenStartTheirScreens() {
        ChannelDelegate.displayAchievements();
        // Before the client connects, no screen starts; after the main looper is idled, the client
        // reports connected.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ChannelDelegate.sGoogleApiClient.isConnected());

        ChannelDelegate.displayAchievements();
        // Expected request codes: 1001 for achievements, and 1002 both for one leaderboard and for
        // all leaderboards.
        assertEquals(1001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        ChannelDelegate.displayLeaderboard("weekly");
        ShadowActivity.IntentForResult leaderboard = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("weekly", leaderboard.intent.getStringExtra("leaderboardId"));
        assertEquals(1002, leaderboard.requestCode);
        ChannelDelegate.displayAllLeaderboards();
        ShadowActivity.IntentForResult all = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", all.intent.getAction());
        assertEquals(1002, all.requestCode);
    }

    @Test
    public void googleAchievementsAndScoresReachTheClientOnceConnected() {
        ChannelDelegate.connectGoogleApiClient();
        ChannelDelegate.incrementAchievement("early", 1, 0);
        ChannelDelegate.submitLeaderboardScore("weekly", 80);
        ChannelDelegate.displayAchievements();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ChannelDelegate.sGoogleApiClient.isConnected());

        // After connecting, a third argument of 1 adds steps (2 + 3 = 5 for collector) and 0
        // unlocks, except with zero steps. The increment made before connecting is expected not to
        // unlock early.
        ChannelDelegate.incrementAchievement("collector", 2, 1);
        ChannelDelegate.incrementAchievement("collector", 3, 1);
        ChannelDelegate.incrementAchievement("first_win", 1, 0);
        ChannelDelegate.incrementAchievement("zero", 0, 0);
        ChannelDelegate.submitLeaderboardScore("weekly", 120);

        assertEquals(Integer.valueOf(5), Games.Achievements.steps.get("collector"));
        assertTrue(Games.Achievements.unlocked.contains("first_win"));
        assertFalse(Games.Achievements.unlocked.contains("zero"));
        assertFalse(Games.Achievements.unlocked.contains("early"));
        assertEquals(Long.valueOf(120), Games.Leaderboards.scores.get("weekly"));
    }

    @Test
    public void activityResultIsForwardedToTheDelegate() {
        // Request code 1103 with RESULT_CANCELED must reach the delegate, which is expected to log
        // one matching message.
        activity.onActivityResult(1103, Activity.RESULT_CANCELED, null);

        assertEquals(1, logs("ChannelDelegate", "游戏方重新请求授权").size());
    }
}
