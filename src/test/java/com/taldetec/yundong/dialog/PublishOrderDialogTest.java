/*
 * Checks the dialog for publishing buy and sell orders on the market screen. It computes the total
 * from price times quantity and shows the allowed price range taken from the market figures. On
 * success it opens the trade records on the tab for that order type. The tests also show how the
 * price field handles input: a keystroke that would push a price out of range is dropped, a third
 * decimal is cut off, and a price that is in range but short is rejected only on submit. The
 * server rejects a wrong pay password.
 */
package com.taldetec.yundong.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.homepage.HomeFragment03;
import com.taldetec.yundong.activity.person.MyTradeRecordActivity;
import com.taldetec.yundong.activity.person.MyTradeRecordTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PublishOrderDialogTest extends MyTradeRecordTestBase {

    @Test
    public void publishedBuyOrderShowsInMyBuyOrdersAndInTheMarket() throws Exception {
        String me = trader(0);
        use(me);
        HomeFragment03 f = openMarket();
        f.btn_publish_option_01.performClick();
        Dialog d = dialog();
        // The allowed range runs from the current price to histroyHeight, as the dialog labels it.
        String range = f.mBuySellStatBean.current + "-" + f.mBuySellStatBean.histroyHeight;
        assertEquals("当前价格：" + f.tv_current_value.getText(), text(d, R.id.tv_01));
        assertEquals("单价$(" + range + ")", text(d, R.id.tv_info_01));
        typeKeys((TextView) d.findViewById(R.id.et_info_02), "20");
        typeKeys((TextView) d.findViewById(R.id.et_info_01), "0.55");
        // Quantity typed before price still gives a total once both are set: 20 × 0.55 = 11.00.
        assertEquals("11.00", text(d, R.id.tv_02));
        assertEquals("11.00", text(d, R.id.tv_03));
        typeKeys((TextView) d.findViewById(R.id.et_info_03), PAY);
        d.findViewById(R.id.btn_ok).performClick();
        settle();
        assertEquals("发布成功", lastToast());
        // The dialog closes and the records screen opens only after the 500 ms delay.
        passTime(500);
        assertFalse(d.isShowing());
        Intent next = started(MyTradeRecordActivity.class);
        // Index 0 is the buy-order tab of the trade records.
        assertEquals(0, next.getIntExtra("currIndex", -1));

        MyTradeRecordActivity trades = trades(0);
        ListView list = tradeList(trades, 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("数量：20", text(row(list, 0), R.id.tv_count));
        assertEquals("单价：0.55", text(row(list, 0), R.id.tv_one_price));
        assertEquals("挂单中", text(row(list, 0), R.id.tv_status));

        // Searching the buy-order list by the user's own phone number finds the new order in the
        // market.
        f.et_input_search_phone_01.setText(mobile(me));
        f.iv_search_01.performClick();
        settle();
        assertEquals("单价：0.55   数量：20", text(row(f.listview_data_layout_01, 0), R.id.tv_price));
    }

    @Test
    public void publishedSellOrderHoldsMiliWithTheFee() throws Exception {
        String me = trader(50);
        use(me);
        HomeFragment03 f = openMarket();
        f.btn_publish_option_02.performClick();
        Dialog d = dialog();
        // Sell orders show the 10% fee.
        assertEquals("10%", text(d, R.id.tv_04));
        typeKeys((TextView) d.findViewById(R.id.et_info_01), "0.6");
        typeKeys((TextView) d.findViewById(R.id.et_info_02), "10");
        // 0.6 × 10 = 6.00, padded to two decimals as 0.60 is in the list.
        assertEquals("6.00", text(d, R.id.tv_02));
        typeKeys((TextView) d.findViewById(R.id.et_info_03), PAY);
        d.findViewById(R.id.btn_ok).performClick();
        settle();
        passTime(500);
        // Index 1 is the sell-order tab.
        assertEquals(1, started(MyTradeRecordActivity.class).getIntExtra("currIndex", -1));
        // 10 sold plus the 10% fee are held from 50.4
        assertEquals(39.4, person(me).getDouble("money"), 1e-6);

        ListView list = tradeList(trades(1), 1);
        assertEquals("单价：0.60", text(row(list, 0), R.id.tv_one_price));
        assertEquals("挂单中", text(row(list, 0), R.id.tv_status));
    }

    @Test
    public void priceStaysInRangeWhileTypingAndTheServerChecksThePayPassword() throws Exception {
        use(trader(0));
        HomeFragment03 f = openMarket();
        f.btn_publish_option_01.performClick();
        Dialog d = dialog();
        String outOfRange = "请输入单价" + f.mBuySellStatBean.current + "-" + f.mBuySellStatBean.histroyHeight;
        TextView price = (TextView) d.findViewById(R.id.et_info_01);
        // A lone 5 is refused as it is typed: the field stays empty and the range toast appears.
        typeKeys(price, "5");
        assertEquals("", price.getText().toString());
        assertEquals(outOfRange, lastToast());
        typeKeys(price, "0.2");
        // Typing 5 after 0.2 would make 0.25, which is refused, so 0.2 stays.
        typeKeys(price, "5");
        assertEquals("0.2", price.getText().toString());
        d.findViewById(R.id.btn_ok).performClick();
        // With no quantity, OK opens a tip dialog before anything is sent.
        assertEquals("请输入数量", text(dialog(), R.id.tv_tip));
        typeKeys((TextView) d.findViewById(R.id.et_info_02), "3");
        typeKeys((TextView) d.findViewById(R.id.et_info_03), "000000");
        d.findViewById(R.id.btn_ok).performClick();
        // The price of 0.2 is checked before the password, so the range tip appears even with the
        // wrong password.
        assertEquals(outOfRange, text(dialog(), R.id.tv_tip));

        d.findViewById(R.id.iv_delete_01).performClick();
        typeKeys(price, "0.95");
        // 0.95 is refused at its last digit, but 0.9 is kept.
        assertEquals("0.9", price.getText().toString());
        typeKeys(price, "0");
        // A trailing 0 makes 0.90, which passes, so the request goes to the server.
        assertEquals("0.90", price.getText().toString());
        d.findViewById(R.id.btn_ok).performClick();
        settle();
        passTime(500);
        assertEquals("支付密码错误", lastToast());
        // The server's refusal leaves the dialog open and no screen is started.
        assertTrue(d.isShowing());
        assertNull(started(MyTradeRecordActivity.class));
    }

    @Test
    public void aThirdDecimalLeavesPriceAndTotalAndAShortPriceIsRangeChecked() throws Exception {
        use(trader(50));
        HomeFragment03 f = openMarket();
        String outOfRange = "请输入单价" + f.mBuySellStatBean.current + "-" + f.mBuySellStatBean.histroyHeight;
        // The first pass uses the buy dialog, the second the sell dialog; each runs the same
        // checks.
        for (int i = 0; i < 2; i++) {
            (i == 0 ? f.btn_publish_option_01 : f.btn_publish_option_02).performClick();
            Dialog d = dialog();
            TextView price = (TextView) d.findViewById(R.id.et_info_01);
            typeKeys((TextView) d.findViewById(R.id.et_info_02), "20");
            typeKeys(price, "0.555");
            // The third decimal is dropped, so the total is still 20 × 0.55 = 11.00.
            assertEquals("0.55", price.getText().toString());
            assertEquals("11.00", text(d, R.id.tv_02));
            d.findViewById(R.id.iv_delete_01).performClick();
            // After clearing, a lone 0 is kept while typing but fails the range check on submit.
            typeKeys(price, "0");
            typeKeys((TextView) d.findViewById(R.id.et_info_03), PAY);
            d.findViewById(R.id.btn_ok).performClick();
            assertEquals(outOfRange, text(dialog(), R.id.tv_tip));
            // Dismissing the dialog lets dialog() return the next pass's dialog.
            d.dismiss();
        }
    }
}
