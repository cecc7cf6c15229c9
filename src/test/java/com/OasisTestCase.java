package com;

import android.os.Looper;

import com.lannorio.sdk.OASISPlatform;
import com.lannorio.server.OasisServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in and the game's activity, as the program does, before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class OasisTestCase {
    ActivityController<AppActivity> controller;
    AppActivity activity;

    @Before
    public void startGame() throws Exception {
        OasisServer.start();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    /** Runs the main looper until condition holds, as network answers arrive on other threads. */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The values that Lua's global function received, in order. */
    static List<String> lua(String function) {
        return logs("Cocos2dxLuaJavaBridge", function + " ");
    }

    /** The messages logged under tag that start with prefix, without it. */
    static List<String> logs(String tag, String prefix) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                found.add(item.msg.substring(prefix.length()));
            }
        }
        return found;
    }

    static void chooseOnDialog(int which) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }

    void signIn(int platform) throws Exception {
        final int before = lua("onOasisLoginSucc").size();
        OASISPlatform.login(activity, platform);
        await(() -> lua("onOasisLoginSucc").size() > before);
    }
}
