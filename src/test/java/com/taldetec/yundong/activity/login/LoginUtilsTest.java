/*
 * Checks that opening the login screen stores the push registration id both in preferences and in
 * a text file under the app folder. LoginUtils must still return that id after the preference copy
 * is cleared.
 */
package com.taldetec.yundong.activity.login;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.MyApplication;
import com.taldetec.yundong.util.FileSdcardUtil;
import com.taldetec.yundong.util.PrefereUtil;
import com.taldetec.yundong.util.Tools;

import org.junit.Test;

import java.io.File;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LoginUtilsTest extends AppTestBase {

    @Test
    public void pushRegistrationIdIsKeptInPrefsAndTheAppFolder() {
        launch(LoginActivity.class);
        String id = JPushInterface.getRegistrationID(MyApplication.applicationContext);
        assertFalse(id.isEmpty());
        assertEquals(id, PrefereUtil.getString("registrationID"));
        assertEquals(id, FileSdcardUtil.readDataFromSD(new File(Tools.createAppPath("registrationID.txt"))));
        // With the preference emptied, the id returned next cannot come from that preference.
        PrefereUtil.putString("registrationID", "");
        assertEquals(id, LoginUtils.getRegistrationID());
    }
}
