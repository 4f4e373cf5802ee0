/*
 * Drives the in-game payment flow from MixSDK.pay through the pay center it opens, against the
 * test server. Each test sets up a logged-in player, or only an authorised one, and opens the pay
 * center through openPayCenter. It then acts on the pay center's views and checks both the
 * callback strings payCallBack adds to the shared events list and the server's billing state. Coin
 * balances and vouchers are seeded on server.billing before the pay center opens, so the page
 * loads with them.
 */
package com.norlatro.layout.activity;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlatro.example.Player;
import com.norlatro.layout.SdkTestCase;
import com.norlatro.layout.bean.PayOrderInfo;
import com.norlatro.layout.callback.PayCallBack;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.standin.Accounts;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PayCenterTest extends SdkTestCase {
    /**
     * Each outcome adds one fixed string to events, so tests wait for or match "pay success", "pay
     * failed", "pay cancel" or "pay checking" by exact text.
     */
    private final PayCallBack payCallBack = new PayCallBack() {
        @Override
        public void onPaySuccess() {
            events.add("pay success");
        }

        @Override
        public void onPayFailed() {
            events.add("pay failed");
        }

        @Override
        public void onPayCancel() {
            events.add("pay cancel");
        }

        @Override
        public void onPayChecking() {
            events.add("pay checking");
        }
    };

    /**
     * Sets only the order number, amount and product name; the amount is a plain decimal string,
     * and "6" is shown by the pay center as "6.00".
     */
    private static PayOrderInfo order(String orderNo, String amount) {
        PayOrderInfo order = new PayOrderInfo();
        order.setOrderNo(orderNo);
        order.setAmount(amount);
        order.setProductName("60钻石");
        return order;
    }

    /** MixSDK.pay, then the pay center it opens. */
    private Activity openPayCenter(PayOrderInfo order) throws Exception {
        // The pay center is opened by pay itself, not by the test; the test then takes the
        // activity that was started.
        MixSDK.pay(activity, order, payCallBack);
        Activity payCenter = Player.startedActivity(activity, PayCenter$TransPluginActivity.class).get();
        // Returns only after the server has logged a request to sdk/advert, so later view lookups
        // run against a pay center that has already reached the server.
        Player.waitFor("the pay center's advert request", () -> !server.requestsTo("sdk/advert").isEmpty());
        return payCenter;
    }

    @Test
    public void coinPaymentCoveredByTheBalanceSucceeds() throws Exception {
        Accounts.Account player = loggedInPlayer();
        // A balance of 100 coins, less the 6 paid, gives the 94 asserted at the end.
        server.billing.platformCoins.put(player.userName, new BigDecimal("100"));
        Activity payCenter = openPayCenter(order("order-1", "6"));
        assertEquals("6.00", ((TextView) Player.view(payCenter, "mixsdk_pay_tv_amount")).getText().toString());
        Player.view(payCenter, "mixsdk_pay_tv_commit").performClick();
        waitForEvent("pay success");
        assertEquals(new BigDecimal("94"), server.billing.platformCoins.get(player.userName));
    }

    @Test
    public void payBeforeLoginOnlyShowsTheToast() throws Exception {
        // Authorised but not logged in, so pay stops at the toast; no preorder is sent and events
        // hold only the auth entry.
        authAsPlayer(authParams());
        MixSDK.pay(activity, order("order-2", "6"), payCallBack);
        assertEquals("(MixSDK)请先登录，取消支付操作！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requestsTo("pay/preorder").isEmpty());
        assertEquals("[auth success]", events.toString());
    }

    @Test
    public void voucherLowersTheAmount() throws Exception {
        Accounts.Account player = loggedInPlayer();
        server.billing.platformCoins.put(player.userName, new BigDecimal("100"));
        // Voucher v1 is worth 2, so the 6 order costs 4 coins and the 100 balance ends at 96.
        server.billing.addVoucher(player.userName, "v1", "2");
        Activity payCenter = openPayCenter(order("order-3", "6"));
        Player.tap(Player.view(payCenter, "mixsdk_pay_layout_voucher_name"));
        // The voucher list opens asynchronously; the wait needs both the list and its single row
        // before the row can be clicked.
        Player.waitFor("the voucher list", () -> Player.find("mixsdk_select_voucher_lv_list") != null
                && ((ListView) Player.find("mixsdk_select_voucher_lv_list")).getChildCount() == 1);
        ListView vouchers = (ListView) Player.find("mixsdk_select_voucher_lv_list");
        vouchers.performItemClick(vouchers.getChildAt(0), 0, 0);
        assertEquals("-2", ((TextView) Player.view(payCenter, "mixsdk_pay_tv_voucher_amount")).getText().toString());
        Player.view(payCenter, "mixsdk_pay_tv_commit").performClick();
        waitForEvent("pay success");
        assertEquals(new BigDecimal("96"), server.billing.platformCoins.get(player.userName));
    }

    @Test
    public void backFromThePayCenterCancels() throws Exception {
        loggedInPlayer();
        Activity payCenter = openPayCenter(order("order-4", "6"));
        // Back opens an exit dialog rather than closing at once; only confirming it reports cancel
        // and finishes the pay center.
        payCenter.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Player.tapInDialog("mixsdk_exit_pay_btn_confirm");
        waitForEvent("pay cancel");
        assertTrue(payCenter.isFinishing());
    }

    @Test
    public void unpaidThirdPartyOrderIsReportedAsChecking() throws Exception {
        loggedInPlayer();
        Activity payCenter = openPayCenter(order("order-5", "6"));
        GridView payTypes = (GridView) Player.view(payCenter, "mixsdk_pay_grid_type_lable");
        // Selects position 1 of the pay-type grid. No payment reaches the server for it, so
        // paidWith stays null and the callback reports checking, never success.
        payTypes.performItemClick(null, 1, 1);
        Player.view(payCenter, "mixsdk_pay_tv_commit").performClick();
        waitForEvent("pay checking");
        assertEquals(null, server.billing.order("order-5").paidWith);
        assertTrue(!events.contains("pay success"));
    }
}
