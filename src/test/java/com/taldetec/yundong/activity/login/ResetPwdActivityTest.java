/*
 * Tests the reset-password screen opened with a number, as the login screen passes it. Filling
 * picture code, SMS code and a new password resets the account so that only the new password signs
 * in. Mismatched passwords or a wrong SMS code leave the old password working, and an unregistered
 * number gets the server's message with the button freed.
 */
package com.taldetec.yundong.activity.login;

import android.content.Intent;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ResetPwdActivityTest extends AppTestBase {

    private static ResetPwdActivity smsSent(String mobile) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPwdActivity.class);
        ResetPwdActivity activity = launch(ResetPwdActivity.class, intent.putExtra("mobile", mobile));
        type(activity, R.id.et_local_code, text(activity, R.id.tv_local_code));
        activity.findViewById(R.id.tv_get_code).performClick();
        settle();
        // Reads the SMS code the server recorded under the FIND_LOGIN_PASSWORD purpose.
        type(activity, R.id.et_sms_code, server.lastSmsCode(mobile, "FIND_LOGIN_PASSWORD"));
        type(activity, R.id.et_pwd, "new456");
        type(activity, R.id.et_pwd_again, "new456");
        return activity;
    }

    private static boolean signsIn(String mobile, String password) throws Exception {
        // True only when the server's login response holds an access_token.
        return new JSONObject(login(mobile, password)).has("access_token");
    }

    @Test
    public void resetThenOnlyTheNewPasswordSignsIn() throws Exception {
        registerAndLogin("13900000321", "old123", null);
        ResetPwdActivity activity = smsSent("13900000321");
        assertEquals("验证码已发送", lastToast());
        // After a code is sent, the get-code button stays disabled.
        assertFalse(activity.findViewById(R.id.tv_get_code).isEnabled());
        activity.findViewById(R.id.btn_reset).performClick();
        settle();
        assertEquals("密码重置成功", lastToast());
        assertTrue(activity.isFinishing());
        assertFalse(signsIn("13900000321", "old123"));
        assertTrue(signsIn("13900000321", "new456"));
    }

    @Test
    public void checksAndAWrongSmsCodeLeaveThePasswordAlone() throws Exception {
        registerAndLogin("13900000322", "old123", null);
        ResetPwdActivity activity = smsSent("13900000322");
        type(activity, R.id.et_pwd_again, "new457");
        activity.findViewById(R.id.btn_reset).performClick();
        assertEquals("两次密码输入不一致", lastToast());
        type(activity, R.id.et_pwd_again, "new456");
        String code = server.lastSmsCode("13900000322", "FIND_LOGIN_PASSWORD");
        // Picks a six-digit code that is sure to differ from the real one.
        type(activity, R.id.et_sms_code, code.equals("000000") ? "000001" : "000000");
        activity.findViewById(R.id.btn_reset).performClick();
        settle();
        assertEquals("短信验证码错误", lastToast());
        assertFalse(activity.isFinishing());
        // The old password still signs in after the refused reset.
        assertTrue(signsIn("13900000322", "old123"));
    }

    @Test
    public void smsCodeForAnUnknownNumberShowsTheServersMessageAndFreesTheButton() {
        ResetPwdActivity activity = smsSent("13900000323");
        assertEquals("该手机号未注册", lastToast());
        // A failed send re-enables the button, and the server records no code.
        assertTrue(activity.findViewById(R.id.tv_get_code).isEnabled());
        assertNull(server.lastSmsCode("13900000323", "FIND_LOGIN_PASSWORD"));
    }
}
