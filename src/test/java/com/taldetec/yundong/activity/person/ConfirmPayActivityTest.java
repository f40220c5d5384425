/*
 * Robolectric tests of settling a taken trade order in two steps through one ConfirmPayActivity.
 * The buyer confirms payment with the trade password and a proof screenshot. The seller then
 * confirms receipt with the password alone. The trade row picks the mode with the confirmStatus
 * extra, and the order's status on the server moves to 3 after payment and 4 after receipt. A
 * second test checks that a camera proof still uploads when the screen is recreated during
 * capture.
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
import static org.junit.Assert.assertTrue;

public class ConfirmPayActivityTest extends MyTradeRecordTestBase {

    @Test
    public void payerNeedsPasswordAndProofThenReceiverConfirmsAndTheMiliMoves() throws Exception {
        String buyer = trader(0);
        publish(buyer, 1, "0.30", 10);
        JSONObject order = myOrder(buyer, 1);
        String seller = trader(50);
        take(seller, order, 2);

        use(buyer);
        MyTradeRecordActivity trades = trades(2);
        ListView list = tradeList(trades, 2);
        row(list, 0).findViewById(R.id.tv_option).performClick();
        Intent next = started(ConfirmPayActivity.class);
        // confirmStatus 1 selects paying mode; the default 0 passed to getIntExtra would show that
        // the extra was missing.
        assertEquals(1, next.getIntExtra("confirmStatus", 0));
        ConfirmPayActivity pay = launch(ConfirmPayActivity.class, next);
        assertEquals("确认付款", text(pay, R.id.btn_confirm));
        pay.findViewById(R.id.btn_confirm).performClick();
        // An empty password is reported before a missing screenshot.
        assertEquals("请输入交易密码", text(dialog(), R.id.tv_tip));
        type(pay, R.id.et_password, PAY);
        pay.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请先上传交易凭证截图", text(dialog(), R.id.tv_tip));
        pickPicture(pay, pay.findViewById(R.id.tv_select_photo));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.iv_img).getVisibility());
        // Once a picture is picked, its preview takes the place of the select-photo link.
        assertEquals(View.GONE, pay.findViewById(R.id.tv_select_photo).getVisibility());
        pay.findViewById(R.id.btn_confirm).performClick();
        settle();
        assertEquals("确认付款成功", lastToast());
        assertTrue(pay.isFinishing());
        order = myOrder(buyer, 1);
        assertEquals(3, order.getInt("status"));
        // The uploaded proof's address is stored on the order as path.
        assertTrue(order.getString("path").startsWith(server.baseUrl() + "/upload/"));
        // the open trade list heard the broadcast: now the payer waits
        assertEquals("等待对方收款", text(row(list, 0), R.id.tv_pay_status));

        use(seller);
        View mine = row(tradeList(trades(2), 2), 0);
        // While the order waits for receipt, the seller's row offers a complaint button beside the
        // option button.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_complain).getVisibility());
        mine.findViewById(R.id.tv_option).performClick();
        next = started(ConfirmPayActivity.class);
        // confirmStatus 2 switches the same activity to receiving mode.
        assertEquals(2, next.getIntExtra("confirmStatus", 0));
        ConfirmPayActivity receipt = launch(ConfirmPayActivity.class, next);
        assertEquals("确认收款", text(receipt, R.id.btn_confirm));
        // Receiving mode hides the proof section, so only the password is entered.
        assertEquals(View.GONE, receipt.findViewById(R.id.layout_confirm_img).getVisibility());
        type(receipt, R.id.et_password, PAY);
        receipt.findViewById(R.id.btn_confirm).performClick();
        settle();
        assertEquals("确认收款成功", lastToast());
        assertEquals(4, myOrder(buyer, 1).getInt("status"));
        // After receipt the buyer holds 10.4 and the seller 39.4; a 1e-6 tolerance absorbs
        // rounding, since money is read as a double.
        assertEquals(10.4, person(buyer).getDouble("money"), 1e-6);
        assertEquals(39.4, person(seller).getDouble("money"), 1e-6);
    }

    @Test
    public void cameraProofIsUploadedEvenWhenTheScreenIsRecreatedMeanwhile() throws Exception {
        // Each test signs in with its own number, so state on the server never crosses between
        // tests.
        signIn("13500002902");
        ActivityController<ConfirmPayActivity> controller = Robolectric.buildActivity(ConfirmPayActivity.class).setup();
        PersonInfoActivityTest.photoAcrossRecreation(controller, R.id.tv_select_photo);
        assertTrue(controller.get().imgUrl.startsWith(server.baseUrl() + "/upload/"));
    }
}
