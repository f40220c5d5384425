/*
 * Robolectric tests of the mili ledger list, plus static helpers other person-screen tests import.
 * The helpers cache the profile, read rows through the adapter, count visible rows, and open a
 * screen past its delayed first load. The tests seed the server, then check newest-first order,
 * signed four-decimal amounts, paging in tens on pull-up, a reset on pull-down and the empty
 * state.
 */
package com.taldetec.yundong.activity.person;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;
import com.taldetec.yundong.util.PrefereUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MiliListActivityTest extends AppTestBase {

    /** Caches the signed-in user's profile under "userAllData" the way MainActivity.loadUserInfo does. */
    static JSONObject cacheProfile(String token) throws Exception {
        // Reads data.user from /api/getpersoninfo, stores its JSON text in preferences, and
        // returns the parsed object so it can supply expected values.
        JSONObject user = JSON.parseObject(post("/api/getpersoninfo", token)).getJSONObject("data").getJSONObject("user");
        PrefereUtil.putString("userAllData", user.toJSONString());
        return user;
    }
    static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.listview_data_layout);
    }

    static View rowView(Activity activity, int position) {
        ListView list = list(activity);
        // getView with no recycled view builds the row straight from the adapter, so any position
        // can be read without a layout pass or scrolling.
        return list.getAdapter().getView(position, null, list);
    }

    static String row(Activity activity, int position, int id) {
        return ((TextView) rowView(activity, position).findViewById(id)).getText().toString();
    }

    static int rows(Activity activity) {
        ListView list = list(activity);
        // An absent adapter or a hidden list counts as 0, so an adapter left behind the empty page
        // is not counted.
        return list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getCount();
    }

    static boolean emptyShown(Activity activity) {
        // The empty page is a separate view from the list; rows() alone cannot tell it is showing.
        return activity.findViewById(R.id.null_data_layout).getVisibility() == View.VISIBLE;
    }

    /** Opens a screen that starts loading 500 ms after it is shown, and lets the first load finish. */
    static <T extends Activity> T open(Class<T> cls) {
        T activity = launch(cls);
        // 600 ms covers the 500 ms delay with some margin.
        passTime(600);
        return activity;
    }

    @Test
    public void ledgerShowsTheUsersOwnDepositAndPurchase() throws Exception {
        String token = signIn("13400000101");
        // Seeds three entries in time order: a step exchange, a credit of 20 and a purchase of one
        // item; the list shows them newest first, so the purchase is row 0 and the exchange row 2.
        post("/api/exchangerice", token, "step", "4000", "mili", "0.4000");
        server.addMili("13400000101", 20);
        post("/api/buyequip", token, "coatId", "1", "num", "1");

        MiliListActivity activity = open(MiliListActivity.class);

        assertEquals(3, rows(activity));
        assertEquals("兑换装备：新手跑鞋×1", row(activity, 0, R.id.tv_title));
        // Spending shows a minus sign, and every amount has four decimals.
        assertEquals("-10.0000", row(activity, 0, R.id.tv_content));
        assertEquals("20.0000", row(activity, 1, R.id.tv_content));
        assertEquals("运动存入米粒（4000步）", row(activity, 2, R.id.tv_title));
        assertEquals("0.4000", row(activity, 2, R.id.tv_content));
    }

    @Test
    public void pagesOfTenGrowOnPullUpAndStartOverOnPullDown() throws Exception {
        signIn("13400000102");
        // Credits 1 to 12 in order, so the newest, 12, is row 0.
        for (int i = 1; i <= 12; i++) {
            server.addMili("13400000102", i);
        }
        MiliListActivity activity = open(MiliListActivity.class);
        // The first page holds ten rows, 12 down to 3.
        assertEquals(10, rows(activity));
        assertEquals("12.0000", row(activity, 0, R.id.tv_content));

        // false pulls up: the next page appends the remaining two, 2 and 1, for twelve rows.
        pull((ViewGroup) activity.findViewById(R.id.pull_refresh_scrollview), false);
        assertEquals(12, rows(activity));
        assertEquals("1.0000", row(activity, 11, R.id.tv_content));

        pull((ViewGroup) activity.findViewById(R.id.pull_refresh_scrollview), false);
        // A further pull-up finds nothing more, so it toasts and keeps the 12 rows.
        assertEquals("没有更多数据了", lastToast());
        assertEquals(12, rows(activity));

        // true pulls down: the list reloads from page one and drops back to ten rows.
        pull((ViewGroup) activity.findViewById(R.id.pull_refresh_scrollview), true);
        assertEquals(10, rows(activity));
        assertEquals("12.0000", row(activity, 0, R.id.tv_content));
    }

    @Test
    public void newUserSeesTheEmptyLedger() throws Exception {
        signIn("13400000103");
        MiliListActivity activity = open(MiliListActivity.class);
        // A user with no entries sees the empty page and no countable rows.
        assertEquals(true, emptyShown(activity));
        assertEquals(0, rows(activity));
    }
}
