/*
 * Static SDK helpers. They pass a payment result to the game's payment interface, show dialogs
 * that can't be cancelled and long toasts, and log to Logcat at info and error level.
 */
package com.lannorio.sdk.base.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.lannorio.sdk.base.entity.PayInfoDetail;

public class BaseUtils {

    /** Hands a payment's result to the game's payment interface. */
    public static void notifyPayResult(PayInfoDetail detail, int code, String msg) {
        // A null detail still reports, with a null product id;
        // setOASISPlatformInterfaceImplForPayment must have run first.
        SdkGlobals.secondaryPlatformInterface.paymentCallback(detail == null ? null : detail.price_product_id, code, msg);
    }

    public static void showDialog(Activity activity, String message, String positiveText, DialogInterface.OnClickListener positive,
                                  String negativeText, DialogInterface.OnClickListener negative) {
        // Because the dialog can't be cancelled, it closes only through one of its two buttons.
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton(positiveText, positive).setNegativeButton(negativeText, negative).show();
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }
}
