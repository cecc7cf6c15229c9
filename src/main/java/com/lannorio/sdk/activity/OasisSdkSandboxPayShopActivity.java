/*
 * Runs a sandbox purchase for one product. It reads the product ID, revenue, coins and currency
 * from the launching intent, fetches the package list and shows a confirmation dialog for the
 * matching entry. After the user confirms, it asks the registered platform interface for an extend
 * value and then places a sandbox order. Network and platform callbacks post Messages to
 * ActivityHandler, which runs the dialog, success, cancel and error steps. The shared
 * isThreadRunning flag makes onKeyDown swallow keys while a request is pending. Outcomes go to
 * BaseUtils.notifyPayResult with -1 for success, 2 for cancel and 0 for failure.
 */
package com.lannorio.sdk.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lannorio.sdk.OasisCallback;
import com.lannorio.sdk.R;
import com.lannorio.sdk.base.entity.PayInfoDetail;
import com.lannorio.sdk.base.http.HttpService;
import com.lannorio.sdk.base.utils.BaseUtils;
import com.lannorio.sdk.base.utils.ReportUtils;
import com.lannorio.sdk.base.utils.SdkGlobals;

import java.lang.ref.WeakReference;
import java.util.List;

public class OasisSdkSandboxPayShopActivity extends OasisSdkBaseActivity {
    public static final String TAG = OasisSdkSandboxPayShopActivity.class.getName();
    // 错误码
    private final int errCodeNoInterface = 1001;
    private final int errCodeNoProduct = 1002;
    private final int errCodeExtendFail = 1003;
    private final int errCodeOrderFail = 1004;
    /**
     * Filled from intent string extras in initFromIntent. They stay 0 when the extra is absent or
     * empty, while currency becomes null if its extra is missing.
     */
    public int coins = 0;
    public String currency = "";
    public float revenue = 0;
    String productId;
    /**
     * Set by showConfirmDialog and null before that, so failures during the list fetch report a
     * null product.
     */
    PayInfoDetail productDetail;
    /**
     * Created during construction, so its messages are handled on the thread that builds the
     * activity rather than on network or platform callback threads.
     */
    ActivityHandler messageHandler = new ActivityHandler(this);
    /**
     * Set while a fetch, extend-value or order request is pending, so onKeyDown blocks back-out in
     * mid-flow.
     */
    boolean isThreadRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFromIntent();
    }

    private void onPaySuccess() {
        BaseUtils.notifyPayResult(productDetail, -1, "支付成功");
        setWaitScreen(false);
        finish();
    }

    private void onPayCancel() {
        BaseUtils.notifyPayResult(productDetail, 2, "取消支付");
        setWaitScreen(false);
        finish();
    }

    private void initFromIntent() {
        productId = getIntent().getStringExtra("inAppProductID");
        String temp = getIntent().getStringExtra("revenue");
        if (!TextUtils.isEmpty(temp)) {
            // A non-numeric extra throws NumberFormatException here, inside onCreate.
            revenue = Float.valueOf(temp);
        }
        temp = getIntent().getStringExtra("coins");
        if (!TextUtils.isEmpty(temp)) {
            coins = Integer.valueOf(temp);
        }
        currency = getIntent().getStringExtra("currency");

        fetchProductList();
    }

    private void fetchProductList() {
        setWaitScreen(true);
        isThreadRunning = true;
        // Success only forwards the list as message 0 so the dialog is built by the handler. Fail
        // and exception notify and finish directly from the callback.
        HttpService.getInstance().requestPackageList(new com.android.a.a.a() {

            @Override
            public void success(Object result, String errorCode, String errorMsg) {
                Message msg = new Message();
                msg.obj = result;
                msg.what = 0;
                messageHandler.sendMessage(msg);
            }

            @Override
            public void fail(String errorCode, String errorMsg) {
                BaseUtils.notifyPayResult(productDetail, 0, "套餐获取失败" + errorCode + ":" + errorMsg);
                setWaitScreen(false);
                finish();
            }

            @Override
            public void exception(Exception e) {
                BaseUtils.notifyPayResult(productDetail, 0, "套餐获取失败，请检查网络环境");
                e.printStackTrace();
                setWaitScreen(false);
                finish();
            }

        });
    }

    /**
     * A matching product gets a dialog listing its ID, amount, coins, optional reward coins and
     * currency. No match logs a report, notifies failure and finishes.
     */
    private void showConfirmDialog(List<PayInfoDetail> responseList) {
        productDetail = findProduct(responseList);
        StringBuilder builder = new StringBuilder();
        if (productDetail != null) {
            builder.append("Product_id: ").append(productDetail.price_product_id).append("\n");
            builder.append("revenue: ").append(productDetail.amount_show).append("\n");
            builder.append("coins: ").append(productDetail.game_coins).append("\n");
            if (!TextUtils.isEmpty(productDetail.price_discount)) {
                builder.append("reward_coins: ").append(productDetail.price_discount).append("\n");
            }
            builder.append("currencyCode: ").append(productDetail.currency_show).append("\n");
            setWaitScreen(false);
            BaseUtils.showDialog(OasisSdkSandboxPayShopActivity.this, builder.toString(),
                    "继续支付", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming restarts the wait screen and the flag, then begins the
                            // extend-value step.
                            setWaitScreen(true);
                            isThreadRunning = true;
                            requestExtendValue();
                        }
                    }, "取消支付",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel goes through message 7, so onPayCancel runs on the handler
                            // and notifies code 2.
                            messageHandler.sendEmptyMessage(7);
                        }
                    });
            // Cleared once the dialog is up, so keys work while the user decides; the confirm
            // button sets the flag again.
            isThreadRunning = false;
        } else {
            ReportUtils.reportLog(6, false, "", null,
                    "未能找到" + productId + "，请检查沙箱台是否配置");
            BaseUtils.notifyPayResult(productDetail, 0, "未能找到" + productId + "，请检查沙箱台是否配置");
            setWaitScreen(false);
            finish();
        }
    }

    private PayInfoDetail findProduct(List<PayInfoDetail> responseList) {
        // Returns the first entry whose ID equals the intent's productId ignoring case, so later
        // duplicates are ignored; returns null if none match.
        for (PayInfoDetail detail : responseList) {
            if (detail.price_product_id.equalsIgnoreCase(productId)) {
                return detail;
            }
        }
        return null;
    }

    private void requestExtendValue() {
        BaseUtils.logInfo(TAG, "按照需求实现OASISPlatformInterface或OASISPlatformInterfaceForPayment的getExtendValue方法（注意：必须调用第二个参数重callback的方法，否则一直等待。详情参考开发文档和Demo示例），如果已经实现请忽略。");
        // At least one platform interface must be registered; when both are, the primary one is
        // used below.
        if (SdkGlobals.primaryPlatformInterface == null && SdkGlobals.secondaryPlatformInterface == null) {
            sendErrorMessage(errCodeNoInterface, "请先注册 setOASISPlatformInterfaceImpl");
            return;
        }
        if (productDetail == null) {
            sendErrorMessage(errCodeNoProduct, "支付平台没有配置该商品ID；");
            return;
        }
        // 四段式的商品ID去掉最后一段
        String productId = productDetail.price_product_id;
        if (!TextUtils.isEmpty(productId)) {
            int subindex = 0;
            if (productId.contains("_")) {
                String[] segments = productId.split("_");
                if (segments.length == 4) {
                    subindex = productId.lastIndexOf("_");
                }
            } else if (productId.contains(".")) {
                String[] segments = productId.split("\\.");
                if (segments.length == 4) {
                    subindex = productId.lastIndexOf(".");
                }
            }
            if (subindex > 0) {
                productId = productId.substring(0, subindex);
            }
        }
        if (SdkGlobals.primaryPlatformInterface != null) {
            // The platform implementation must eventually call the callback's success or error
            // method; until then the wait screen and the key block stay in place.
            SdkGlobals.primaryPlatformInterface.getExtendValue(productDetail.pay_way, productDetail.id, productId, productDetail.package_type, new ExtendValueCallback());
            ReportUtils.reportExtendValueRequest(productDetail.pay_way, productDetail.id, productId, productDetail.package_type);
        } else if (SdkGlobals.secondaryPlatformInterface != null) {
            SdkGlobals.secondaryPlatformInterface.getExtendValue(productDetail.pay_way, productDetail.id, productId, productDetail.package_type, new ExtendValueCallback());
            ReportUtils.reportExtendValueRequest(productDetail.pay_way, productDetail.id, productId, productDetail.package_type);
        }
    }

    /**
     * success casts the result to String and places the order. error routes a generic failure
     * through message 110.
     */
    private class ExtendValueCallback implements OasisCallback {

        @Override
        public void success(Object result) {
            placeOrder((String) result);
        }

        @Override
        public void error(String errorMsg) {
            BaseUtils.logError(TAG, "获取ext失败，请游戏方研发检查接口getExtValue.\n返回结果：" + errorMsg);
            sendErrorMessage(errCodeExtendFail, "获取ext失败");
        }
    }

    private void placeOrder(String extend) {
        // The order uses the full price_product_id, not the trimmed ID passed to getExtendValue.
        HttpService.getInstance().requestSandboxOrder(productDetail.price_product_id, extend, new com.android.a.a.a() {

            @Override
            public void success(Object result, String errorCode, String errorMsg) {
                // Success is queued as message 1 so onPaySuccess, which notifies and finishes,
                // runs on the handler.
                messageHandler.sendEmptyMessage(1);
                isThreadRunning = false;
            }

            @Override
            public void fail(String errorCode, String errorMsg) {
                isThreadRunning = false;
                // Default text for any code not listed below, meaning the server response had an
                // unexpected format.
                String failString = "服务端返回数据格式不对";
                if ("-10201".equals(errorCode)) {
                    failString = errorCode + " 下单失败, 请先登录";
                } else if ("-10202".equals(errorCode)) {
                    // productId here is the field read from the intent, not the trimmed local in
                    // requestExtendValue.
                    failString = errorCode + " 下单失败, " + productId + "不存在";
                } else if ("-10203".equals(errorCode)) {
                    failString = errorCode + " 发钻失败, 请前往沙箱后台配置发钻地址";
                } else if ("-10204".equals(errorCode)) {
                    failString = errorCode + " 发钻失败, 发钻接口请求失败，请前往沙箱后台检查发钻地址是否正确及能否正常访问";
                } else if ("-10205".equals(errorCode)) {
                    // For -10205, errorMsg carries the order number to look up in the sandbox
                    // logs.
                    failString = errorCode + " 发钻失败, 订单号：" + errorMsg + ", 请前往沙箱后台查看相关日志";
                }
                sendErrorMessage(errCodeOrderFail, failString);
            }

            @Override
            public void exception(Exception e) {
                e.printStackTrace();
                isThreadRunning = false;
                sendErrorMessage(errCodeOrderFail, "下单失败.可能因为网络原因");
            }

        });
    }

    /**
     * Every error path funnels through message 110 so that the toast, the notify call and finish
     * run on the handler.
     */
    private void sendErrorMessage(int errorCode, String errorDetail) {
        Message errorMsg = new Message();
        errorMsg.what = 110;
        errorMsg.arg1 = errorCode;
        errorMsg.obj = errorDetail;
        messageHandler.sendMessage(errorMsg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key, including back, while a request is pending.
        if (isThreadRunning) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Static and holding only a WeakReference, so queued messages do not keep a destroyed activity
     * alive. Messages arriving after it has been collected are dropped.
     */
    public static class ActivityHandler extends Handler {

        private WeakReference<OasisSdkSandboxPayShopActivity> mOuter;

        public ActivityHandler(OasisSdkSandboxPayShopActivity outer) {
            mOuter = new WeakReference<OasisSdkSandboxPayShopActivity>(outer);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            OasisSdkSandboxPayShopActivity outer = mOuter.get();
            if (outer != null) {
                switch (msg.what) {
                    case 0:
                        outer.showConfirmDialog((List<PayInfoDetail>) msg.obj);
                        break;
                    case 1:
                        outer.onPaySuccess();
                        break;
                    // Message 3 is accepted but does nothing.
                    case 3:
                        break;
                    case 7:
                        outer.onPayCancel();
                        break;
                    case 110:
                        // When isPageClose() reports true, the error is dropped without notifying,
                        // clearing the flag or finishing.
                        if (outer.isPageClose()) {
                            break;
                        }
                        String errorMsg = (String) msg.obj;
                        // Order failures show the mapped server text. Other codes show the
                        // resource notice with the code and send the detail only in the notify
                        // message.
                        if (msg.arg1 == outer.errCodeOrderFail) {
                            BaseUtils.showMessage(outer, errorMsg);
                            BaseUtils.notifyPayResult(null, 0, errorMsg);
                        } else {
                            BaseUtils.showMessage(outer, outer.getResources().getString(R.string.oasisgames_sdk_pay_notice3)
                                    + " ErrorCode:" + msg.arg1);
                            BaseUtils.notifyPayResult(null, 0, " ErrorCode:" + msg.arg1 + "detail:" + errorMsg);
                        }
                        // The flag is cleared before finish, so onKeyDown no longer blocks keys
                        // during teardown.
                        outer.isThreadRunning = false;
                        outer.finish();
                    default:
                        break;
                }
            }
        }
    }
}
