/*
 * Checks the profile tab of the main screen against data set up on the test server. A second
 * account registered with the first user's invite code makes the team count one, and credited mili
 * shows with four decimals. The test then changes the nickname on the server and pulls to refresh.
 * Last it walks a table of views that must each start a given screen, followed by eight views that
 * must only show the tip dialog and start nothing.
 */
package com.taldetec.yundong.activity.homepage;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.person.ExpandActivity;
import com.taldetec.yundong.activity.person.HelpListActivity;
import com.taldetec.yundong.activity.person.MiliListActivity;
import com.taldetec.yundong.activity.person.MyIdentityActivity;
import com.taldetec.yundong.activity.person.MyMessageActivity;
import com.taldetec.yundong.activity.person.MyTeamActivity;
import com.taldetec.yundong.activity.person.MyTradeRecordActivity;
import com.taldetec.yundong.activity.person.PersonInfoActivity;
import com.taldetec.yundong.activity.person.SetActivity;
import com.taldetec.yundong.activity.person.UserLevelActivity;
import com.taldetec.yundong.activity.person.VitalityListActivity;
import com.taldetec.yundong.activity.shop.EnterShopActivity;
import com.zxing.android.CaptureActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.taldetec.yundong.activity.person.SetActivityTest.started;
import static com.taldetec.yundong.activity.person.SetActivityTest.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HomeFragment05Test extends AppTestBase {

    @Test
    public void tabFiveShowsTheUserRefreshesOnPullAndOpensEachEntry() throws Exception {
        // signIn returns the token used below for direct API calls as this user.
        String token = signIn("13500000101");
        // The invite code is read from data.user.usercode in the personal-info response.
        String code = new JSONObject(post("/api/getpersoninfo", token)).getJSONObject("data")
                .getJSONObject("user").getString("usercode");
        // Registering another account with that code as its invite code puts one member in the
        // first user's team, which the team value below shows as 1.
        registerAndLogin("13500000102", "123456", code);
        // Credits 12.5 mili to the first user; the tab formats it with four decimals, as 12.5000.
        server.addMili("13500000101", 12.5);

        MainActivity main = launch(MainActivity.class);
        ((RadioGroup) main.findViewById(R.id.home_menu)).getChildAt(4).performClick();
        settle();
        View tab = main.mHomeFragment05.getView();

        // With no nickname set, the name field shows the mobile number with its middle four digits
        // masked.
        assertEquals("135****0101", text(tab, R.id.tv_name));
        assertEquals("邀请码：" + code, text(tab, R.id.tv_code));
        assertEquals("LV0", text(tab, R.id.tv_level_value));
        assertEquals("12.5000", text(tab, R.id.tv_total_mili_value));
        assertEquals("0.00", text(tab, R.id.tv_vitality_value));
        assertEquals("1", text(tab, R.id.tv_team_value));

        // The nickname changes only on the server. The tab shows it only after the pull-to-refresh
        // below reloads the user.
        post("/api/editinfo", token, "nickName", "跑步小王");
        main.mHomeFragment05.pull_refresh_scrollview.setRefreshing();
        settle();
        assertEquals("跑步小王", text(tab, R.id.tv_name));

        // Drains the screens started so far, so each started() check below sees only the screen
        // its own tap opened.
        while (nextStarted() != null) {
        }
        // Flat table of pairs: each even index holds a view id, and the next index holds the
        // activity class that tapping it must start.
        Object[] entries = {R.id.iv_header, PersonInfoActivity.class, R.id.tv_name, PersonInfoActivity.class,
                R.id.tv_code, PersonInfoActivity.class, R.id.iv_person_robot, PersonInfoActivity.class,
                R.id.iv_person_scan, CaptureActivity.class, R.id.iv_person_set, SetActivity.class,
                R.id.level_layout, UserLevelActivity.class, R.id.total_mili_layout, MiliListActivity.class,
                R.id.vitality_layout, VitalityListActivity.class, R.id.team_layout, MyTeamActivity.class,
                R.id.tv_person_team, MyTeamActivity.class, R.id.layout_tool_help, HelpListActivity.class,
                R.id.tv_person_store_enter, EnterShopActivity.class, R.id.tv_person_my_trade, MyTradeRecordActivity.class,
                R.id.tv_person_identity, MyIdentityActivity.class, R.id.tv_person_expand, ExpandActivity.class,
                R.id.tv_person_event, MyMessageActivity.class};
        // Steps by two, so the table must keep an even length or entries[i + 1] would run past its
        // end.
        for (int i = 0; i < entries.length; i += 2) {
            tab.findViewById((Integer) entries[i]).performClick();
            // started(), shared from SetActivityTest, gives the name compared with the expected
            // class.
            assertEquals(((Class<?>) entries[i + 1]).getName(), started());
        }
        int[] comingSoon = {R.id.iv_person_love, R.id.layout_shop_order, R.id.tv_order_wait_pay, R.id.tv_order_wait_send,
                R.id.tv_order_wait_rece, R.id.tv_order_finish, R.id.tv_person_mili, R.id.tv_person_connect};
        for (int id : comingSoon) {
            // Resetting the dialog shadow makes getLatestDialog refer only to a dialog this tap
            // raised.
            ShadowDialog.reset();
            tab.findViewById(id).performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("敬请期待", tip());
            // None of these views may start a screen.
            assertNull(nextStarted());
        }
    }

    /**
     * Reads the text of the TextView with the given id under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
