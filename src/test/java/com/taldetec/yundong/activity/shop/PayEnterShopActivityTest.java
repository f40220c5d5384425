/*
 * Tests the payment step of a merchant application, paying either with mili or through PayTask.
 * openPayment signs in, fills and saves the form, and launches the payment screen from the intent
 * that was started. It keeps token and form for the later checks on the server and on the form's
 * closing. submit confirms payment through the tip dialog, and payThread polls until a dialog
 * appears after PayTask answers. assertApplied checks both screens closing and the application the
 * server now holds.
 */
package com.taldetec.yundong.activity.shop;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Test;

import okhttp3.Dispatcher;

import static com.taldetec.yundong.activity.shop.EnterShopActivityTest.press;
import static com.taldetec.yundong.activity.shop.EnterShopActivityTest.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PayEnterShopActivityTest extends AppTestBase {
    private String token;
    private EnterShopActivity form;

    @After
    public void unpaidAgain() {
        PayTask.setTestResultStatus(null);
    }

    private PayEnterShopActivity openPayment(String mobile) throws Exception {
        token = signIn(mobile);
        form = launch(EnterShopActivity.class);
        EnterShopActivityTest.fill(form);
        form.findViewById(R.id.tv_save).performClick();
        return launch(PayEnterShopActivity.class, nextStarted());
    }

    private void submit(PayEnterShopActivity activity) {
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("确认进行支付吗？", tip(activity));
        activity.mTipDialog.findViewById(R.id.btn_ok).performClick();
    }

    /** Lets the pay thread hand its answer back and the follow-up requests finish, until a dialog shows. */
    private static void payThread(PayEnterShopActivity activity) throws Exception {
        // Waits up to 30 rounds of 100 ms, about three seconds, and stops as soon as a tip shows.
        for (int i = 0; i < 30 && tip(activity) == null; i++) {
            Thread.sleep(100);
            settle();
        }
    }

    private JSONObject shop() throws Exception {
        return JSON.parseObject(post("/api/entershopstatus", token)).getJSONObject("data");
    }

    private void assertApplied(PayEnterShopActivity activity, int payType) throws Exception {
        assertEquals("入驻申请已提交，请等待审核", tip(activity));
        press(activity, R.id.btn_ok);
        assertTrue(activity.isFinishing());
        assertTrue(form.isFinishing());
        assertEquals(1, shop().getIntValue("status"));
        assertEquals(payType, shop().getIntValue("payType"));
        assertEquals("张三运动店", shop().getString("shopName"));
    }

    @Test
    public void miliPaymentSubmitsTheApplication() throws Exception {
        PayEnterShopActivity activity = openPayment("13300000061");
        // The account gets 150 mili. The fee shown is 100, so 50 should remain after payment.
        server.addMili("13300000061", 150);
        assertEquals("申请人：张三", text(activity, R.id.tv_proposer_name));
        assertEquals("店铺名称：张三运动店", text(activity, R.id.tv_shop_name));
        assertTrue(activity.rd_type_01.isChecked());
        assertEquals("支付100米粒", text(activity, R.id.tv_tips));
        submit(activity);
        settle();
        assertApplied(activity, 0);
        assertEquals(50, JSON.parseObject(post("/api/getpersoninfo", token)).getJSONObject("data")
                .getJSONObject("user").getDoubleValue("money"), 0.001);
    }

    @Test
    public void miliShortfallMakesNoApplication() throws Exception {
        // A new account has no mili, so the fee cannot be paid.
        PayEnterShopActivity activity = openPayment("13300000062");
        submit(activity);
        settle();
        assertEquals("米粒不足", tip(activity));
        press(activity, R.id.btn_cancel);
        assertTrue(activity.isFinishing());
        // Status 0 means the server recorded no application.
        assertEquals(0, shop().getIntValue("status"));
    }

    @Test
    public void alipayUnpaidMakesNoApplicationUntilTheServerHasThePayment() throws Exception {
        PayEnterShopActivity activity = openPayment("13300000063");
        activity.rd_type_02.performClick();
        assertEquals("支付100.00元", text(activity, R.id.tv_tips));
        submit(activity);
        settle();
        // With no test result set, PayTask's answer does not count as paid, so no dialog appears
        // and nothing is submitted.
        payThread(activity);
        assertNull(tip(activity));
        assertFalse(activity.isFinishing());
        assertEquals(0, shop().getIntValue("status"));

        // The payment reaches the server by its own way; the next submit finds it paid (10001).
        assertTrue(server.confirmPayment("13300000063", "SHOP_SETTLED"));
        submit(activity);
        settle();
        assertApplied(activity, 1);
    }

    @Test
    public void alipayPaidAnswerSubmitsTheApplication() throws Exception {
        PayEnterShopActivity activity = openPayment("13300000064");
        activity.rd_type_02.performClick();
        // PayTask is set to hand back status 9000, the answer this test names paid.
        PayTask.setTestResultStatus("9000");
        submit(activity);
        Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // Waits until no OkHttp calls are running, so the order request has reached the server
        // before the payment is confirmed there.
        while (dispatcher.runningCallsCount() > 0) {
            Thread.sleep(10);
        }
        // The order exists on the server now; its payment arrives before the app hears back.
        assertTrue(server.confirmPayment("13300000064", "SHOP_SETTLED"));
        settle();
        payThread(activity);
        // The payment was made through PayTask, so the application records payType 1.
        assertApplied(activity, 1);
    }
}
