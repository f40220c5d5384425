/*
 * Checks the nickname edit path: from personal info into the shared input screen, then the save
 * and back again. The test also checks the empty-input guard.
 */
package com.taldetec.yundong.activity.other;

import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.person.PersonInfoActivity;
import com.taldetec.yundong.util.MyConstant;

import org.junit.Test;

import static com.taldetec.yundong.activity.person.PersonInfoActivityTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CommonInputActivityTest extends AppTestBase {

    /** MyConstant keeps the external storage of the first test in this JVM; the FileProvider roots are re-read from it. */
    @Test
    public void nicknameFromPersonInfoIsSavedAndShownOnReturnButNeverEmpty() throws Exception {
        String token = signIn("13500000301");
        // Tapping the nickname row starts the next activity, and nextStarted hands over that
        // intent so the input screen can be launched as the app would.
        launch(PersonInfoActivity.class).findViewById(R.id.tv_nick_name).performClick();
        Intent next = nextStarted();
        assertEquals(CommonInputActivity.class.getName(), next.getComponent().getClassName());
        CommonInputActivity input = launch(CommonInputActivity.class, next);
        assertEquals("修改昵称", text(input, R.id.tv_title));
        // A new account's nickname starts as its mobile number with the middle four digits masked,
        // so 13500000301 shows as 135****0301.
        assertEquals("135****0301", text(input, R.id.et_content));

        // Saving empty text only toasts and keeps the screen open. Nothing is sent to the server.
        type(input, R.id.et_content, "");
        input.findViewById(R.id.title_right_txt).performClick();
        settle();
        assertEquals("输入内容不能为空", lastToast());
        assertFalse(input.isFinishing());
        type(input, R.id.et_content, "跑步小王");
        input.findViewById(R.id.title_right_txt).performClick();
        settle();
        assertTrue(input.isFinishing());
        // user(token) reads the profile from the server, so this shows the save reached it, and a
        // newly launched info screen shows the new value.
        assertEquals("跑步小王", user(token).getString("nickName"));
        assertEquals("跑步小王", text(launch(PersonInfoActivity.class), R.id.tv_nick_name_value));
    }
}
