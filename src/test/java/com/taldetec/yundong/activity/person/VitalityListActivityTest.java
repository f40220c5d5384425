/*
 * Checks that the vitality list is empty for a new user. After one step trade on the server, it
 * should show a single equipment-vitality row worth 1.00. The activity is opened a second time
 * because the first instance loaded its list before the trade existed.
 */
package com.taldetec.yundong.activity.person;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;

import org.junit.Test;

import static com.taldetec.yundong.activity.person.MiliListActivityTest.emptyShown;
import static com.taldetec.yundong.activity.person.MiliListActivityTest.open;
import static com.taldetec.yundong.activity.person.MiliListActivityTest.row;
import static com.taldetec.yundong.activity.person.MiliListActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VitalityListActivityTest extends AppTestBase {

    @Test
    public void depositWritesTheEquipmentVitality() throws Exception {
        String token = signIn("13400000201");
        VitalityListActivity activity = open(VitalityListActivity.class);
        assertTrue(emptyShown(activity));

        // This trade is the only server change between the two openings of the list.
        post("/api/exchangerice", token, "step", "4000", "mili", "0.4000");
        activity = open(VitalityListActivity.class);

        assertEquals(1, rows(activity));
        assertEquals("装备活跃度", row(activity, 0, R.id.tv_title));
        assertEquals("1.00", row(activity, 0, R.id.tv_content));
    }
}
