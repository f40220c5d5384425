/*
 * Checks the user-level page for a user who has traded steps once and for a user who has not. The
 * first test reaches the page as a user would: the fifth tab of the main screen, then the level
 * layout. It then launches the activity with the intent that was started. The second test opens
 * the page directly, after caching the profile.
 */
package com.taldetec.yundong.activity.person;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.homepage.MainActivity;

import org.junit.Test;

import static com.taldetec.yundong.activity.person.MiliListActivityTest.cacheProfile;
import static com.taldetec.yundong.activity.person.MiliListActivityTest.open;
import static com.taldetec.yundong.activity.person.MiliListActivityTest.row;
import static com.taldetec.yundong.activity.person.MiliListActivityTest.rows;
import static org.junit.Assert.assertEquals;

public class UserLevelActivityTest extends AppTestBase {

    @Test
    public void levelOneUserSeesTheFeeTheLevelsAndTheirOwnLevelPicture() throws Exception {
        String token = signIn("13400000301");
        // One 4000-step trade is what brings this account to LV1.
        post("/api/exchangerice", token, "step", "4000", "mili", "0.4000");
        MainActivity main = launch(MainActivity.class);
        ((RadioGroup) main.findViewById(R.id.home_menu)).getChildAt(4).performClick();
        settle();
        assertEquals("LV1", text(main, R.id.tv_level_value));
        main.findViewById(R.id.level_layout).performClick();
        Intent next = nextStarted();
        // Clicking the level layout may start other activities first, so started intents are
        // skipped until the one for UserLevelActivity turns up.
        while (!next.getComponent().getClassName().equals(UserLevelActivity.class.getName())) {
            next = nextStarted();
        }

        UserLevelActivity activity = launch(UserLevelActivity.class, next);
        passTime(600);

        assertEquals("当前手续费：10%", text(activity, R.id.tv_current_fee));
        // Four level rows are listed. Row 1 is LV1 with the same 10% fee as the current-fee line.
        assertEquals(4, rows(activity));
        assertEquals("用户等级LV1", row(activity, 1, R.id.tv_level));
        assertEquals("置换手续费10%", row(activity, 1, R.id.tv_fee));
        assertEquals(ImageView.ScaleType.FIT_XY, ((ImageView) activity.findViewById(R.id.iv_level)).getScaleType());
    }

    @Test
    public void levelZeroUserIsToldTheyCannotTrade() throws Exception {
        String token = signIn("13400000302");
        cacheProfile(token);
        UserLevelActivity activity = open(UserLevelActivity.class);
        assertEquals("当前等级不可进行置换", text(activity, R.id.tv_current_fee));
    }
}
