/*
 * Drives the four tabs of MyTradeRecordActivity against the test server. Every order is set up
 * through the API with the MyTradeRecordTestBase helpers, and the screen is then opened as one
 * user. The tests cover which orders each tab lists and how rows render, the countdown on a
 * matched order, copying by long press, and cancelling with its confirm dialog. Each tab loads
 * after a delay, so every tab change is followed by passTime(600) before its list is read.
 */
package com.taldetec.yundong.activity.person;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.taldetec.yundong.R;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class MyTradeRecordActivityTest extends MyTradeRecordTestBase {

    @Test
    public void fourTabsShowOpenMatchedAndCompletedOrders() throws Exception {
        // me ends up with one open buy (0.40), one open sell (0.50), one matched order and one
        // completed order.
        String me = trader(50);
        String other = trader(50);
        publish(me, 1, "0.40", 5);
        publish(me, 2, "0.50", 10);
        publish(other, 2, "0.30", 2);
        // me buys 1 from other's sell order, which leaves a matched order waiting for payment.
        take(me, myOrder(other, 2), 1);
        publish(other, 1, "0.30", 3);
        JSONObject done = myOrder(other, 1);
        // me sells 2 into other's buy order; other confirms payment (type 1) and me confirms
        // receipt (type 2), so this order completes.
        take(me, done, 2);
        confirm(other, done, 1);
        confirm(me, done, 2);

        use(me);
        MyTradeRecordActivity trades = trades(0);
        ListView buys = tradeList(trades, 0);
        // The open-buy tab holds a single row, the 0.40 buy.
        assertEquals(1, buys.getAdapter().getCount());
        assertEquals("单价：0.40", text(row(buys, 0), R.id.tv_one_price));
        assertEquals("挂单中", text(row(buys, 0), R.id.tv_status));

        trades.findViewById(R.id.tab02).performClick();
        passTime(600);
        ListView sells = tradeList(trades, 1);
        assertEquals(1, sells.getAdapter().getCount());
        assertEquals("数量：10", text(row(sells, 0), R.id.tv_count));

        trades.findViewById(R.id.tab03).performClick();
        passTime(600);
        ListView matched = tradeList(trades, 2);
        assertEquals(1, matched.getAdapter().getCount());
        View m = row(matched, 0);
        assertEquals("电话：" + mobile(other), text(m, R.id.tv_mobile));
        assertEquals("确认付款", text(m, R.id.tv_option));
        assertTrue(text(m, R.id.tv_time).matches("匹配时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Auto-cancel counts down from 30 minutes; accepting 29 or 30 covers the seconds already
        // spent since matching.
        assertTrue(text(m, R.id.tv_timeout_cancel).matches("超时取消：(29|30)分\\d\\d秒后将自动撤单"));

        trades.findViewById(R.id.tab04).performClick();
        passTime(600);
        ListView completed = tradeList(trades, 3);
        assertEquals(1, completed.getAdapter().getCount());
        View c = row(completed, 0);
        assertEquals("用户：" + person(other).getString("nickName"), text(c, R.id.tv_user_account));
        assertEquals("已完成", text(c, R.id.tv_status));
        assertEquals(myOrder(other, 1).getString("gatheringTime"), text(c, R.id.tv_time));
    }

    @Test
    public void theCountdownTicksEverySecond() throws Exception {
        String other = trader(50);
        publish(other, 2, "0.30", 2);
        String me = trader(0);
        take(me, myOrder(other, 2), 1);
        use(me);
        // Tab index 2 is passed as currIndex, so the screen opens on the matched tab directly.
        MyTradeRecordActivity trades = trades(2);
        ListView matched = tradeList(trades, 2);
        passTime(100);
        String before = text(matched.getChildAt(0), R.id.tv_mm_ss_time);
        assertTrue(before, before.matches("(29|30):\\d\\d"));
        // Real time has to pass as well as scheduler time before the shown mm:ss is expected to
        // change.
        Thread.sleep(1100);
        passTime(1000);
        assertNotEquals(before, text(matched.getChildAt(0), R.id.tv_mm_ss_time));
    }

    @Test
    public void orderNumberCopiesAndCancelReloadsTheListAndReturnsTheHeldMili() throws Exception {
        String me = trader(50);
        publish(me, 2, "0.50", 10);
        // trader(50) plus the 0.4 exchange gives 50.4; publishing a sell of 10 holds 11, leaving
        // 39.4.
        assertEquals(39.4, person(me).getDouble("money"), 1e-6);
        use(me);
        MyTradeRecordActivity trades = trades(1);
        ListView sells = tradeList(trades, 1);
        View order = sells.getChildAt(0);
        // A long press on the order number copies it; the clipboard must then hold the server's
        // orderNum.
        order.findViewById(R.id.tv_order_no).performLongClick();
        assertEquals("复制成功！", lastToast());
        ClipboardManager clip = (ClipboardManager) trades.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(myOrder(me, 2).getString("orderNum"), clip.getText().toString());

        order.findViewById(R.id.tv_option).performClick();
        assertEquals("确认进行撤单操作吗", text(dialog(), R.id.tv_tip));
        dialog().findViewById(R.id.btn_ok).performClick();
        // settle lets the cancel request and the list reload finish before the toast and
        // visibility are checked.
        settle();
        assertEquals("撤单成功", lastToast());
        // After the reload no sell order is left, so the list is hidden.
        assertEquals(View.GONE, sells.getVisibility());
        // Money is back at 50.4, so all 11 held by the order is returned.
        assertEquals(50.4, person(me).getDouble("money"), 1e-6);
    }
}
