/*
 * Drives the pay-password screen through its two-entry flow and then checks what the test server
 * stored. enter puts the same digits into every EditText inside a code-input container, and
 * payPasswordIs asks the server to change the pay password from a value to that same value. A
 * success answer therefore means the value is already the current pay password. One test enters
 * matching digits twice and expects the screen to close with the password stored. The other enters
 * two different values and expects a tip, the first box shown again and nothing stored.
 */
package com.taldetec.yundong.activity.person;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;

import org.json.JSONObject;
import org.junit.Test;

import static com.taldetec.yundong.activity.person.SetActivityTest.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SetPayPasswordActivityTest extends AppTestBase {

    /** Types digits into the code box of a PhoneCodeInputView, as the keyboard would. */
    static void enter(Activity activity, int codeView, String digits) {
        ViewGroup box = (ViewGroup) activity.findViewById(codeView);
        for (int i = 0; i < box.getChildCount(); i++) {
            // Only EditText children get the digits; any other child of the container is left
            // alone.
            if (box.getChildAt(i) instanceof EditText) {
                ((EditText) box.getChildAt(i)).setText(digits);
            }
        }
        settle();
    }

    /** Whether the server takes this as the current pay password (a change to the same value). */
    static boolean payPasswordIs(String token, String pay) throws Exception {
        // The old, new and repeated-new fields all carry the same value, so the request can only
        // succeed if that value is already set.
        return new JSONObject(post("/api/editpaypassword", token, "payPassword", pay,
                "newPayPassword", pay, "newPayPassword1", pay)).getBoolean("success");
    }

    @Test
    public void twoMatchingEntriesSetThePayPassword() throws Exception {
        String token = signIn("13500000601");
        SetPayPasswordActivity activity = launch(SetPayPasswordActivity.class);
        enter(activity, R.id.input_code_view_02, "135790");
        // After the first box is filled, the step tip changes to ask for the digits a second time.
        assertEquals("请再次输入6位数字密码", text(activity, R.id.tv_step_tips));
        enter(activity, R.id.input_code_view_03, "135790");
        assertTrue(activity.isFinishing());
        assertTrue(payPasswordIs(token, "135790"));
    }

    @Test
    public void mismatchStartsOverWithoutARequest() throws Exception {
        String token = signIn("13500000602");
        SetPayPasswordActivity activity = launch(SetPayPasswordActivity.class);
        enter(activity, R.id.input_code_view_02, "135790");
        // The second entry differs by one digit, so the two entries do not match.
        enter(activity, R.id.input_code_view_03, "135791");
        assertEquals("两次密码输入不一致", tip());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.input_code_view_02).getVisibility());
        assertFalse(activity.isFinishing());
        // The mismatch never reached the server, so a same-value change with "135790" is refused.
        assertFalse(payPasswordIs(token, "135790"));
    }
}
