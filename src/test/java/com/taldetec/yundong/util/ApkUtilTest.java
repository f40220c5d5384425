/*
 * Tests the app's update check and its uninstall helper. The tests drive the update service
 * through its test hook. offer makes later checks report a given version whose download address is
 * on the test server. openSettings signs a user in, stores that user's profile from the server and
 * opens the settings screen, where the version row starts a manual check. updateDialog pulls
 * started intents until one targets UpdateDialogActivity and drops the others on the way. A manual
 * check opens an offered newer version even when the user ignored it. The silent check at login
 * skips only the version that was ignored.
 */
package com.taldetec.yundong.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.pgyersdk.update.PgyUpdateManager;
import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.login.LoginActivity;
import com.taldetec.yundong.activity.other.UpdateDialogActivity;
import com.taldetec.yundong.activity.person.SetActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ApkUtilTest extends AppTestBase {

    @After
    public void offerNothing() {
        // The offered update sits in a static field of the update manager, so without this reset
        // it would carry into the next test's checks.
        PgyUpdateManager.setTestUpdate(null);
    }

    static void offer(String version) {
        // The dialog gets these four values as its appBean array, in the order versionName,
        // versionCode, downloadURL, releaseNote, which the manual-check test asserts element by
        // element.
        PgyUpdateManager.setTestUpdate("{\"data\":{\"versionName\":\"" + version + "\",\"versionCode\":\"2\","
                + "\"downloadURL\":\"" + server.baseUrl() + "/YunDong.apk\",\"releaseNote\":\"修复若干问题\"}}");
    }

    /** The update dialog the app asked to open, or null. */
    static Intent updateDialog() {
        // Each pass takes the next started intent and stops at null, so the loop ends once the
        // started intents run out; any intent for another screen is used up and lost.
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(UpdateDialogActivity.class.getName())) {
                return next;
            }
        }
        return null;
    }

    public static SetActivity openSettings(String mobile) throws Exception {
        String token = signIn(mobile);
        // Stored before launch, so the signed-in user's data is in place when the settings screen
        // is created.
        PrefereUtil.putString("userAllData", new JSONObject(post("/api/getpersoninfo", token)).getJSONObject("data").getString("user"));
        return launch(SetActivity.class);
    }

    @Test
    public void manualCheckInSettingsSaysLatestWhenNothingNewIsOffered() throws Exception {
        SetActivity set = openSettings("13100000001");
        set.findViewById(R.id.tv_update_version).performClick();
        // The update manager posts its answer to the main looper, so the check has to settle
        // before the toast can be read.
        settle();
        assertEquals("当前1.0已经是最新版了", lastToast());
        // An offer equal to the installed 1.0 counts as no update: it gives the same toast and
        // opens no dialog.
        offer("1.0");
        set.findViewById(R.id.tv_update_version).performClick();
        settle();
        assertEquals("当前1.0已经是最新版了", lastToast());
        assertNull(updateDialog());
    }

    @Test
    public void manualCheckOpensTheOfferEvenWhenThatVersionWasIgnored() throws Exception {
        SetActivity set = openSettings("13100000002");
        // The user has ignored exactly the version about to be offered.
        PrefereUtil.putBoolean(PrefereUtil.IGNORE_UPDATE, true);
        PrefereUtil.putString(PrefereUtil.VERSION_NAME, "2.0");
        offer("2.0");
        set.findViewById(R.id.tv_update_version).performClick();
        settle();
        assertArrayEquals(new String[]{"2.0", "2", server.baseUrl() + "/YunDong.apk", "修复若干问题"},
                updateDialog().getStringArrayExtra("appBean"));
        // A manual check that opens the dialog clears the ignore flag; reading it with a default
        // of true means a removed key would fail this too.
        assertFalse(PrefereUtil.getBoolean(PrefereUtil.IGNORE_UPDATE, true));
    }

    @Test
    public void silentCheckAtLoginSkipsAVersionTheUserIgnoredButOffersANewerOne() {
        launch(LoginActivity.class);
        // With nothing offered, the check at login stays silent, with neither a dialog nor a
        // toast.
        assertNull(updateDialog());
        assertNull(lastToast());
        offer("2.0");
        launch(LoginActivity.class);
        // The dialog is launched from the very intent the login screen asked for, so it shows the
        // offered 2.0.
        UpdateDialogActivity dialog = launch(UpdateDialogActivity.class, updateDialog());
        // Ticking ignore and then cancelling records 2.0 as ignored and closes the dialog.
        dialog.findViewById(R.id.cb_ignore_update).performClick();
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertTrue(dialog.isFinishing());

        launch(LoginActivity.class);
        // The same 2.0 offered again is now skipped without a dialog.
        assertNull(updateDialog());
        offer("2.1");
        launch(LoginActivity.class);
        // 2.1 is not the ignored version, so it is offered and the ignore flag is cleared.
        assertEquals("2.1", updateDialog().getStringArrayExtra("appBean")[0]);
        assertFalse(PrefereUtil.getBoolean(PrefereUtil.IGNORE_UPDATE, true));
    }

    @Test
    public void uninstallOpensTheSystemScreenOnlyForAnInstalledApp() {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        // Registering the package with Robolectric's package manager is what makes it count as
        // installed.
        shadowOf(app.getPackageManager()).installPackage(other);
        assertTrue(ApkUtil.uninstallPackage(app, "com.example.other"));
        Intent delete = nextStarted();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.other", delete.getDataString());
        // A package that is not installed gives false and starts nothing.
        assertFalse(ApkUtil.uninstallPackage(app, "com.example.absent"));
        assertNull(nextStarted());
    }
}
