/*
 * Checks that the scan icon on the profile tab starts the capture screen, and that this screen,
 * launched with that same intent, stays open.
 */
package com.taldetec.yundong.activity.homepage;

import android.content.Intent;
import android.widget.RadioGroup;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;
import com.zxing.android.CaptureActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ScanIconTest extends AppTestBase {

    @Test
    public void scanIconOnTabFiveOpensTheScanner() throws Exception {
        signIn("13200000002");
        MainActivity main = launch(MainActivity.class);
        ((RadioGroup) main.findViewById(R.id.home_menu)).getChildAt(4).performClick();
        settle();
        // Drains earlier screens, so the next started intent comes from the icon tap.
        while (nextStarted() != null) {
            // drops the screens started before the click
        }
        main.mHomeFragment05.getView().findViewById(R.id.iv_person_scan).performClick();
        Intent next = nextStarted();
        assertEquals(CaptureActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(launch(CaptureActivity.class, next).isFinishing());
    }
}
