/*
 * Robolectric tests of ConnectDetailActivity, the detail screen for a ConnectBean. For each type
 * from 1 to 4 they check the title, the time lines and which action buttons show. Each visible
 * button, when pressed, answers with a one-button tip dialog carrying its own label. A null bean
 * makes the screen report the failure and close when OK is pressed. Screens are started through
 * the activity's static launche method, so the intent that method builds is also under test.
 */
package com.taldetec.yundong.activity.person;

import android.app.Activity;
import android.view.View;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;
import com.taldetec.yundong.bean.ConnectBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.taldetec.yundong.activity.person.MyConnectActivityTest.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ConnectDetailActivityTest extends AppTestBase {

    /**
     * launche is called from a bare Activity, and the intent it started is replayed to create the
     * detail screen.
     */
    private static ConnectDetailActivity open(ConnectBean bean) {
        ConnectDetailActivity.launche(Robolectric.setupActivity(Activity.class), bean);
        return launch(ConnectDetailActivity.class, nextStarted());
    }

    /**
     * Only type is set; every other field of the bean keeps its default.
     */
    private static ConnectDetailActivity open(int type) {
        ConnectBean bean = new ConnectBean();
        bean.type = type;
        return open(bean);
    }

    /**
     * Visibility is asserted before the click, so a hidden button fails here instead of doing
     * nothing; the tip text is read through MyConnectActivityTest.tip.
     */
    private static String press(ConnectDetailActivity activity, int id) {
        assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        activity.findViewById(id).performClick();
        return tip(activity);
    }

    @Test
    public void eachTypeShowsItsTitleTimesAndButtonsWhichEchoTheirLabels() {
        // Type 1 shows a countdown in tv_tips and hides the publish-time line.
        ConnectDetailActivity activity = open(1);
        assertEquals("求借", text(activity, R.id.tv_title));
        assertEquals("倒计时：00:00", text(activity, R.id.tv_tips));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_time).getVisibility());
        assertEquals("取消", press(activity, R.id.btn_cancel));
        assertEquals("复制", press(activity, R.id.tv_copy_lender));

        activity = open(2);
        assertEquals("求借中", text(activity, R.id.tv_title));
        assertEquals("发布时间：2019-01-01 00:00:00", text(activity, R.id.tv_time));
        assertEquals("添加支付还款截图", press(activity, R.id.iv_add_img));
        assertEquals("确认还款", press(activity, R.id.btn_comfirm_refund));

        activity = open(3);
        // Type 3 replaces the add-picture button with the picture value view.
        assertEquals("出借中", text(activity, R.id.tv_title));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_add_img).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_add_img_value).getVisibility());
        assertEquals("确认已还", press(activity, R.id.btn_comfirm_already_refund));

        activity = open(4);
        assertEquals("已完成", text(activity, R.id.tv_title));
        assertEquals("确认还款时间：2019-01-01 00:00:00", text(activity, R.id.tv_tips));
        // A finished order shows no action button and no repayment picture section.
        for (int id : new int[]{R.id.btn_cancel, R.id.btn_comfirm_refund, R.id.btn_comfirm_already_refund,
                R.id.layout_refund_picture}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void withoutAnOrderItSaysSoAndOkClosesIt() {
        ConnectDetailActivity activity = open((ConnectBean) null);
        assertEquals("数据获取失败，请刷新页面后重试", tip(activity));
        // OK is pressed on mTipDialog, the same dialog that tip() read.
        activity.mTipDialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(activity.isFinishing());
    }
}
