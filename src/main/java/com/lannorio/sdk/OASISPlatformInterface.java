package com.lannorio.sdk;

import com.lannorio.sdk.base.entity.UserInfo;

/** The game's answers to the SDK: the signed-in user, and the extend value of an order. */
public interface OASISPlatformInterface {

    void loginCallback(UserInfo userInfo);

    void getExtendValue(String payWay, String id, String productId, String packageType, OasisCallback callback);
}
