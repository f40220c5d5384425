/*
 * Checks the identity hub for a signed-in user whose profile is cached. The talent value shows 无,
 * and each of three rows starts its own screen. The started city-partner intent is then launched,
 * so the receiving screen's title is checked as well as the click.
 */
package com.taldetec.yundong.activity.person;

import android.content.Intent;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;

import org.junit.Test;

import static com.taldetec.yundong.activity.person.MiliListActivityTest.cacheProfile;
import static org.junit.Assert.assertEquals;

public class MyIdentityActivityTest extends AppTestBase {

    @Test
    public void hubShowsTheTalentLabelAndOpensEachIdentity() throws Exception {
        // The profile is cached before the launch, so the hub has a profile to show.
        cacheProfile(signIn("13400000801"));
        MyIdentityActivity activity = launch(MyIdentityActivity.class);
        assertEquals("无", text(activity, R.id.tv_talent_value));

        activity.findViewById(R.id.tv_talent).performClick();
        assertEquals(TalentLevelActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.tv_volunteer).performClick();
        assertEquals(VolunteerActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.tv_city_partner).performClick();
        Intent partner = nextStarted();
        assertEquals(CityPartnerActivity.class.getName(), partner.getComponent().getClassName());
        // The intent the hub built is passed to launch, so the title is read from the screen
        // exactly as the hub would start it.
        assertEquals("城市合伙人", text(launch(CityPartnerActivity.class, partner), R.id.tv_title));
    }
}
