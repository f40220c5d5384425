/*
 * Tests resetting the pay password by SMS. The image code shown on screen must be typed back
 * before an SMS is sent. Name, ID number, the new password twice and the SMS code are then
 * submitted. The test server records every SMS code it sends, and payPasswordIs checks the stored
 * password afterwards.
 */
package com.taldetec.yundong.activity.person;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;

import org.junit.Test;

import static com.taldetec.yundong.activity.person.SetPayPasswordActivityTest.payPasswordIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ResetPayPasswordActivityTest extends AppTestBase {

    private static String withPayPassword(String mobile) throws Exception {
        String token = signIn(mobile);
        // The user starts with pay password 111222, so each test can tell whether the reset
        // changed it.
        post("/api/editpaypassword", token, "payPassword", "", "newPayPassword", "111222", "newPayPassword1", "111222");
        return token;
    }

    private static void askForSms(ResetPayPasswordActivity activity, String imageCode) {
        type(activity, R.id.et_local_code, imageCode);
        activity.findViewById(R.id.tv_get_code).performClick();
        // settle lets the send request finish so its toast can be read.
        settle();
    }

    private static void submit(ResetPayPasswordActivity activity, String sms) {
        type(activity, R.id.et_name, "张三");
        type(activity, R.id.et_id_card, "440102199001011234");
        type(activity, R.id.et_new_pay_password, "555666");
        type(activity, R.id.et_new_pay_password_again, "555666");
        type(activity, R.id.et_sms_code, sms);
        activity.findViewById(R.id.btn_edit).performClick();
        settle();
    }

    @Test
    public void smsCodeAndIdentityResetThePayPassword() throws Exception {
        String token = withPayPassword("13500000801");
        ResetPayPasswordActivity activity = launch(ResetPayPasswordActivity.class);
        // The code is read off the screen and typed back, so it is always correct here.
        askForSms(activity, text(activity, R.id.tv_local_code));
        assertEquals("验证码已发送", lastToast());
        // After a successful send the button is disabled.
        assertFalse(activity.findViewById(R.id.tv_get_code).isEnabled());
        submit(activity, server.lastSmsCode("13500000801", "UPDATE_PAY_PASSWORD"));
        assertTrue(activity.isFinishing());
        assertTrue(payPasswordIs(token, "555666"));
    }

    @Test
    public void wrongImageCodeSendsNoSmsAndWrongSmsCodeChangesNothing() throws Exception {
        String token = withPayPassword("13500000802");
        ResetPayPasswordActivity activity = launch(ResetPayPasswordActivity.class);
        String shown = text(activity, R.id.tv_local_code);
        // Picks a code sure to differ from the shown one: 1002 if 1001 is shown, otherwise 1001.
        askForSms(activity, shown.equals("1001") ? "1002" : "1001");
        assertEquals("图片验证码不正确！", lastToast());
        assertNull(server.lastSmsCode("13500000802", "UPDATE_PAY_PASSWORD"));

        askForSms(activity, shown);
        String sms = server.lastSmsCode("13500000802", "UPDATE_PAY_PASSWORD");
        // The same trick for the SMS code: 000000, unless that is the real code, then 000001.
        submit(activity, sms.equals("000000") ? "000001" : "000000");
        assertEquals("短信验证码错误", lastToast());
        assertFalse(activity.isFinishing());
        // The stored pay password is still 111222.
        assertTrue(payPasswordIs(token, "111222"));
    }
}
