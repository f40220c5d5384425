/*
 * Builds a team on the test server: user 401 invites 402 and 403 through its usercode, and only
 * 402 exchanges steps. The team screen is then opened as 401. The test checks the three summary
 * values, the member rows in order, and one member's activity and certification markers.
 */
package com.taldetec.yundong.activity.person;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;

import org.junit.Test;

import static com.taldetec.yundong.activity.person.MiliListActivityTest.cacheProfile;
import static com.taldetec.yundong.activity.person.MiliListActivityTest.open;
import static com.taldetec.yundong.activity.person.MiliListActivityTest.row;
import static com.taldetec.yundong.activity.person.MiliListActivityTest.rowView;
import static com.taldetec.yundong.activity.person.MiliListActivityTest.rows;
import static org.junit.Assert.assertEquals;

public class MyTeamActivityTest extends AppTestBase {

    @Test
    public void teamShowsTheInvitedUsersAndTheirActivity() throws Exception {
        // The usercode returned in the cached profile is passed as the referrer code in both later
        // registrations.
        String code = cacheProfile(signIn("13400000401")).getString("usercode");
        String first = JSON.parseObject(registerAndLogin("13400000402", "123456", code)).getString("access_token");
        // Only 402 exchanges steps (4000 for 0.4 mili); 403 does nothing, and the summary and row
        // values are checked against this single exchange.
        post("/api/exchangerice", first, "step", "4000", "mili", "0.4000");
        registerAndLogin("13400000403", "123456", code);

        MyTeamActivity activity = open(MyTeamActivity.class);

        assertEquals("1.00", text(activity, R.id.tv_value_01));
        assertEquals("1.00", text(activity, R.id.tv_value_02));
        assertEquals("0.00", text(activity, R.id.tv_value_03));
        // 403, registered last, is row 0 and 402 is row 1, so members are listed newest first.
        assertEquals(2, rows(activity));
        assertEquals("13400000403", row(activity, 0, R.id.tv_phone));
        assertEquals("13400000402", row(activity, 1, R.id.tv_phone));
        assertEquals("1.00", row(activity, 1, R.id.tv_liveness_value));
        // 402 never certifies in this set-up, so its row shows the not-certified marker and hides
        // the certified one.
        assertEquals(View.VISIBLE, rowView(activity, 1).findViewById(R.id.tv_cert_no).getVisibility());
        assertEquals(View.GONE, rowView(activity, 1).findViewById(R.id.tv_cert_yes).getVisibility());
    }
}
