package com.lannorio.sdk;

import java.util.Map;

/** The game's answers to the SDK's payment: results, extend values and which products stay visible. */
public interface OASISPlatformInterfaceForPayment {

    void paymentCallback(String productId, int code, String msg);

    void getExtendValue(String payWay, String id, String productId, String packageType, OasisCallback callback);

    void decideProductsVisibility(Map<String, Boolean> products, OasisCallback callback);
}
