/*
 * Process-wide static state of the SDK: the context from OASISPlatform.init, the game's two
 * interfaces and the current user.
 */
package com.lannorio.sdk.base.utils;

import android.content.Context;

import com.lannorio.sdk.OASISPlatformInterface;
import com.lannorio.sdk.OASISPlatformInterfaceForPayment;
import com.lannorio.sdk.base.entity.UserInfo;

public class SdkGlobals {
    /**
     * An application context, so holding it statically does not keep an activity alive.
     */
    public static Context applicationContext;
    public static OASISPlatformInterface primaryPlatformInterface;
    public static OASISPlatformInterfaceForPayment secondaryPlatformInterface;
    /** The signed-in user, or an empty one before sign-in. */
    public static UserInfo userInfo = new UserInfo();
}
