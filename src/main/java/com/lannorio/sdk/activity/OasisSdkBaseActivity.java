/*
 * Base activity for SDK screens. It offers a lazily created progress dialog, which can't be
 * cancelled and is shown or hidden on the UI thread, and a check for whether the page is closing.
 */
package com.lannorio.sdk.activity;

import android.app.Activity;
import android.app.ProgressDialog;

public class OasisSdkBaseActivity extends Activity {
    /**
     * Created on the first setWaitScreen call, which runs on the UI thread, and reused after that.
     */
    private ProgressDialog waitDialog;

    /** Shows or hides the wait screen; may be called from any thread. */
    public void setWaitScreen(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (waitDialog == null) {
                    waitDialog = new ProgressDialog(OasisSdkBaseActivity.this);
                    waitDialog.setCancelable(false);
                }
                if (show) {
                    waitDialog.show();
                } else {
                    waitDialog.dismiss();
                }
            }
        });
    }

    /**
     * True once finish has been called or the activity has been destroyed, so late answers can
     * avoid touching the UI.
     */
    public boolean isPageClose() {
        return isFinishing() || isDestroyed();
    }
}
