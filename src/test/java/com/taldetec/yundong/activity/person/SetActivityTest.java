/*
 * Tests the Settings screen for a signed-in user whose profile is cached under userAllData. It
 * checks the account values shown, which screen, page or dialog each row opens, how the pay
 * password row chooses between set-up and change, logout, and cache clearing. started and tip are
 * public helpers that other tests reuse.
 */
package com.taldetec.yundong.activity.person;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.x5.BrowserActivity;
import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.login.LoginActivity;
import com.taldetec.yundong.util.MyConstant;
import com.taldetec.yundong.util.PrefereUtil;
import com.taldetec.yundong.util.Tools;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SetActivityTest extends AppTestBase {

    /** Signs in and caches the profile as the personal-centre tab does before Settings opens. */
    private static String openAs(String mobile) throws Exception {
        String token = signIn(mobile);
        // Only the user object is stored, as a JSON string under userAllData.
        PrefereUtil.putString("userAllData", new JSONObject(post("/api/getpersoninfo", token)).getJSONObject("data").getString("user"));
        return token;
    }

    /** Class name of the next screen the app started, or null. */
    public static String started() {
        Intent next;
        do {
            next = nextStarted();
        } while (next != null && next.getComponent() == null);
        return next == null ? null : next.getComponent().getClassName();
    }

    public static String tip() {
        // Reads the tip text of the latest dialog; throws if no dialog has been shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip)).getText().toString();
    }

    @Test
    public void showsTheAccountAndOpensEachRow() throws Exception {
        openAs("13500000401");
        SetActivity set = launch(SetActivity.class);
        assertEquals("13500000401", text(set, R.id.tv_mobile_value));
        assertEquals("LV0", text(set, R.id.tv_user_level_value));
        assertEquals("暂无", text(set, R.id.tv_credit_status_value));
        assertEquals("未认证", text(set, R.id.tv_true_name_cert_value));
        assertEquals("1.0", text(set, R.id.tv_version_value));

        set.findViewById(R.id.tv_user_agreement).performClick();
        // settle runs pending work before the started intent is read.
        settle();
        Intent browser = nextStarted();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/page/protocol", browser.getStringExtra("url"));
        set.findViewById(R.id.tv_about_us).performClick();
        settle();
        assertEquals(server.baseUrl() + "/page/about", nextStarted().getStringExtra("url"));
        set.findViewById(R.id.tv_contact_us).performClick();
        settle();
        // The contact row starts nothing and shows a tip dialog instead.
        assertNull(nextStarted());
        assertTrue(tip().startsWith("客服邮箱"));

        set.findViewById(R.id.tv_true_name_cert).performClick();
        assertEquals(CertificationActivity.class.getName(), started());
        set.findViewById(R.id.tv_login_password).performClick();
        assertEquals(EditLoginPasswordActivity.class.getName(), started());
        set.findViewById(R.id.tv_rece_address).performClick();
        assertEquals(MyAddressActivity.class.getName(), started());
    }

    @Test
    public void payPasswordRowSetsUpFirstThenChanges() throws Exception {
        String token = openAs("13500000402");
        launch(SetActivity.class).findViewById(R.id.tv_pay_password).performClick();
        // With no pay password yet, the row opens the set-up screen.
        assertEquals(SetPayPasswordActivity.class.getName(), started());
        post("/api/editpaypassword", token, "payPassword", "", "newPayPassword", "246810", "newPayPassword1", "246810");
        // After a pay password is set through the API, a new Settings screen opens the change
        // screen instead.
        launch(SetActivity.class).findViewById(R.id.tv_pay_password).performClick();
        assertEquals(EditPayPasswordActivity.class.getName(), started());
    }

    @Test
    public void logoutAfterConfirmReturnsToLogin() throws Exception {
        openAs("13500000403");
        SetActivity set = launch(SetActivity.class);
        set.findViewById(R.id.tv_logout).performClick();
        assertEquals("确定要退出登录吗？", tip());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("已退出登录", login.getStringExtra("tips"));
        // After confirming, the app is logged out and the Settings screen finishes.
        assertTrue(Tools.isUnLogin());
        assertTrue(set.isFinishing());
    }

    @Test
    public void clearCacheShowsSizesAndEmptiesTheCheckedFolders() throws Exception {
        openAs("13500000404");
        // The folders are listed in the same order as the dialog's rows.
        String[] dirs = {MyConstant.TEMP_DIR, MyConstant.IMAGE_DIR, MyConstant.APK_DIR};
        for (String dir : dirs) {
            // Each folder is emptied and made again, so it holds exactly one file of known size.
            Tools.RecursionDeleteFile(new File(dir));
        }
        Tools.initAllFolder();
        // The sizes shown must be 100B; 2048 / 1024 = 2.00KB; and 10B.
        int[] bytes = {100, 2048, 10};
        for (int i = 0; i < 3; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dirs[i], "f"))) {
                out.write(new byte[bytes[i]]);
            }
        }
        launch(SetActivity.class).findViewById(R.id.tv_clear_cache).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView rows = (ListView) dialog.findViewById(R.id.select_cache_list);
        String[] sizes = {"100B", "2.00KB", "10B"};
        for (int i = 0; i < 3; i++) {
            assertEquals(sizes[i], ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.tv_status)).getText().toString());
        }
        // After clicking row 1 and confirming, TEMP_DIR and IMAGE_DIR are empty while APK_DIR
        // keeps its file.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        dialog.findViewById(R.id.select_cache_positive).performClick();
        assertEquals("已清理缓存", lastToast());
        assertEquals(0, new File(dirs[0]).list().length);
        assertEquals(0, new File(dirs[1]).list().length);
        assertEquals(1, new File(dirs[2]).list().length);
        assertFalse(dialog.isShowing());
    }
}
