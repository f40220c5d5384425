/*
 * Tests the login screen: type a number, tap the picture code to fetch one from the test server,
 * type it back and log in. It covers a sign-in that stores the token and the remembered password.
 * It also covers input checks that stop before any request, and the server's messages for a wrong
 * password or code, each followed by a fresh code. Last come the password eye and the links to the
 * reset, register and unbind screens.
 */
package com.taldetec.yundong.activity.login;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.widget.EditText;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.homepage.MainActivity;
import com.taldetec.yundong.util.PrefereUtil;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AppTestBase {

    /**
     * Opens a new login screen with the number and password already typed.
     */
    private static LoginActivity screen(String mobile, String password) {
        LoginActivity activity = launch(LoginActivity.class);
        type(activity, R.id.et_user, mobile);
        type(activity, R.id.et_pwd, password);
        return activity;
    }

    /** Taps the picture code, types what it shows and taps login. */
    private static void login(LoginActivity activity) {
        // Tapping the code view fetches a picture code for the typed number; the shown code is
        // then copied into the input, as a user reading the picture would.
        activity.findViewById(R.id.tv_local_code).performClick();
        settle();
        type(activity, R.id.et_local_code, text(activity, R.id.tv_local_code));
        activity.findViewById(R.id.btn_login).performClick();
        settle();
    }

    @Test
    public void signInWithThePictureCodeOpensMainAndRemembersThePassword() throws Exception {
        // The account must exist on the server before logging in through the screen.
        registerAndLogin("13900000301", "abc123", null);
        LoginActivity activity = screen("13900000301", "abc123");
        activity.findViewById(R.id.tv_local_code).performClick();
        settle();
        // The shown code equals the one the server recorded for this number.
        assertEquals(server.photoCode("13900000301"), text(activity, R.id.tv_local_code));
        // Ticking remember makes the next launch prefill both the number and the password.
        activity.findViewById(R.id.cb_remember_password).performClick();
        login(activity);
        assertEquals("登录成功", lastToast());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The stored login data is JSON holding access_token, and that token must work on the
        // server.
        String token = new JSONObject(PrefereUtil.getString("userLoginData")).getString("access_token");
        assertTrue(post("/api/getpersoninfo", token).contains("13900000301"));
        LoginActivity again = launch(LoginActivity.class);
        assertEquals("13900000301", text(again, R.id.et_user));
        assertEquals("abc123", text(again, R.id.et_pwd));
    }

    @Test
    public void checksRefuseBadInputBeforeAnyRequest() {
        // Ten digits fail the number check both on the code tap and on login.
        LoginActivity activity = screen("1390000030", "abc123");
        activity.findViewById(R.id.tv_local_code).performClick();
        settle();
        assertEquals("请输入正确的手机号码！", lastToast());
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入正确的手机号码！", lastToast());
        type(activity, R.id.et_user, "13900000302");
        type(activity, R.id.et_pwd, "");
        activity.findViewById(R.id.btn_login).performClick();
        settle();
        assertEquals("请输入您的登录密码！", lastToast());
        type(activity, R.id.et_pwd, "abc123");
        // A code containing a letter is refused before anything is sent.
        type(activity, R.id.et_local_code, "12a4");
        activity.findViewById(R.id.btn_login).performClick();
        settle();
        assertEquals("请输入图片验证码！", lastToast());
        // No picture code was ever requested for this number, so none of these checks reached the
        // server.
        assertNull(server.photoCode("13900000302"));
    }

    @Test
    public void wrongPasswordOrCodeShowsTheServersMessageAndANewCode() throws Exception {
        registerAndLogin("13900000303", "abc123", null);
        LoginActivity activity = screen("13900000303", "wrong1");
        login(activity);
        assertEquals("用户名或密码错误", lastToast());
        // A failed login leaves a new code from the server on screen.
        String code = server.photoCode("13900000303");
        assertEquals(code, text(activity, R.id.tv_local_code));
        type(activity, R.id.et_pwd, "abc123");
        // Picks a four-digit code that is sure to differ from the real one.
        type(activity, R.id.et_local_code, code.equals("1111") ? "2222" : "1111");
        activity.findViewById(R.id.btn_login).performClick();
        settle();
        assertEquals("验证码错误", lastToast());
        // A wrong code also makes the server issue a new code.
        assertFalse(code.equals(server.photoCode("13900000303")));
        assertEquals(server.photoCode("13900000303"), text(activity, R.id.tv_local_code));
        login(activity);
        assertEquals("登录成功", lastToast());
        // Remember was not ticked, so the stored password stays empty.
        assertEquals("", PrefereUtil.getString("passWord"));
    }

    @Test
    public void eyeShowsThePasswordAndLinksOpenTheOtherScreens() {
        LoginActivity activity = screen("13900000304", "abc123");
        // The eye switches the field to visible text; a second tap hides it again.
        activity.findViewById(R.id.cb_eye).performClick();
        EditText password = (EditText) activity.findViewById(R.id.et_pwd);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        activity.findViewById(R.id.cb_eye).performClick();
        assertFalse(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        activity.findViewById(R.id.tv_forget_pwd).performClick();
        Intent next = nextStarted();
        assertEquals(ResetPwdActivity.class.getName(), next.getComponent().getClassName());
        // The typed number travels to the reset and unbind screens as the mobile extra.
        assertEquals("13900000304", next.getStringExtra("mobile"));
        activity.findViewById(R.id.tv_to_register).performClick();
        assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.tv_unbind_device).performClick();
        next = nextStarted();
        assertEquals(UnbindDeviceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000304", next.getStringExtra("mobile"));
    }
}
