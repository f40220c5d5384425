package com.taldetec.yundong.start;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.taldetec.yundong.activity.SplashActivity;
import com.taldetec.yundong.util.PrefereUtil;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start from the launcher icon, with Robolectric as the host: it starts the server
 * stand-in on a loopback port, points the app's server setting at it, creates SplashActivity, answers the
 * permission request as a user tapping Allow, lets time run, starts each activity and service that the app asks
 * for, and saves a PNG of each screen shown. Everything else is the app's own code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("start failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final File out = new File(System.getProperty("start.out", "target/start"));
    private int shot;
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            PrefereUtil.putString(PrefereUtil.MyIp, server.baseUrl());
            System.out.println("server stand-in at " + server.baseUrl());
            Application app = RuntimeEnvironment.getApplication();
            Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
            save(current);
            for (int second = 0; second < 30; second++) {
                answerPermissions(current);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                startServices(app);
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && next.getComponent() == null) {
                    System.out.println("asked another app for: " + next);
                } else if (next != null) {
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class);
                    current = Robolectric.buildActivity(cls, next).setup().get();
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    save(current);
                }
            }
            save(current);
            System.out.println("reached: " + current.getClass().getSimpleName());
        } finally {
            server.stop();
        }
    }

    private void answerPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) {
            return;
        }
        answered = request;
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        System.out.println("allowed: " + String.join(", ", request.requestedPermissions));
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    private void startServices(Application app) throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue;
            }
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Service.class);
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        }
    }

    private void save(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        out.mkdirs();
        File file = new File(out, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen: " + activity.getClass().getSimpleName() + " -> " + file);
    }
}
