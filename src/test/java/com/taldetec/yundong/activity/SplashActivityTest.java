package com.taldetec.yundong.activity;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.homepage.MainActivity;
import com.taldetec.yundong.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestBase {

    private static void allow(SplashActivity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    @Test
    public void signedOutUserGoesToLoginAfterTheCountdown() {
        SplashActivity activity = launch(SplashActivity.class);
        allow(activity);
        passTime(1000);
        assertTrue(text(activity, R.id.tv_jump_over).length() > 0);
        passTime(3500);
        Intent next;
        do {
            next = nextStarted();
        } while (next != null && next.getComponent() == null);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInUserGoesStraightToMain() throws Exception {
        signIn("13800000001");
        SplashActivity activity = launch(SplashActivity.class);
        allow(activity);
        Intent next;
        do {
            next = nextStarted();
        } while (next != null && next.getComponent() == null);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
