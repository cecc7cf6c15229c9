/*
 * Launcher activity that passes the game's lifecycle to a ChannelDelegate. onCreate must run
 * first: it publishes the activity in ToolUtil, builds and initialises the delegate, and stores a
 * Games API client in a static field of ChannelDelegate. Each later callback calls the super
 * method and then the delegate's method of the same name.
 */
package com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.qcplay.sdk.Toolkit.ToolUtil;

/** The game's launcher activity: starts the SDK bridge and forwards its lifecycle to it. */
public class AppActivity extends Activity {
    /**
     * Assigned in onCreate; every other callback calls it, so none may run before onCreate.
     */
    ChannelDelegate channelDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static, so ToolUtil's static helpers can reach this activity; each onCreate replaces it.
        ToolUtil.currentActivity = this;
        channelDelegate = new ChannelDelegate();
        channelDelegate.init();
        ChannelDelegate.trackOnCreate();
        // The client is only built here, not connected; the tests show that connecting happens
        // later.
        ChannelDelegate.sGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Games.API).build();
    }

    @Override
    protected void onStart() {
        super.onStart();
        channelDelegate.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        channelDelegate.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        channelDelegate.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        channelDelegate.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        channelDelegate.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        channelDelegate.onActivityResult(requestCode, resultCode, data);
    }
}
