/*
 * Tests the paid real-name certification opened from Settings. PayTask and RPSDK take test results
 * in place of real payment and face checks, and the server confirms payments itself. signInAt must
 * run first: it sets the token and the Settings controller that the other helpers share. The tests
 * cover an unpaid stop, a full paid run, a path where payment already exists, and checks on the
 * account and area.
 */
package com.taldetec.yundong.activity.person;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.security.rp.RPSDK;
import com.alipay.sdk.app.PayTask;
import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;
import com.taldetec.yundong.service.LocationService;
import com.taldetec.yundong.util.PrefereUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CertificationActivityTest extends AppTestBase {
    /**
     * Set by signInAt and used by cert and serverHasThePayment.
     */
    private String token;
    /**
     * Set by signInAt; openCertification and certLabel read through it.
     */
    private ActivityController<SetActivity> settings;

    @After
    public void unpaidAndUncheckedAgain() {
        PayTask.setTestResultStatus(null);
        RPSDK.setTestResult(null, null);
    }

    /** Signs in where the location service has found the user, and opens Settings. */
    private String signInAt(String mobile) throws Exception {
        token = signIn(mobile);
        // These keys stand where the location service stores its result, so certification finds an
        // area without any location lookup.
        PrefereUtil.putString(PrefereUtil.Province, "广东省");
        PrefereUtil.putString(PrefereUtil.CITY, "惠州市");
        PrefereUtil.putString(PrefereUtil.DISTRICT, "惠城区");
        PrefereUtil.putString(PrefereUtil.ADDRESS, "广东省惠州市惠城区江北大道1号");
        settings = Robolectric.buildActivity(SetActivity.class).setup();
        settle();
        return certLabel();
    }

    private String certLabel() {
        return text(settings.get(), R.id.tv_true_name_cert_value);
    }

    private CertificationActivity openCertification(boolean alreadyPay) {
        settings.get().findViewById(R.id.tv_true_name_cert).performClick();
        Intent next = nextStarted();
        assertEquals(CertificationActivity.class.getName(), next.getComponent().getClassName());
        // The default is the opposite of the expected value, so a missing extra fails as well.
        assertEquals(alreadyPay, next.getBooleanExtra("isAlreadyPay", !alreadyPay));
        return launch(CertificationActivity.class, next);
    }

    /**
     * Settles, waits 300 ms for work off the main looper, then settles again so its callbacks
     * reach the screen.
     */
    private static void confirm(CertificationActivity activity) throws Exception {
        activity.findViewById(R.id.title_right_txt).performClick();
        settle();
        Thread.sleep(300);
        settle();
    }

    private static String tip(CertificationActivity activity) {
        // Returns null when no tip dialog exists or it is not showing.
        return activity.mTipDialog == null || !activity.mTipDialog.isShowing() ? null
                : ((TextView) activity.mTipDialog.findViewById(R.id.tv_tip)).getText().toString();
    }

    private JSONObject cert() throws Exception {
        return JSON.parseObject(post("/api/getcertstatus", token)).getJSONObject("data");
    }

    private void serverHasThePayment(String mobile) throws Exception {
        // Creates the order through topaycost, then has the server mark it paid; the assert
        // requires that order to be found.
        post("/api/topaycost", token, "productCode", "REAL_NAME_VERIFIED");
        assertTrue(server.confirmPayment(mobile, "REAL_NAME_VERIFIED"));
    }

    @Test
    public void unpaidStopsAtThePayment() throws Exception {
        // No pay result is set, so payment does not succeed. No tip or finish follows, and status
        // and isPay stay 0.
        assertEquals("未认证", signInAt("13300000071"));
        CertificationActivity activity = openCertification(false);
        type(activity, R.id.et_zfb_account, "zhangsan@example.com");
        RPSDK.setTestResult(RPSDK.AUDIT.AUDIT_PASS, "0");
        confirm(activity);
        assertNull(tip(activity));
        assertFalse(activity.isFinishing());
        assertEquals(0, cert().getIntValue("status"));
        assertEquals(0, cert().getIntValue("isPay"));
    }

    @Test
    public void paidGoesThroughTheFaceCheckToTheSubmission() throws Exception {
        signInAt("13300000072");
        CertificationActivity activity = openCertification(false);
        assertEquals("广东省,惠州市,惠城区", text(activity, R.id.tv_choose_address));
        type(activity, R.id.et_zfb_account, "zhangsan@example.com");
        // "9000" is the pay result that counts as success here.
        PayTask.setTestResultStatus("9000");
        RPSDK.setTestResult(RPSDK.AUDIT.AUDIT_PASS, "0");
        activity.findViewById(R.id.title_right_txt).performClick();
        Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // Waits for OkHttp's in-flight calls, which include creating the order, so the server has
        // it before confirmPayment.
        while (dispatcher.runningCallsCount() > 0) {
            Thread.sleep(10);
        }
        // The order exists on the server now; its payment arrives before the app hears back.
        assertTrue(server.confirmPayment("13300000072", "REAL_NAME_VERIFIED"));
        // Polls up to 30 times at 100 ms, about 3 s, for the screen to finish.
        for (int i = 0; i < 30 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            settle();
        }
        assertEquals("实名认证成功", lastToast());
        assertTrue(activity.isFinishing());
        assertEquals("zhangsan@example.com", cert().getString("alipay"));
        // The stored address joins province, city and district with commas, then the street part
        // of ADDRESS.
        assertEquals("广东省,惠州市,惠城区江北大道1号", cert().getString("address"));

        // Pausing and resuming makes Settings read the status again.
        settings.pause().resume();
        settle();
        assertEquals("已认证", certLabel());
    }

    @Test
    public void alreadyPaidAsTheServerSaysGoesStraightToTheFaceCheck() throws Exception {
        String mobile = "13300000073";
        signInAt(mobile);
        serverHasThePayment(mobile);
        settings.pause().resume();
        settle();
        assertEquals("未认证(已支付费用)", certLabel());
        CertificationActivity activity = openCertification(true);
        type(activity, R.id.et_zfb_account, "lisi@example.com");
        // The face-check result was cleared after the previous test, so this first try reports a
        // cancel or mismatch. An explicit AUDIT_FAIL then gives the shorter message.
        confirm(activity);
        assertEquals("认证不通过，可能原因：用户主动取消/姓名证件校验不匹配", lastToast());
        RPSDK.setTestResult(RPSDK.AUDIT.AUDIT_FAIL, "-1");
        confirm(activity);
        assertEquals("认证不通过", lastToast());
        assertFalse(activity.isFinishing());
        assertEquals(0, cert().getIntValue("status"));
    }

    @Test
    public void paymentTheServerAlreadyHasNeedsTheAccountAndTheArea() throws Exception {
        String mobile = "13300000074";
        signInAt(mobile);
        for (String key : new String[]{PrefereUtil.Province, PrefereUtil.CITY, PrefereUtil.DISTRICT}) {
            // Empty location keys leave the area field blank.
            PrefereUtil.putString(key, "");
        }
        CertificationActivity activity = openCertification(false);
        assertEquals("", text(activity, R.id.tv_choose_address));
        serverHasThePayment(mobile);
        RPSDK.setTestResult(RPSDK.AUDIT.AUDIT_PASS, "0");
        confirm(activity);
        // The Alipay account is checked before the area.
        assertEquals("请输入您的支付宝账号", lastToast());
        type(activity, R.id.et_zfb_account, "wangwu@example.com");
        confirm(activity);
        assertEquals("没有获取到你的位置信息哦，请点击刷新", lastToast());

        // "refresh" restarts the location service and reads what it stored 3 s later.
        activity.findViewById(R.id.tv_choose_address).performClick();
        assertEquals(LocationService.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
        // Prefs are still empty after 3 s, so the refresh reports failure in the tip dialog.
        passTime(3000);
        assertEquals("获取所在地区失败，请稍后重试", tip(activity));
        activity.mTipDialog.dismiss();
        PrefereUtil.putString(PrefereUtil.Province, "广东省");
        activity.findViewById(R.id.tv_choose_address).performClick();
        passTime(3000);
        // With only the province stored, the empty city and district still get their commas.
        assertEquals("广东省,,", text(activity, R.id.tv_choose_address));
        assertEquals(0, cert().getIntValue("status"));
    }
}
