/*
 * Robolectric tests of the complaint flow on a taken trade order. The seller fills the complaint
 * form with a phone, a text and a screenshot. The trade row and the complaint list then both show
 * the order as under complaint. A second test checks that a camera picture picked on the form
 * still uploads when the activity is recreated during capture.
 */
package com.taldetec.yundong.activity.person;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.taldetec.yundong.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ComplainActivityTest extends MyTradeRecordTestBase {

    @Test
    public void receiverComplainsWithAPictureAndSeesItListed() throws Exception {
        // Each setup step acts on the order or trader the previous step returned, so the order of
        // these calls matters.
        String buyer = trader(0);
        publish(buyer, 1, "0.30", 10);
        JSONObject order = myOrder(buyer, 1);
        String seller = trader(50);
        take(seller, order, 2);
        confirm(buyer, order, 1);

        use(seller);
        MyTradeRecordActivity trades = trades(2);
        // This list is kept open and read again after the complaint, to see its row change without
        // reloading the screen.
        ListView list = tradeList(trades, 2);
        row(list, 0).findViewById(R.id.tv_complain).performClick();
        ComplainAddActivity add = launch(ComplainAddActivity.class, started(ComplainAddActivity.class));
        add.findViewById(R.id.btn_submit).performClick();
        // Submit reports missing fields one at a time: first the phone, then, once phone and text
        // are filled, the screenshot.
        assertEquals("请输入联系方式", text(dialog(), R.id.tv_tip));
        type(add, R.id.et_phone, mobile(seller));
        type(add, R.id.et_content, "对方未付款却上传了凭证");
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("请先上传截图", text(dialog(), R.id.tv_tip));
        pickPicture(add, add.findViewById(R.id.layout_add_img));
        assertEquals(View.VISIBLE, add.findViewById(R.id.iv_img).getVisibility());
        add.findViewById(R.id.btn_submit).performClick();
        // The toast, the finishing form and the follow-up launch are only checked after settle().
        settle();
        assertEquals("申诉已提交", lastToast());
        assertTrue(add.isFinishing());
        // Submitting both closes the form and starts the complaint list; that intent is kept to
        // open the list below.
        Intent next = started(ComplainListActivity.class);
        assertNotNull(next);

        // the trade now waits for customer service instead of offering receipt
        View row = row(list, 0);
        assertEquals("订单申诉中", text(row, R.id.tv_complain_status));
        assertEquals("双方联系或等待客服处理", text(row, R.id.tv_status));
        assertEquals(View.GONE, row.findViewById(R.id.tv_option).getVisibility());

        ComplainListActivity complaints = launch(ComplainListActivity.class, next);
        // 600 ms covers the 500 ms delayed first load that MiliListActivityTest.open describes for
        // such screens.
        passTime(600);
        ListView rows = (ListView) complaints.findViewById(R.id.listview_data_layout);
        assertEquals(1, rows.getAdapter().getCount());
        View c = row(rows, 0);
        // A complaint row shows the order id after its label, the complaint text and the
        // in-complaint status.
        assertEquals("订单号：" + order.getString("id"), text(c, R.id.tv_title));
        assertEquals("对方未付款却上传了凭证", text(c, R.id.tv_content));
        assertEquals("申诉中", text(c, R.id.tv_status));

        trades.findViewById(R.id.title_right_txt).performClick();
        assertNotNull(started(ComplainListActivity.class));
    }

    @Test
    public void cameraPictureIsUploadedEvenWhenTheScreenIsRecreatedMeanwhile() throws Exception {
        signIn("13500002901");
        // setup() takes the form through create, start and resume before the shared capture helper
        // runs.
        ActivityController<ComplainAddActivity> controller = Robolectric.buildActivity(ComplainAddActivity.class).setup();
        PersonInfoActivityTest.photoAcrossRecreation(controller, R.id.layout_add_img);
        // imgUrl must point under the test server's /upload/ path once the helper returns.
        assertTrue(controller.get().imgUrl.startsWith(server.baseUrl() + "/upload/"));
    }
}
