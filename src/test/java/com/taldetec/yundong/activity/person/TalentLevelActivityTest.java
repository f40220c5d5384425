/*
 * Builds a small referral tree on the test server and checks the talent-level page the leader
 * sees. invite registers a new account under the leader's user code and returns that account's
 * access token. The leader's profile is cached once to read the code, then cached again after the
 * invitees act, so the page opens on fresh data.
 */
package com.taldetec.yundong.activity.person;

import com.alibaba.fastjson.JSON;
import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;

import org.junit.Test;

import static com.taldetec.yundong.activity.person.MiliListActivityTest.cacheProfile;
import static com.taldetec.yundong.activity.person.MiliListActivityTest.open;
import static com.taldetec.yundong.activity.person.MiliListActivityTest.row;
import static com.taldetec.yundong.activity.person.MiliListActivityTest.rows;
import static org.junit.Assert.assertEquals;

public class TalentLevelActivityTest extends AppTestBase {

    private static String invite(String mobile, String code) throws Exception {
        return JSON.parseObject(registerAndLogin(mobile, "123456", code)).getString("access_token");
    }

    @Test
    public void talentSeesTheLevelsTheirFeeAndTheirDays() throws Exception {
        String leader = signIn("13400000901");
        String code = cacheProfile(leader).getString("usercode");
        // One invitee gets mili, buys equipment and trades 16000 steps. Another trades 4000 steps.
        // The last invitee does nothing.
        String strong = invite("13400000902", code);
        server.addMili("13400000902", 500);
        post("/api/buyequip", strong, "coatId", "3", "num", "1");
        post("/api/exchangerice", strong, "step", "16000", "mili", "0.0001");
        post("/api/exchangerice", invite("13400000903", code), "step", "4000", "mili", "0.0001");
        invite("13400000904", code);
        cacheProfile(leader);

        TalentLevelActivity activity = open(TalentLevelActivity.class);

        assertEquals("小小达人", text(activity, R.id.tv_value_01));
        assertEquals("1%", text(activity, R.id.tv_value_02));
        assertEquals("1", text(activity, R.id.tv_value_03));
        // The table has five levels, so index 4 is the last row.
        assertEquals(5, rows(activity));
        assertEquals("四星达人", row(activity, 4, R.id.tv_title));
        assertEquals("有效直推≥30", row(activity, 4, R.id.tv_01_value));
    }
}
