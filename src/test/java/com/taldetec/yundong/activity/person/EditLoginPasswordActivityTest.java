/*
 * Robolectric tests of changing the login password: the form takes the old password, the new one
 * and a repeat, and submits from the title bar. Success is proved against the login endpoint: the
 * new password must yield an access_token and the old one must not. Refusals are read from the
 * last toast, and the old password must still work afterwards.
 */
package com.taldetec.yundong.activity.person;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.login.ResetPwdActivity;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EditLoginPasswordActivityTest extends AppTestBase {

    /**
     * Types all three fields, submits, then calls settle() so a server reply is handled before the
     * caller checks the toast or finishing.
     */
    private static void fill(EditLoginPasswordActivity activity, String old, String fresh, String again) {
        type(activity, R.id.et_old_password, old);
        type(activity, R.id.et_new_password, fresh);
        type(activity, R.id.et_new_password_again, again);
        activity.findViewById(R.id.title_right_txt).performClick();
        settle();
    }

    private static boolean logsIn(String mobile, String password) throws Exception {
        // A login counts as successful only when the response JSON has an access_token key.
        return new JSONObject(login(mobile, password)).has("access_token");
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        signIn("13500000501");
        EditLoginPasswordActivity activity = launch(EditLoginPasswordActivity.class);
        fill(activity, "123456", "abc12345", "abc12345");
        assertTrue(activity.isFinishing());
        assertTrue(logsIn("13500000501", "abc12345"));
        assertFalse(logsIn("13500000501", "123456"));
    }

    @Test
    public void wrongOldPasswordAndBadInputAreRefused() throws Exception {
        signIn("13500000502");
        EditLoginPasswordActivity activity = launch(EditLoginPasswordActivity.class);
        // Checks run in this order: a 5-character new password fails the 6-character minimum, then
        // a mismatched repeat fails, and only valid input reaches the server, which rejects the
        // wrong old password.
        fill(activity, "123456", "abc12", "abc12");
        assertEquals("请填写至少6位新密码", lastToast());
        fill(activity, "123456", "abc12345", "abc12346");
        assertEquals("两次密码输入不一致", lastToast());
        fill(activity, "654321", "abc12345", "abc12345");
        assertEquals("原密码错误", lastToast());
        // After all three refusals the screen stays open and the original password still logs in.
        assertFalse(activity.isFinishing());
        assertTrue(logsIn("13500000502", "123456"));

        activity.findViewById(R.id.tv_forget_pwd).performClick();
        // The forgot-password link leads to ResetPwdActivity.
        assertEquals(ResetPwdActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
