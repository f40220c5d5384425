package com.taldetec.yundong.activity.homepage;

import android.content.Intent;
import android.widget.AdapterView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.other.CommonWebViewActivity;
import com.taldetec.yundong.activity.person.MiliListActivity;
import com.taldetec.yundong.activity.person.UserLevelActivity;
import com.taldetec.yundong.activity.person.VitalityListActivity;
import com.taldetec.yundong.dialog.EquipConvertDialog;
import com.taldetec.yundong.util.PrefereUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragment01Test extends HomeTestBase {

    @Before
    public void daytime() {
        clockAt(12);
    }

    private static int progressPicture(HomeFragment01 home) {
        // Reads the drawable resource the progress image was set from, so the test checks which
        // picture shows without comparing pixels.
        return shadowOf(home.iv_step_progress.getDrawable()).getCreatedFromResId();
    }
    @Test
    public void depositCreditsTodaysMiliAndTheNumbersReload() throws Exception {
        signIn("13700000011");
        MainActivity main = startMain();
        HomeFragment01 home = main.mHomeFragment01;
        walk(1000);
        assertEquals("1000", text(main, R.id.tv_step_count));
        // 1000 steps show a reward of 0.1000. The next test walks 4500 and sees 0.4000 rather than
        // 0.4500, which is the cap.
        assertEquals("今日奖励米粒：0.1000", text(main, R.id.tv_today_grade));
        assertEquals(R.drawable.icon_main_nengliang_07, progressPicture(home));
        click(home.tv_deposit);
        assertEquals("存入成功，获得0.1000米粒", lastToast());
        // A successful deposit reloads the totals: the 0.1000 reward becomes the mili total, with
        // vitality 1.00 and level LV1.
        assertEquals("0.1000", text(main, R.id.tv_total_mili_value));
        assertEquals("1.00", text(main, R.id.tv_vitality_value));
        assertEquals("LV1", text(main, R.id.tv_level_value));
        // A second deposit on the same day is refused with its own toast.
        click(home.tv_deposit);
        assertEquals("今日米粒已存入，请明天再来", lastToast());
    }

    @Test
    public void reachingTheStepTargetCapsTodaysMili() throws Exception {
        signIn("13700000012");
        MainActivity main = startMain();
        walk(4500);
        assertEquals("今日奖励米粒：0.4000", text(main, R.id.tv_today_grade));
        assertEquals(R.drawable.icon_main_nengliang_23, progressPicture(main.mHomeFragment01));
        assertFalse(shown(main.mHomeFragment01.tv_notice_tips));
    }

    @Test
    public void levelMiliAndVitalityBoxesOpenTheirScreens() throws Exception {
        signIn("13700000013");
        MainActivity main = startMain();
        HomeFragment01 home = main.mHomeFragment01;
        click(home.level_layout);
        // nextStarted takes each intent off the queue, so each check sees only the screen the last
        // click opened.
        assertEquals(UserLevelActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(home.total_mili_layout);
        assertEquals(MiliListActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(home.vitality_layout);
        assertEquals(VitalityListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void equipmentListsPageAndTheTappedItemIsChosenAcrossTheFilters() throws Exception {
        signIn("13700000014");
        MainActivity main = startMain();
        HomeFragment01 home = main.mHomeFragment01;
        assertEquals(3, home.gridview_data_layout_02.getAdapter().getCount());
        // With no filter, the grid lists three items and equipment 3 is stored as chosen, with its
        // details filled in.
        assertEquals("3", PrefereUtil.getString("localEquipId"));
        assertTrue(shown(home.equip_info_layout));
        assertTrue(shown(home.tv_equip_option));
        assertEquals("智能跑步机", home.tv_equip_name.getText().toString());
        assertEquals("所需米粒500  奖励米粒675", home.tv_equip_mili_count.getText().toString());

        pull(home.pull_refresh_scrollview_02, false);
        // Pulling past the end asks for another page; the server has none, so the count stays at
        // three.
        assertEquals("没有更多数据了", lastToast());
        assertEquals(3, home.gridview_data_layout_02.getAdapter().getCount());

        click(home.rd_type_02);
        assertEquals(1, home.gridview_data_layout_02.getAdapter().getCount());
        assertFalse(shown(home.tv_equip_option));
        // Under the second filter the only item is tapped, which stores its id, its level and both
        // gif addresses.
        item(home.gridview_data_layout_02, 0).performClick();
        settle();
        assertEquals("1", PrefereUtil.getString("localEquipId"));
        assertEquals(1, PrefereUtil.getInt("localEquipLevel", -1));
        assertTrue(home.tv_equip_expire_time.getText().toString().startsWith("过期时间\n"));
        assertTrue(PrefereUtil.getString("localEquipGif").endsWith("/img/coat_man_1.gif"));
        assertTrue(PrefereUtil.getString("localMainGif").endsWith("/img/coat_man_1.gif"));

        click(home.rd_type_01);
        home.tv_equip_name.setText("");
        // The name is blanked and the row is fetched without a tap. Its coming back shows that the
        // details are filled when the row for the chosen item is built.
        item(home.gridview_data_layout_02, 0);
        assertEquals("新手跑鞋", home.tv_equip_name.getText().toString());
        assertEquals("单日上限步数4000", home.tv_equip_today_max_step.getText().toString());
        assertEquals("最多同时使用2个装备", home.tv_equip_tips.getText().toString());
        assertTrue(shown(home.equip_info_layout));
        item(home.gridview_data_layout_02, 1).performClick();
        settle();
        // The second item shows the expiry label without a date, and its option opens the convert
        // dialog.
        assertEquals("过期时间", home.tv_equip_expire_time.getText().toString());
        click(home.tv_equip_option);
        assertTrue(ShadowDialog.getLatestDialog() instanceof EquipConvertDialog);

        click(home.rd_type_03);
        // The third filter has no items, so the empty layout replaces the grid.
        assertTrue(shown(home.null_data_layout_02));
        assertFalse(shown(home.gridview_data_layout_02));
    }

    @Test
    public void activityItemOpensItsPage() throws Exception {
        signIn("13700000015");
        MainActivity main = startMain();
        HomeFragment01 home = main.mHomeFragment01;
        click(home.tab03);
        // The activity list holds two rows, and its first row opens the web page that openRow
        // checks.
        openRow(home.listview_data_layout_03, 2, "冬季健步走活动", "每日步数达标");
    }

    @Test
    public void noticeItemOpensItsPage() throws Exception {
        signIn("13700000016");
        MainActivity main = startMain();
        HomeFragment01 home = main.mHomeFragment01;
        click(home.tab04);
        openRow(home.listview_data_layout_04, 3, "系统升级公告", "升级维护");
    }

    private static void openRow(AdapterView<?> list, int rows, String title, String content) {
        assertEquals(rows, list.getAdapter().getCount());
        // The row is clicked through the AdapterView itself, so its item listener runs; the title
        // and content reach the web screen as intent extras.
        list.performItemClick(item(list, 0), 0, 0);
        Intent next = nextStarted();
        assertEquals(CommonWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(title, next.getStringExtra("titleTextStr"));
        assertTrue(next.getStringExtra("webContent").contains(content));
    }
}
