/*
 * Tests the unbind-device screen from start to finish against the test server. The smsSent helper
 * gets a screen to the point where only submit is left. The untying helper reads the account's
 * unbind flag back from the server. Together they show that only a correct password with the
 * texted code frees the account, and that bad input leaves the flag at "0".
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
import static org.junit.Assert.assertTrue;

public class UnbindDeviceActivityTest extends AppTestBase {

    /**
     * Copies the picture code shown on screen into its input so that the picture check passes. It
     * asks for the SMS and settles so the request completes. It then types the code the server
     * recorded for this mobile under the purpose "UNBINDDEVICE". It never submits.
     */
    private static UnbindDeviceActivity smsSent(String mobile, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnbindDeviceActivity.class);
        UnbindDeviceActivity activity = launch(UnbindDeviceActivity.class, intent.putExtra("mobile", mobile));
        type(activity, R.id.et_pwd, password);
        type(activity, R.id.et_local_code, text(activity, R.id.tv_local_code));
        activity.findViewById(R.id.tv_get_code).performClick();
        settle();
        type(activity, R.id.et_sms_code, server.lastSmsCode(mobile, "UNBINDDEVICE"));
        return activity;
    }

    /**
     * Takes access_token from the login response, posts it to getpersoninfo, and returns
     * data.user.untying as text. After a successful unbind this is "1"; while the device stays
     * bound it is "0".
     */
    private static String untying(String login) throws Exception {
        String token = new JSONObject(login).getString("access_token");
        return new JSONObject(post("/api/getpersoninfo", token)).getJSONObject("data").getJSONObject("user")
                .getString("untying");
    }

    @Test
    public void unbindWithTheSmsCodeFreesTheAccount() throws Exception {
        String login = registerAndLogin("13900000331", "abc123", null);
        UnbindDeviceActivity activity = smsSent("13900000331", "abc123");
        assertEquals("验证码已发送", lastToast());
        activity.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals("解绑成功", lastToast());
        assertTrue(activity.isFinishing());
        assertEquals("1", untying(login));
    }

    @Test
    public void checksAndAWrongPasswordKeepTheDeviceBound() throws Exception {
        String login = registerAndLogin("13900000332", "abc123", null);
        UnbindDeviceActivity activity = smsSent("13900000332", "abc12");
        activity.findViewById(R.id.btn_submit).performClick();
        // No settle runs before this toast, so the five-character password is refused by the
        // screen itself.
        assertEquals("请输入登录密码！", lastToast());
        type(activity, R.id.et_pwd, "abc124");
        activity.findViewById(R.id.btn_submit).performClick();
        settle();
        // A password of full length reaches the server, which refuses it, and the screen stays
        // open.
        assertEquals("账号或密码错误", lastToast());
        assertFalse(activity.isFinishing());
        type(activity, R.id.et_user, "");
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入解绑账号！", lastToast());
        assertEquals("0", untying(login));
    }

    @Test
    public void aPictureCodeTooLongForAnIntIsOnlyWrong() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnbindDeviceActivity.class);
        UnbindDeviceActivity activity = launch(UnbindDeviceActivity.class, intent.putExtra("mobile", "13900000333"));
        // Eleven digits exceed the int range, yet the screen only reports a wrong picture code.
        type(activity, R.id.et_local_code, "12345678901");
        activity.findViewById(R.id.tv_get_code).performClick();
        assertEquals("图片验证码不正确！", lastToast());
    }
}
