/*
 * Tests the contact filter screen, whose OK button finishes it with RESULT_OK and returns the
 * search text, money type and scale as extras.
 */
package com.taldetec.yundong.activity.other;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FilterConnectActivityTest extends AppTestBase {

    /**
     * Clicks OK, asserts the screen finishes with RESULT_OK, and returns the result intent for the
     * extras checks.
     */
    private static Intent ok(FilterConnectActivity activity) {
        activity.findViewById(R.id.btn_ok).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void okReturnsTheSearchTextMoneyTypeAndScale() {
        FilterConnectActivity activity = launch(FilterConnectActivity.class);
        type(activity, R.id.et_input_search, "13300000031");
        // The third money-type button maps to moneyType 2, so the buttons count from zero.
        activity.findViewById(R.id.rd_type_03).performClick();
        ((SeekBar) activity.findViewById(R.id.sb_progress)).setProgress(5);
        Intent result = ok(activity);
        assertEquals("13300000031", result.getStringExtra("phone"));
        assertEquals(2, result.getIntExtra("moneyType", -1));
        // The seek bar's progress is returned unchanged as scaleType.
        assertEquals(5, result.getIntExtra("scaleType", -1));
    }

    @Test
    public void resetPutsEveryConditionBack() {
        FilterConnectActivity activity = launch(FilterConnectActivity.class);
        type(activity, R.id.et_input_search, "13300000032");
        activity.findViewById(R.id.rd_type_04).performClick();
        ((SeekBar) activity.findViewById(R.id.sb_progress)).setProgress(7);
        // Reset in the title bar restores the defaults: empty phone, moneyType 0 and scaleType 1,
        // whatever was chosen before.
        activity.findViewById(R.id.title_right_txt).performClick();
        Intent result = ok(activity);
        assertEquals("", result.getStringExtra("phone"));
        assertEquals(0, result.getIntExtra("moneyType", -1));
        assertEquals(1, result.getIntExtra("scaleType", -1));
    }
}
