/*
 * Exercises the merchant application form. It covers the region picker, the field checks, the
 * hand-off to the payment screen, and the dialogs shown for each application status from the
 * server. tip returns the text of the activity's own tip dialog, or null when none is showing, and
 * press taps a dialog button and settles. fill writes valid values into every field and ticks the
 * agreement. applied creates, through the API, a submitted application paid with mili. tip, press
 * and fill are package-visible so that PayEnterShopActivityTest can reuse them.
 */
package com.taldetec.yundong.activity.shop;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.x5.BrowserActivity;
import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.BaseActivity;
import com.taldetec.yundong.bean.ApplyShopStatusBean;
import com.taldetec.yundong.view.wheelview.view.wheelview.MyWheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EnterShopActivityTest extends AppTestBase {

    static String tip(BaseActivity activity) {
        // Null covers both a dialog never created and one created but not showing.
        return activity.mTipDialog == null || !activity.mTipDialog.isShowing() ? null
                : ((TextView) activity.mTipDialog.findViewById(R.id.tv_tip)).getText().toString();
    }

    static void press(BaseActivity activity, int button) {
        activity.mTipDialog.findViewById(button).performClick();
        settle();
    }

    static void fill(EnterShopActivity activity) {
        type(activity, R.id.et_name, "张三");
        type(activity, R.id.et_phone, "13300000051");
        type(activity, R.id.et_shop_name, "张三运动店");
        // The region is written as comma-separated province, city and district, the same form the
        // wheel picker produces.
        type(activity, R.id.tv_choose_address, "广东省,惠州,惠城区");
        type(activity, R.id.et_detail_address, "江北大道1号");
        type(activity, R.id.et_shop_phone, "0752-1234567");
        ((CheckBox) activity.findViewById(R.id.cb_agree)).setChecked(true);
    }

    /** Signs the user in and submits a paid merchant application for them. */
    private static void applied(String mobile) throws Exception {
        String token = signIn(mobile);
        // The account gets 200 mili before the application, which uses payType 0.
        server.addMili(mobile, 200);
        post("/api/addentershop", token, "contacts", "李四", "contactsPhone", mobile, "shopName", "李四小店",
                "address", "广东省,深圳,南山区", "detailAddress", "科技园1号", "customerPhone", "0755-1234567", "payType", "0");
    }

    @Test
    public void blankFormGoesOnToPaymentWithTheChosenRegion() throws Exception {
        signIn("13300000051");
        EnterShopActivity activity = launch(EnterShopActivity.class);
        // A new user with no application gets no status dialog, and the form starts blank.
        assertNull(tip(activity));
        assertEquals("", text(activity, R.id.et_name));
        fill(activity);
        // The region is cleared after filling so that only the wheel picker can supply it.
        type(activity, R.id.tv_choose_address, "");

        activity.findViewById(R.id.tv_choose_address).performClick();
        View wheel = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        ((MyWheelView) wheel.findViewById(R.id.wheel_choose_province)).setCurrentItem(0);
        wheel.findViewById(R.id.wheel_choose_confirm).performClick();
        assertEquals("北京市,北京,东城区", text(activity, R.id.tv_choose_address));

        activity.findViewById(R.id.tv_save).performClick();
        Intent next = nextStarted();
        assertEquals(PayEnterShopActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("张三", next.getStringExtra("nameStr"));
        assertEquals("13300000051", next.getStringExtra("phoneStr"));
        assertEquals("张三运动店", next.getStringExtra("shopNameStr"));
        assertEquals("北京市,北京,东城区", next.getStringExtra("cityAreaStr"));
        assertEquals("江北大道1号", next.getStringExtra("addressStr"));
        assertEquals("0752-1234567", next.getStringExtra("shopPhoneStr"));
        // The status bean passed on carries status 0, the same status a user with no application
        // has.
        assertEquals(0, ((ApplyShopStatusBean) next.getSerializableExtra("mApplyShopStatusBean")).status);
    }

    @Test
    public void eachMissingFieldAndTheAgreementStopTheSubmit() throws Exception {
        signIn("13300000052");
        EnterShopActivity activity = launch(EnterShopActivity.class);
        int[] fields = {R.id.et_name, R.id.et_phone, R.id.et_shop_name, R.id.tv_choose_address, R.id.et_detail_address,
                R.id.et_shop_phone};
        String[] messages = {"请填写联系人", "请填写联系电话", "请填写店铺名称", "请选择地区", "请填写详细地址", "请填写客服电话"};
        // Each pass refills the whole form and blanks only field i. Its message is then expected
        // in the same position of messages, so the two arrays must stay in the same order.
        for (int i = 0; i < fields.length; i++) {
            fill(activity);
            type(activity, fields[i], "");
            activity.findViewById(R.id.tv_save).performClick();
            assertEquals(messages[i], lastToast());
        }
        fill(activity);
        ((CheckBox) activity.findViewById(R.id.cb_agree)).setChecked(false);
        activity.findViewById(R.id.tv_save).performClick();
        assertEquals("请先阅读并同意入驻协议！", lastToast());
        // None of the failed saves started the payment screen.
        assertNull(nextStarted());
    }

    @Test
    public void applicationUnderReviewShowsItsStatusAndClosesThePage() throws Exception {
        applied("13300000053");
        EnterShopActivity activity = launch(EnterShopActivity.class);
        assertEquals("李四，你的店铺：李四小店，入驻申请正在审核中", tip(activity));
        press(activity, R.id.btn_ok);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownStatusOffersReloadOrCloseAndBlocksTheSubmit() {
        EnterShopActivity activity = launch(EnterShopActivity.class);
        assertEquals("请先登录", tip(activity));
        press(activity, R.id.btn_ok);
        // OK asks for the status again, which fails the same way and shows the same tip.
        assertEquals("请先登录", tip(activity));
        activity.mTipDialog.dismiss();
        activity.findViewById(R.id.tv_save).performClick();
        // Once the dialog is dismissed, saving is still blocked while the status is unknown. The
        // cancel button of the new dialog offers to close the page.
        assertEquals("申请状态获取失败，请稍后刷新界面", tip(activity));
        assertEquals("关闭本页面", ((TextView) activity.mTipDialog.findViewById(R.id.btn_cancel)).getText().toString());
        assertFalse(activity.isFinishing());
        press(activity, R.id.btn_cancel);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreementLinkOpensTheProtocolPage() throws Exception {
        signIn("13300000054");
        EnterShopActivity activity = launch(EnterShopActivity.class);
        activity.findViewById(R.id.tv_agreement).performClick();
        settle();
        Intent next = nextStarted();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("入驻协议", next.getStringExtra("title"));
        assertEquals(server.baseUrl() + "/page/apply", next.getStringExtra("url"));
    }

    @Test
    public void rejectedApplicationRefillsTheFormOnceSoEditsSurviveAReturnToThePage() throws Exception {
        applied("13300000055");
        server.rejectShop("13300000055");
        ActivityController<EnterShopActivity> controller = Robolectric.buildActivity(EnterShopActivity.class).setup();
        settle();
        EnterShopActivity activity = controller.get();
        assertEquals("入驻申请已被拒绝", tip(activity));
        assertEquals("李四小店", text(activity, R.id.et_shop_name));
        type(activity, R.id.et_shop_name, "李四运动店");
        // Pausing and resuming reloads nothing into the form, so the edited shop name is kept and
        // the other fields still hold the refilled values.
        controller.pause().resume();
        settle();
        assertEquals("李四运动店", text(activity, R.id.et_shop_name));
        assertEquals("李四", text(activity, R.id.et_name));
    }
}
