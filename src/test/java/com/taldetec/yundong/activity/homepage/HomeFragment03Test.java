package com.taldetec.yundong.activity.homepage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.person.MyTradeRecordTestBase;
import com.taldetec.yundong.bean.TradeOrderBean;
import com.taldetec.yundong.dialog.PublishBuyDialog;
import com.taldetec.yundong.dialog.PublishSellDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragment03Test extends MyTradeRecordTestBase {

    @Test
    public void marketShowsStatsAndFindsOrdersByPhoneOrPriceRange() throws Exception {
        String seller = trader(100);
        publish(seller, 2, "0.45", 10);
        String buyer = trader(0);
        publish(buyer, 1, "0.77", 5);
        publish(buyer, 1, "0.35", 10);
        String me = trader(0);
        use(me);
        HomeFragment03 f = openMarket();

        // The same stats request the tab makes is repeated here, and each value must appear
        // unchanged, with a percent sign added to the rise and fall.
        JSONObject stat = new JSONObject(post("/api/getbuysellstat", token(me))).getJSONObject("data");
        assertEquals(stat.getString("historyLow"), f.tv_history_lowest.getText().toString());
        assertEquals(stat.getString("histroyHeight"), f.tv_history_highest.getText().toString());
        assertEquals(stat.getString("current"), f.tv_current_value.getText().toString());
        assertEquals(stat.getString("volume"), f.tv_trade_count.getText().toString());
        assertEquals(stat.getString("currentBuyOrder"), f.tv_current_buy.getText().toString());
        assertEquals(stat.getString("riseAndFall") + "%", f.tv_up_down_range.getText().toString());

        // buy orders by the buyer's phone, best price first
        f.et_input_search_phone_01.setText(mobile(buyer));
        f.iv_search_01.performClick();
        settle();
        // The buyer's two orders come back highest price first, 0.77 before 0.35, and a fresh
        // buyer shows zero volume and the fixed no-level text.
        assertEquals(2, f.listview_data_layout_01.getAdapter().getCount());
        assertEquals("单价：0.77   数量：5", text(row(f.listview_data_layout_01, 0), R.id.tv_price));
        assertEquals("单价：0.35   数量：10", text(row(f.listview_data_layout_01, 1), R.id.tv_price));
        assertEquals("最近30天成交量0", text(row(f.listview_data_layout_01, 1), R.id.tv_trade_count));
        assertEquals("暂无", text(row(f.listview_data_layout_01, 1), R.id.tv_level));

        // the bubble menu switches the search to a price range
        f.layout_select_type_01.performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = (ListView) ((ViewGroup) pop.getContentView()).getChildAt(0);
        // The menu is the first child of the latest popup, and position 1 is the price range
        // choice.
        menu.performItemClick(null, 1, 1);
        assertEquals("价格区间", f.tv_select_type_01.getText().toString());
        assertEquals(View.GONE, f.et_input_search_phone_01.getVisibility());
        assertEquals(View.VISIBLE, f.layout_input_search_price_01.getVisibility());
        f.et_input_search_price_low_01.setText("0.76");
        f.et_input_search_price_high_01.setText("0.78");
        f.iv_search_01.performClick();
        settle();
        // Orders left by other tests can fall in the range on the shared server. Every row is
        // therefore checked against 0.76 to 0.78, and the buyer's order need only be among them.
        boolean found = false;
        for (TradeOrderBean o : f.mTradeOrderList_01) {
            assertTrue(Double.parseDouble(o.price) >= 0.76 && Double.parseDouble(o.price) <= 0.78);
            found |= o.uid.equals(new JSONObject(buyer).getString("user_id"));
        }
        assertTrue(found);

        // sell orders show who sells
        f.tab02.performClick();
        f.et_input_search_phone_02.setText(mobile(seller));
        f.iv_search_02.performClick();
        settle();
        // The sell tab lists the seller's single order, with the seller's nickname taken from the
        // profile.
        assertEquals(1, f.listview_data_layout_02.getAdapter().getCount());
        View sell = row(f.listview_data_layout_02, 0);
        assertEquals("单价：0.45   数量：10", text(sell, R.id.tv_price));
        assertEquals(person(seller).getString("nickName"), text(sell, R.id.tv_name));
    }

    @Test
    public void buyListPagesOnPullUpAndRestartsOnPullDown() throws Exception {
        String buyer = trader(0);
        // Eleven orders with quantities 1 to 11. A page holds ten, so the first pull up adds the
        // eleventh and the next finds nothing more.
        for (int i = 0; i < 11; i++) {
            publish(buyer, 1, "0.31", i + 1);
        }
        use(trader(0));
        HomeFragment03 f = openMarket();
        f.et_input_search_phone_01.setText(mobile(buyer));
        f.iv_search_01.performClick();
        settle();
        assertEquals(10, f.listview_data_layout_01.getAdapter().getCount());

        pull(f.pull_refresh_scrollview_01, false);
        assertEquals(11, f.listview_data_layout_01.getAdapter().getCount());
        pull(f.pull_refresh_scrollview_01, false);
        assertEquals("没有更多数据了", lastToast());
        assertEquals(11, f.listview_data_layout_01.getAdapter().getCount());

        // Pulling down reloads from the first page, back to ten rows.
        pull(f.pull_refresh_scrollview_01, true);
        assertEquals(10, f.listview_data_layout_01.getAdapter().getCount());
    }

    @Test
    public void publishingWaitsForTheStats() throws Exception {
        use(trader(0));
        MainActivity main = launch(MainActivity.class);
        ((RadioGroup) main.findViewById(R.id.home_menu)).getChildAt(2).performClick();
        HomeFragment03 f = main.mHomeFragment03;
        // Tapped before settle, while the stats request is still under way, publish shows the
        // refresh tip instead of a dialog.
        f.btn_publish_option_01.performClick();
        assertEquals(main.getString(R.string.request_data_is_null_need_refresh_ui), text(dialog(), R.id.tv_tip));

        settle();
        // After settle, the two buttons open the buy and sell dialogs.
        f.btn_publish_option_01.performClick();
        assertTrue(dialog() instanceof PublishBuyDialog);
        f.btn_publish_option_02.performClick();
        assertTrue(dialog() instanceof PublishSellDialog);
    }
}
