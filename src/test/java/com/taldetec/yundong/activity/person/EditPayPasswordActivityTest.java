/*
 * Robolectric tests of changing the six-digit pay password through three code-entry views: old
 * password, new password and repeat. Each test first sets a pay password directly through
 * /api/editpaypassword, then drives the screen. payPasswordIs then checks which password the
 * account accepts. A wrong old password brings a tip dialog, and closing it sends the form back to
 * the first entry view.
 */
package com.taldetec.yundong.activity.person;

import android.view.View;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.taldetec.yundong.activity.person.SetActivityTest.tip;
import static com.taldetec.yundong.activity.person.SetPayPasswordActivityTest.enter;
import static com.taldetec.yundong.activity.person.SetPayPasswordActivityTest.payPasswordIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EditPayPasswordActivityTest extends AppTestBase {

    /**
     * Launches a fresh screen and fills the three entry views in order; the caller checks the
     * outcome.
     */
    private static EditPayPasswordActivity change(String old, String fresh, String again) {
        EditPayPasswordActivity activity = launch(EditPayPasswordActivity.class);
        enter(activity, R.id.input_code_view_01, old);
        enter(activity, R.id.input_code_view_02, fresh);
        enter(activity, R.id.input_code_view_03, again);
        return activity;
    }

    @Test
    public void rightOldPasswordChangesIt() throws Exception {
        String token = signIn("13500000701");
        // Sets the starting pay password 111222 with an empty old value, as a first-time setting.
        post("/api/editpaypassword", token, "payPassword", "", "newPayPassword", "111222", "newPayPassword1", "111222");
        EditPayPasswordActivity activity = change("111222", "333444", "333444");
        // On success the screen closes, after which only 333444 is accepted.
        assertTrue(activity.isFinishing());
        assertTrue(payPasswordIs(token, "333444"));
        assertFalse(payPasswordIs(token, "111222"));
    }

    @Test
    public void wrongOldPasswordIsRefusedAndRetryStartsAtTheOldOne() throws Exception {
        String token = signIn("13500000702");
        post("/api/editpaypassword", token, "payPassword", "", "newPayPassword", "111222", "newPayPassword1", "111222");
        EditPayPasswordActivity activity = change("999888", "333444", "333444");
        assertEquals("原支付密码错误", tip());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // After OK the first entry view is back and the third is hidden, so a retry begins with
        // the old password.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.input_code_view_01).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.input_code_view_03).getVisibility());
        assertFalse(activity.isFinishing());
        // The refused change leaves 111222 in place.
        assertTrue(payPasswordIs(token, "111222"));

        activity.findViewById(R.id.tv_forget_pwd).performClick();
        assertEquals(ResetPayPasswordActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
