/*
 * These tests drive the sandbox payment flow from end to end. A package is registered on the local
 * OasisServer, ChannelDelegate.pay gets a JSON order shaped as Lua sends it, and Robolectric
 * builds the sandbox shop activity from the Intent that the call starts. Each payment test then
 * confirms or cancels the shop's dialog and waits for the ChannelDelegate log line with the
 * result, before checking the server's recorded orders, the latest toast and whether the shop is
 * finishing. The last two tests cover batchQuerySkuPrice, one reading the JSON passed to Lua and
 * one, with the server stopped, the error log.
 */
package com;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.lannorio.sdk.activity.OasisSdkSandboxPayShopActivity;
import com.lannorio.server.OasisServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaymentTest extends OasisTestCase {
    private static final String GEMS = "com_game_gems_100";

    /** Pays for productId as Lua does, and runs the sandbox screen that pay starts. */
    private OasisSdkSandboxPayShopActivity pay(String productId) {
        // The package is added on every call, so a test that pays twice registers it twice; the
        // server's product check only needs one match.
        OasisServer.addPackage("1", GEMS, "0.99", "100", "USD");
        // productId is put into the JSON text as is, so it must not contain a quote or backslash.
        ChannelDelegate.pay("{\"productID\":\"" + productId + "\",\"price\":\"0.99\",\"extend\":\"ext-7\",\"coins\":100}");
        // Takes the Intent that pay started from the test activity; setup() then runs the shop
        // through its startup lifecycle with that Intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(OasisSdkSandboxPayShopActivity.class, intent).setup().get();
    }

    private static AlertDialog confirmDialog() throws Exception {
        // ProgressDialog extends AlertDialog, so the instanceof test skips a progress dialog shown
        // first and waits for the confirm dialog.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void awaitPayResult(String message) throws Exception {
        // The condition asks for exactly one matching line, so a result reported twice keeps it
        // false.
        await(() -> logs("ChannelDelegate", message).size() == 1);
    }

    @Test
    public void payPlacesASandboxOrderWithTheExtendValue() throws Exception {
        signIn(0);
        // Without this the server refuses every valid order with -10203, as the next test shows.
        OasisServer.setDeliveryConfigured(true);
        OasisSdkSandboxPayShopActivity shop = pay(GEMS);
        // The extras carry the registered package's values: product id, amount_show as revenue,
        // game_coins and currency_show.
        assertEquals(Arrays.asList(GEMS, "0.99", "100", "USD"), Arrays.asList(shop.getIntent().getStringExtra("inAppProductID"),
                shop.getIntent().getStringExtra("revenue"), shop.getIntent().getStringExtra("coins"), shop.getIntent().getStringExtra("currency")));

        AlertDialog dialog = confirmDialog();
        // startsWith is used because the message continues after the coins line.
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Product_id: " + GEMS + "\nrevenue: 0.99\ncoins: 100\n"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitPayResult("充值成功");

        // Each recorded order is the query it arrived with, so "ext" holds the extend value
        // "ext-7" from the pay JSON.
        assertEquals("ext-7", OasisServer.orders.get(0).get("ext"));
        assertEquals(1, logs("ReportUtils", "type=6 success=true event=extend_value_request params=null sandbox 1 com_game_gems 1").size());
        assertTrue(shop.isFinishing());
    }

    @Test
    public void ordersTheServerRefusesShowWhy() throws Exception {
        // There is no signIn here, so the order's token matches no sign-in and the server answers
        // -10201; the toast shows the code and the message.
        pay(GEMS);
        confirmDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitPayResult("充值失败：-10201 下单失败, 请先登录");
        assertEquals("-10201 下单失败, 请先登录", ShadowToast.getTextOfLatestToast());

        // Delivery is still not configured in this test, so the now signed-in order gets -10203
        // and nothing is recorded.
        signIn(1);
        OasisSdkSandboxPayShopActivity shop = pay(GEMS);
        confirmDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitPayResult("充值失败：-10203 发钻失败, 请前往沙箱后台配置发钻地址");
        assertTrue(shop.isFinishing());
        assertTrue(OasisServer.orders.isEmpty());
    }

    @Test
    public void payEndsWithoutOrderOnCancelUnknownProductOrNoServer() throws Exception {
        OasisSdkSandboxPayShopActivity cancelled = pay(GEMS);
        confirmDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        awaitPayResult("充值失败：取消支付");
        assertTrue(cancelled.isFinishing());

        // com_game_gems_999 matches no package, so the failure is reported without any confirm
        // dialog to click.
        OasisSdkSandboxPayShopActivity unknown = pay("com_game_gems_999");
        awaitPayResult("充值失败：未能找到com_game_gems_999，请检查沙箱台是否配置");
        assertTrue(unknown.isFinishing());

        OasisServer.stop();
        OasisSdkSandboxPayShopActivity offline = pay(GEMS);
        awaitPayResult("充值失败：套餐获取失败，请检查网络环境");
        // Finishing is awaited rather than asserted at once, as it may come after the result is
        // logged.
        await(offline::isFinishing);
    }

    @Test
    public void batchQuerySkuPriceAnswersLuaWithTheListedSkus() throws Exception {
        OasisServer.addPackage("2", "gems_500", "4.99", "500", "EUR");
        OasisServer.addPackage("3", "gems_900", "8.99", "900", "EUR");
        // gems_000 has no package, so only two of the three listed skus come back.
        activity.channelDelegate.batchQuerySkuPrice("gems_500|gems_900|gems_000", "onPrices");
        await(() -> lua("onOasisQuerySkuSucc").size() == 1);

        JsonArray skus = JsonParser.parseString(lua("onOasisQuerySkuSucc").get(0)).getAsJsonArray();
        assertEquals(2, skus.size());
        // The array's order is not relied on: each price is matched by its sku, e.g. gems_500
        // gives currency_show, a space, then amount_show, "EUR 4.99".
        for (int i = 0; i < 2; i++) {
            String sku = skus.get(i).getAsJsonObject().get("sku").getAsString();
            assertEquals(sku.equals("gems_500") ? "EUR 4.99" : "EUR 8.99", skus.get(i).getAsJsonObject().get("price").getAsString());
        }
    }

    @Test
    public void batchQuerySkuPriceWithoutServerLogsTheError() throws Exception {
        OasisServer.stop();
        activity.channelDelegate.batchQuerySkuPrice("gems_500", "onPrices");
        await(() -> logs("ChannelDelegate", "query sku error:").size() == 1);

        // The failed query never reaches Lua's success callback.
        assertEquals(Collections.emptyList(), lua("onOasisQuerySkuSucc"));
    }
}
