/*
 * Tests the WeChat pay-result screen by launching it with a PayResp delivered as WeChat would,
 * through WXEntryActivityTest.fromWeChat. Codes 0, -1 and -2 give the success, failure and
 * user-cancel texts with their icons, and the screen stays open until OK is pressed.
 */
package com.taldetec.yundong.wxapi;

import android.view.View;
import android.widget.ImageView;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WXPayEntryActivityTest extends AppTestBase {

    private static WXPayEntryActivity paid(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx0001";
        return launch(WXPayEntryActivity.class, WXEntryActivityTest.fromWeChat(resp, WXPayEntryActivity.class));
    }

    private static int icon(WXPayEntryActivity activity) {
        // Robolectric's shadow gives the resource id the icon's drawable was created from, so the
        // icon is compared by id.
        return shadowOf(((ImageView) activity.findViewById(R.id.iv_status)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void payResultShowsItsScreenAndOkClosesIt() {
        WXPayEntryActivity activity = paid(0);
        assertEquals("支付结果", text(activity, R.id.tv_title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pay_result_layout).getVisibility());
        assertEquals("微信支付成功", text(activity, R.id.tv_tips));
        assertEquals(R.drawable.ic_success, icon(activity));
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btn_ok).performClick();
        assertTrue(activity.isFinishing());

        // -1 and -2 share the error icon and differ only in their text.
        activity = paid(-1);
        assertEquals("微信支付失败", text(activity, R.id.tv_tips));
        assertEquals(R.drawable.ic_error, icon(activity));
        activity = paid(-2);
        assertEquals("用户已取消支付", text(activity, R.id.tv_tips));
        assertEquals(R.drawable.ic_error, icon(activity));
        activity.findViewById(R.id.btn_ok).performClick();
        assertTrue(activity.isFinishing());
    }
}
