/*
 * Tests the launch screen's permission handling and where it sends the user, answering its runtime
 * permission request through Robolectric's shadows and reading the intents it starts. allow and
 * refuse both reply to the last recorded request, so each works only after Splash has asked.
 * refuse also sets whether the system may ask again, which picks the dialog shown. launchAgain
 * marks the guide as seen, and passTime moves the main looper's clock so the countdown can end
 * within a test.
 */
package com.taldetec.yundong.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.homepage.MainActivity;
import com.taldetec.yundong.activity.login.LoginActivity;
import com.taldetec.yundong.util.PrefereUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestBase {

    static void allow(SplashActivity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Permissions are granted on the application shadow before the callback runs, so any check
        // the callback makes sees them granted.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // One result per requested permission, all granted, since both arrays must be the same
        // length.
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    /** Refuses the last request; canAskAgain says whether the system would show its request again. */
    private static void refuse(SplashActivity activity, boolean canAskAgain) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        for (String permission : request.requestedPermissions) {
            // A false rationale for every permission is how a refusal with no further asking
            // looks; true gives the ordinary refusal.
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, canAskAgain);
        }
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        settle();
    }

    /** A launch after the guide has been seen once. */
    private static SplashActivity launchAgain() {
        PrefereUtil.putInt(PrefereUtil.GUIDE, 1);
        return launch(SplashActivity.class);
    }

    static Intent nextScreen() {
        Intent next;
        do {
            // Intents without a component are skipped; a null means nothing more was started.
            next = nextStarted();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    @Test
    public void refusedPermissionsShowTheDialogWhoseOkAsksAgainAndCancelClosesTheApp() {
        SplashActivity activity = launch(SplashActivity.class);
        refuse(activity, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("你没有授予相关权限，进入设置？", ((TextView) dialog.findViewById(R.id.tv_tip)).getText().toString());
        // The request is kept by reference. OK must issue a fresh request, so afterwards the last
        // recorded one differs.
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        dialog.findViewById(R.id.btn_ok).performClick();
        settle();
        assertTrue(shadowOf(activity).getLastRequestedPermission() != first);
        refuse(activity, true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        settle();
        assertEquals("你没有授予相关权限，应用已退出", lastToast());
        assertTrue(activity.isFinishing());
        assertNull(nextScreen());
    }

    @Test
    public void refusedForGoodOffersTheSettingsScreenAndGoesOnWhenGrantedThere() {
        SplashActivity activity = launchAgain();
        // Refusing for good shows the other dialog, whose OK opens this package's details page in
        // Settings for a result.
        refuse(activity, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_tip)).getText().toString().startsWith("软件需要"));
        dialog.findViewById(R.id.btn_ok).performClick();
        settle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(activity.getPackageName(), settings.intent.getData().getSchemeSpecificPart());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Granting before the result arrives makes the return from Settings look as if the user
        // allowed everything there; receiveResult matches the intent to its request code.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        shadowOf(activity).receiveResult(settings.intent, 0, null);
        passTime(3500);
        // After 3500 ms the countdown has ended, the dialog is gone and login follows.
        assertFalse(dialog.isShowing());
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void signedOutUserGoesToLoginAfterTheCountdown() {
        SplashActivity activity = launchAgain();
        allow(activity);
        passTime(1000);
        // One second in, the skip label already carries text, before the countdown has ended.
        assertTrue(text(activity, R.id.tv_jump_over).length() > 0);
        passTime(3500);
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void skipOpensLoginAtOnceAndTheCountdownDoesNotOpenItAgain() {
        SplashActivity activity = launchAgain();
        allow(activity);
        passTime(1000);
        activity.findViewById(R.id.tv_jump_over).performClick();
        settle();
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        passTime(3000);
        // The later 3000 ms open nothing, so skipping keeps the countdown from starting login a
        // second time.
        assertNull(nextScreen());
    }

    @Test
    public void signedInUserGoesStraightToMain() throws Exception {
        signIn("13800000001");
        SplashActivity activity = launchAgain();
        allow(activity);
        // No passTime is needed: with a stored login, Splash opens Main as soon as permissions are
        // granted.
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
    }
}
