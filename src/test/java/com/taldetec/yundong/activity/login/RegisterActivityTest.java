/*
 * Tests the register screen on the test server. It covers registering with picture and SMS codes
 * and then signing in, and linking a referrer through an existing invite code. It also covers
 * refusing the SMS request when the typed picture code is not the one shown, the form checks
 * before any registration, and the agreement link.
 */
package com.taldetec.yundong.activity.login;

import android.content.Intent;

import com.example.x5.BrowserActivity;
import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RegisterActivityTest extends AppTestBase {

    /** Fills the form up to a sent SMS code. */
    private static RegisterActivity smsSent(String mobile) {
        RegisterActivity activity = launch(RegisterActivity.class);
        type(activity, R.id.et_user, mobile);
        // Types the picture code currently displayed.
        type(activity, R.id.et_local_code, text(activity, R.id.tv_local_code));
        activity.findViewById(R.id.tv_get_code).performClick();
        settle();
        // Reads the SMS code the server recorded for this number under the REGISTER purpose.
        type(activity, R.id.et_sms_code, server.lastSmsCode(mobile, "REGISTER"));
        type(activity, R.id.et_pwd, "abc123");
        type(activity, R.id.et_pwd_again, "abc123");
        return activity;
    }

    @Test
    public void registerThenThatUserCanSignIn() throws Exception {
        RegisterActivity activity = smsSent("13900000311");
        assertEquals("验证码已发送", lastToast());
        // After a code is sent, the get-code button stays disabled.
        assertFalse(activity.findViewById(R.id.tv_get_code).isEnabled());
        activity.findViewById(R.id.btn_register).performClick();
        settle();
        assertEquals("注册成功", lastToast());
        assertTrue(activity.isFinishing());
        // Logs in directly against the server to prove the account exists.
        assertTrue(new JSONObject(login("13900000311", "abc123")).has("access_token"));
    }

    @Test
    public void inviteCodeMustExistAndLinksTheReferrer() throws Exception {
        // The referrer's user_id comes from its registration response.
        String referrer = new JSONObject(registerAndLogin("13900000312", "abc123", null)).getString("user_id");
        RegisterActivity activity = smsSent("13900000313");
        type(activity, R.id.et_invite_code, "NOSUCH");
        activity.findViewById(R.id.btn_register).performClick();
        settle();
        assertEquals("邀请码不存在", lastToast());
        assertFalse(activity.isFinishing());
        // A valid invite code is Y followed by the referrer's user id.
        type(activity, R.id.et_invite_code, "Y" + referrer);
        activity.findViewById(R.id.btn_register).performClick();
        settle();
        assertEquals("注册成功", lastToast());
        String token = new JSONObject(login("13900000313", "abc123")).getString("access_token");
        // The referrer's number must appear in the new user's recommend info.
        assertTrue(post("/api/getrecommendinfo", token).contains("13900000312"));
    }

    @Test
    public void smsCodeIsSentOnlyForTheShownPictureCode() {
        RegisterActivity activity = launch(RegisterActivity.class);
        type(activity, R.id.et_user, "13900000314");
        // With no picture code typed, the SMS request is refused at once.
        activity.findViewById(R.id.tv_get_code).performClick();
        assertEquals("请输入图片验证码！", lastToast());
        String shown = text(activity, R.id.tv_local_code);
        activity.findViewById(R.id.tv_local_code).performClick();
        // The tap refreshes the code; the test types the previous code, or 1000 if the refresh
        // happened to show the same one, so the input does not match the code on screen.
        type(activity, R.id.et_local_code, shown.equals(text(activity, R.id.tv_local_code)) ? "1000" : shown);
        activity.findViewById(R.id.tv_get_code).performClick();
        settle();
        assertEquals("图片验证码不正确！", lastToast());
        // No SMS code was recorded, and the button stays usable for another try.
        assertNull(server.lastSmsCode("13900000314", "REGISTER"));
        assertTrue(activity.findViewById(R.id.tv_get_code).isEnabled());
    }

    @Test
    public void checksRefuseTheFormBeforeRegistering() {
        RegisterActivity activity = smsSent("13900000315");
        // A three-digit SMS code is refused.
        type(activity, R.id.et_sms_code, "123");
        activity.findViewById(R.id.btn_register).performClick();
        assertEquals("请输入您的短信验证码！", lastToast());
        type(activity, R.id.et_sms_code, server.lastSmsCode("13900000315", "REGISTER"));
        // Five characters are too short a password.
        type(activity, R.id.et_pwd, "abc12");
        activity.findViewById(R.id.btn_register).performClick();
        assertEquals("请设置至少6位的登录密码！", lastToast());
        type(activity, R.id.et_pwd, "abc124");
        activity.findViewById(R.id.btn_register).performClick();
        assertEquals("两次密码输入不一致", lastToast());
        type(activity, R.id.et_pwd, "abc123");
        // Registration elsewhere succeeds without touching this box, so it starts ticked and this
        // click unticks it.
        activity.findViewById(R.id.cb_agree).performClick();
        activity.findViewById(R.id.btn_register).performClick();
        settle();
        assertEquals("请先阅读并同意用户服务协议！", lastToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void agreementLinkOpensTheProtocolPage() {
        RegisterActivity activity = launch(RegisterActivity.class);
        activity.findViewById(R.id.tv_agreement).performClick();
        settle();
        Intent next = nextStarted();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        // The protocol page URL is built from the server's base URL.
        assertEquals(server.baseUrl() + "/page/protocol", next.getStringExtra("url"));
    }
}
