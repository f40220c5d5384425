/*
 * Checks the confirm dialogs for taking another user's order on the market screen. Each test has
 * one user publish an order and a second user find it by phone number and take it. The tests then
 * read both users' trade records to see which side must pay. A third test shows that a wrong pay
 * password or too little mili leaves the order as it was. The helper `matched` switches user
 * before reading the list, so calls for the two sides can follow each other.
 */
package com.taldetec.yundong.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.homepage.HomeFragment03;
import com.taldetec.yundong.activity.person.MyTradeRecordActivity;
import com.taldetec.yundong.activity.person.MyTradeRecordTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ConfirmOrderDialogTest extends MyTradeRecordTestBase {

    /** The matched order on my trades' second tab, as the signed-in user sees it. */
    private static View matched(String login) throws Exception {
        // Switching user first means each call sees that user's own list.
        use(login);
        // Tab index 2 holds matched orders; exactly one row is expected, so a leftover or
        // duplicate match fails here.
        ListView list = tradeList(trades(2), 2);
        assertEquals(1, list.getAdapter().getCount());
        return row(list, 0);
    }

    @Test
    public void sellingToABuyOrderMatchesItForBothUsers() throws Exception {
        String buyer = trader(0);
        // Type 1 is the buy order taken in the first search tab: a price of 0.30 for 10 mili.
        publish(buyer, 1, "0.30", 10);
        String me = trader(50);
        use(me);
        HomeFragment03 f = openMarket();
        f.et_input_search_phone_01.setText(mobile(buyer));
        f.iv_search_01.performClick();
        settle();
        row(f.listview_data_layout_01, 0).findViewById(R.id.tv_option).performClick();
        Dialog d = dialog();
        assertTrue(d instanceof ConfirmSellDialog);
        // The seller's balance, 50.4 for an account made with trader(50).
        assertEquals("50.4000", text(d, R.id.tv_01));
        assertEquals("0.30", text(d, R.id.tv_02));
        assertEquals("10", text(d, R.id.tv_03));
        assertEquals("10%", text(d, R.id.tv_04));
        // The total is the price times the count: 0.30 × 10 = 3.00.
        assertEquals("3.00", text(d, R.id.tv_05));
        typeKeys((TextView) d.findViewById(R.id.et_info), PAY);
        d.findViewById(R.id.btn_ok).performClick();
        settle();
        // The toast is checked before time moves on, and the records screen opens only after 500
        // ms have passed.
        assertEquals("匹配成功", lastToast());
        passTime(500);
        assertEquals(2, started(MyTradeRecordActivity.class).getIntExtra("currIndex", -1));
        // the seller's 10 mili and the 10% fee are held until the buyer has paid
        assertEquals(39.4, person(me).getDouble("money"), 1e-6);

        View mine = matched(me);
        assertEquals("电话：" + mobile(buyer), text(mine, R.id.tv_mobile));
        assertEquals("等待对方付款", text(mine, R.id.tv_pay_status));
        // The seller waits, so the seller gets no action button.
        assertEquals(View.GONE, mine.findViewById(R.id.tv_option).getVisibility());
        View theirs = matched(buyer);
        assertEquals("电话：" + mobile(me), text(theirs, R.id.tv_mobile));
        // The buyer is the one asked to confirm payment.
        assertEquals("确认付款", text(theirs, R.id.tv_option));
        assertEquals(View.VISIBLE, theirs.findViewById(R.id.tv_option).getVisibility());
    }

    @Test
    public void buyingFromASellOrderMakesMeThePayer() throws Exception {
        String seller = trader(50);
        // Type 2 is a sell order, found through the second tab and its own search field.
        publish(seller, 2, "0.30", 10);
        String me = trader(0);
        use(me);
        HomeFragment03 f = openMarket();
        f.tab02.performClick();
        f.et_input_search_phone_02.setText(mobile(seller));
        f.iv_search_02.performClick();
        settle();
        row(f.listview_data_layout_02, 0).findViewById(R.id.tv_option).performClick();
        Dialog d = dialog();
        // Taking a sell order opens the buy variant of the dialog, with the same 10% fee and 0.30
        // × 10 total.
        assertTrue(d instanceof ConfirmBuyDialog);
        assertEquals("10%", text(d, R.id.tv_04));
        assertEquals("3.00", text(d, R.id.tv_05));
        typeKeys((TextView) d.findViewById(R.id.et_info), PAY);
        d.findViewById(R.id.btn_ok).performClick();
        settle();
        passTime(500);
        assertEquals(2, started(MyTradeRecordActivity.class).getIntExtra("currIndex", -1));

        View mine = matched(me);
        assertEquals("电话：" + mobile(seller), text(mine, R.id.tv_mobile));
        // The roles are now reversed: the taker is the buyer and must confirm payment.
        assertEquals("确认付款", text(mine, R.id.tv_option));
        View theirs = matched(seller);
        assertEquals("电话：" + mobile(me), text(theirs, R.id.tv_mobile));
        assertEquals("等待对方付款", text(theirs, R.id.tv_pay_status));
    }

    @Test
    public void aWrongPayPasswordOrTooLittleMiliLeavesTheOrderOpen() throws Exception {
        String buyer = trader(0);
        publish(buyer, 1, "0.30", 10);
        // trader(5) gets too few mili for 10 plus the fee.
        use(trader(5));
        HomeFragment03 f = openMarket();
        f.et_input_search_phone_01.setText(mobile(buyer));
        f.iv_search_01.performClick();
        settle();
        row(f.listview_data_layout_01, 0).findViewById(R.id.tv_option).performClick();
        Dialog d = dialog();
        typeKeys((TextView) d.findViewById(R.id.et_info), "000000");
        d.findViewById(R.id.btn_ok).performClick();
        settle();
        // The password is checked first; the dialog stays usable after the failure.
        assertEquals("支付密码错误", lastToast());
        // Clears the wrong password so the correct one is not appended to it.
        d.findViewById(R.id.iv_delete).performClick();
        typeKeys((TextView) d.findViewById(R.id.et_info), PAY);
        d.findViewById(R.id.btn_ok).performClick();
        settle();
        passTime(500);
        // Only the toast's start is fixed; whatever follows it is not checked.
        assertTrue(lastToast().startsWith("米粒不足"));
        assertNull(started(MyTradeRecordActivity.class));
        // The buyer's order keeps status 1, and no records screen was started.
        assertEquals(1, myOrder(buyer, 1).getInt("status"));
    }
}
