package com.taldetec.yundong.activity.homepage;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.person.MiliListActivity;
import com.taldetec.yundong.activity.person.PersonInfoActivity;
import com.taldetec.yundong.activity.person.SetActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeFragment05Test extends AppTestBase {

    private static String started() {
        Intent next;
        do {
            next = nextStarted();
        } while (next != null && next.getComponent() == null);
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void drain() {
        while (nextStarted() != null) {
        }
    }

    @Test
    public void tabFiveShowsTheUserAndOpensEachEntry() throws Exception {
        String token = signIn("13500000101");
        String code = new JSONObject(post("/api/getpersoninfo", token)).getJSONObject("data")
                .getJSONObject("user").getString("usercode");
        registerAndLogin("13500000102", "123456", code);

        MainActivity main = launch(MainActivity.class);
        ((RadioGroup) main.findViewById(R.id.home_menu)).getChildAt(4).performClick();
        settle();
        View tab = main.mHomeFragment05.getView();

        assertEquals("135****0101", text(tab, R.id.tv_name));
        assertEquals("邀请码：" + code, text(tab, R.id.tv_code));
        assertEquals("LV0", text(tab, R.id.tv_level_value));
        assertEquals("0.0000", text(tab, R.id.tv_total_mili_value));
        assertEquals("1", text(tab, R.id.tv_team_value));

        drain();
        int[][] entries = {{R.id.iv_header, 0}, {R.id.iv_person_set, 1}, {R.id.total_mili_layout, 2}};
        Class<?>[] screens = {PersonInfoActivity.class, SetActivity.class, MiliListActivity.class};
        for (int[] e : entries) {
            tab.findViewById(e[0]).performClick();
            assertEquals(screens[e[1]].getName(), started());
        }
        tab.findViewById(R.id.tv_order_wait_pay).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("敬请期待", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip)).getText().toString());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
