/*
 * The game's side of the primary interface. A sign-in result is stored in
 * ChannelDelegate.sUserInfo and sent to Lua's onOasisLoginSucc as Gson JSON. An extend-value
 * request is answered at once from ChannelDelegate.
 */
package com.lannorio;

import com.ChannelDelegate;
import com.lannorio.sdk.OASISPlatformInterface;
import com.lannorio.sdk.OasisCallback;
import com.lannorio.sdk.base.entity.UserInfo;
import com.qcplay.sdk.Toolkit.ToolUtil;

/** The game's side of the SDK's primary interface. */
public class OASISPlatformImpl implements OASISPlatformInterface {

    @Override
    public void loginCallback(UserInfo userInfo) {
        // This is the same object as SdkGlobals.userInfo, because onSignIn stores it there before
        // calling here.
        ChannelDelegate.sUserInfo = userInfo;
        ToolUtil.callLuaCallBack("onOasisLoginSucc", ToolUtil.toJson(userInfo));
    }

    @Override
    public void getExtendValue(String payWay, String id, String productId, String packageType, OasisCallback callback) {
        // All four order arguments are ignored.
        callback.success(ChannelDelegate.getExtendValue());
    }
}
