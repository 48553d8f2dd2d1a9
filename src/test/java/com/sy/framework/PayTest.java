/*
 * Tests doPay: the order request built from the role and order maps, the payment Bundle handed to
 * the BMApi channel stub, and the event 8 or 9 answers. It also covers the paths that skip the
 * channel: failed checks, web pay, free pay and refused orders.
 */
package com.sy.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.joke.sdk.BMApi;
import com.s.core.activity.SWebActivity;
import com.sy.framework.platform.SYSDKPlatform;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

public class PayTest extends SdkTestBase {

    /**
     * Price 6, rate 10 and coin name "gems" drive the derived fields. For type "0" and count "2",
     * amount = 6 × 2 = 12.0, productName = 12.0 × 10 = 120.0 plus "gems", and totalAmount = 1200,
     * that is, 12.0 × 100.
     */
    static Map<String, String> order(String type, String count) {
        Map<String, String> order = RoleTest.role();
        order.putAll(map("productPrice", "6", "productCount", count, "productType", type,
                "coinRate", "10", "coinName", "gems", "extendInfo", "x1"));
        return order;
    }

    private void loginWithRole() {
        initSdk();
        login();
        SYSDKPlatform.getInstance().setRoleInfo(RoleTest.role());
        // The order path needs the role sent first, so the helper waits for that role request
        // before returning.
        waitFor(() -> backend.received("role").size() == 1);
    }

    /**
     * This always returns the first order request. Tests that pay twice read later orders from
     * backend.received themselves.
     */
    private Map<String, String> pay(Map<String, String> order) {
        SYSDKPlatform.getInstance().doPay(order);
        waitFor(() -> !backend.received("order").isEmpty());
        settle();
        return backend.received("order").get(0);
    }

    @Test
    public void doPayOrdersThenChannelAnswersUnpaid() {
        loginWithRole();

        Map<String, String> sent = pay(order("0", "2"));

        assertEquals("12.0", sent.get("amount"));
        assertEquals("120.0gems", sent.get("productName"));
        // productId ends with the product type and the amount, and psid and serviceId come from
        // the role.
        assertEquals("g100_0_12.0", sent.get("productId"));
        assertEquals("购买120.0gems", sent.get("productDesc"));
        assertEquals("s1", sent.get("psid"));
        Bundle payment = BMApi.lastPayment;
        assertEquals(1200L, payment.getLong("totalAmount"));
        assertEquals("s1", payment.getString("serviceId"));
        assertEquals("Server 1", payment.getString("serviceName"));
        assertTrue(payment.getString("gameOrderNo").startsWith("SY"));
        // With the stub's default answer, the channel reports unpaid as event 8 with code 21.
        assertEquals("21", lastEvent(8).get("code"));
        assertEquals("unpaid", lastEvent(8).get("message"));
    }

    @Test
    public void checksStopTheOrderWithEvent8() {
        initSdk();
        SYSDKPlatform.getInstance().doPay(order("0", "1"));
        assertEquals("角色信息为空，未调用setRoleInfo?", lastEvent(8).get("message"));

        login();
        SYSDKPlatform.getInstance().setRoleInfo(RoleTest.role());
        SYSDKPlatform.getInstance().doPay(order("0", "0"));
        assertEquals("支付信息中productCount必须大于0", lastEvent(8).get("message"));
        settle();
        assertTrue(backend.received("order").isEmpty());
    }

    @Test
    public void cardTypesNameTheProductAndChannelAnswersReachTheGame() {
        loginWithRole();
        BMApi.setPayAnswer(BMApi.PayAnswer.CANCEL);
        // Type "1" names the product from the price alone (6.0 plus a card suffix), and the
        // channel's cancel answer arrives as code 22.
        assertEquals("6.0元月卡", pay(order("1", "1")).get("productName"));
        assertEquals("22", lastEvent(8).get("code"));

        BMApi.setPayAnswer(BMApi.PayAnswer.PAID);
        SYSDKPlatform.getInstance().doPay(order("6", "1"));
        // A paid answer arrives as event 9, not event 8. Type "6" gets a fixed product name
        // regardless of price.
        waitFor(() -> codes.contains(9));
        assertEquals("福利", backend.received("order").get(1).get("productName"));
    }

    @Test
    public void webPayOpensThePageInsteadOfTheChannel() {
        // Once the backend returns a web pay URL, SWebActivity opens that URL and the channel is
        // never called.
        backend.webPayUrl = backend.url() + "webpay?o=1";
        loginWithRole();
        pay(order("0", "1"));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(backend.url() + "webpay?o=1", started.getStringExtra("url"));
        assertNull(BMApi.lastPayment);
    }

    @Test
    public void freePayShowsTheRemainingCountUnlessUnlimited() {
        // A free pay count of "3" shows the remaining count in an alert and skips the channel.
        backend.freePayCount = "3";
        loginWithRole();
        pay(order("0", "1"));
        waitFor(() -> freeCountShown("您的免费充值剩余3次"));
        assertNull(BMApi.lastPayment);

        // The reset makes sure the next assertion only sees dialogs from the second payment.
        ShadowAlertDialog.reset();
        // "-1" means unlimited: no count alert appears (only a progress dialog), and no event 8 is
        // sent.
        backend.freePayCount = "-1";
        SYSDKPlatform.getInstance().doPay(order("0", "1"));
        waitFor(() -> backend.received("order").size() == 2);
        settle();
        settle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        assertNull(lastEvent(8));
    }

    /**
     * Returns false while no alert, or no alert message, exists, so it can be polled by waitFor.
     */
    private static boolean freeCountShown(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && shadowOf(dialog).getMessage() != null
                && message.equals(shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void refusedOrderShowsDialogWhoseButtonSendsEvent8AndAntiAddiction() {
        // An order refusal with this code shows a titled alert. Event 8 is only sent when its
        // positive button is clicked, and it comes together with an anti-addiction event 13
        // (result 2).
        backend.orderRefusalCode = 30104;
        backend.orderRefusalMessage = "未成年人单笔充值受限";
        loginWithRole();
        pay(order("0", "1"));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("充值提示", shadowOf(dialog).getTitle().toString());
        assertNull(lastEvent(8));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("30104", lastEvent(8).get("code"));
        assertEquals("未成年人单笔充值受限", lastEvent(8).get("message"));
        assertEquals("2", lastEvent(13).get("result"));
        assertNull(BMApi.lastPayment);
    }
}
