/*
 * Checks the update download from the update dialog through to the installer. A local HTTP server
 * serves the package with the first request failing. On later requests it sends half the body and
 * waits on a latch before sending the rest, so the test can watch the download mid-way. The test
 * runs the service twice: once to see the failure, then to see progress, completion, the saved
 * file and the install intent. `check` taps the settings screen's update entry to read whether a
 * download is running. The latch must be released in stopFiles so a handler still waiting does not
 * hold up the server's shutdown.
 */
package com.taldetec.yundong.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.other.UpdateDialogActivity;
import com.taldetec.yundong.activity.person.SetActivity;
import com.taldetec.yundong.util.ApkUtilTest;
import com.taldetec.yundong.util.MyConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateServiceTest extends AppTestBase {
    /**
     * The content URI that the installer intent and the notification are both expected to carry
     * for the saved file.
     */
    private static final String INSTALLER_URI = "content://com.taldetec.yundong.fileProvider/yundong/YunDongApk/YunDong2.2.apk";
    /**
     * Released once the test has seen the download mid-way; until then the server holds back the
     * second half.
     */
    private final CountDownLatch secondHalf = new CountDownLatch(1);
    private byte[] apk;
    private HttpServer files;
    /**
     * Counts requests to the package path, so only the first one fails.
     */
    private final AtomicInteger requests = new AtomicInteger();

    /** Serves the package from this machine: the first request fails, the next holds back its second half until let go. */
    @Before
    public void serveFiles() throws Exception {
        // Any file's bytes serve as the package; the test only compares them with what is saved.
        apk = Files.readAllBytes(Paths.get("target/resources.ap_"));
        // Port 0 picks a free port on loopback; backlog 0 leaves the queue size to the system
        // default.
        files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/YunDong.apk", exchange -> {
            if (requests.incrementAndGet() == 1) {
                // A 503 with length −1 sends no body, which fails this first download.
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
                return;
            }
            // The full length is declared up front, so the client waits for the rest after the
            // first half.
            exchange.sendResponseHeaders(200, apk.length);
            OutputStream out = exchange.getResponseBody();
            out.write(apk, 0, apk.length / 2);
            // Flushing pushes the first half to the client before the wait, so progress can be
            // seen.
            out.flush();
            try {
                // The wait is capped at 10 seconds, so a test that never releases the latch does
                // not hang the handler.
                secondHalf.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            out.write(apk, apk.length / 2, apk.length - apk.length / 2);
            out.close();
        });
        files.start();
    }

    @After
    public void stopFiles() {
        // Releasing the latch first lets a waiting handler finish, so stop(0) does not cut it off
        // mid-wait.
        secondHalf.countDown();
        files.stop(0);
    }

    /** Taps the dialog's button and runs the service it starts, as the system would. */
    private static UpdateService download(UpdateDialogActivity dialog) {
        dialog.findViewById(R.id.btn_update).performClick();
        // The button only starts the service; the next started-service intent is built and run
        // here.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up after 10 seconds and fails with the message.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("download did not go on", System.currentTimeMillis() < end);
            // Idling the main looper runs callbacks the service has posted, such as dialog and
            // notification updates.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Notification shown() {
        // 112233 is the id the download notification is posted under.
        return shadowOf(notifications()).getNotification(112233);
    }

    private static String check(SetActivity set) {
        set.findViewById(R.id.tv_update_version).performClick();
        settle();
        // The settings screen's answer shows as a toast.
        return lastToast();
    }

    @Test
    public void aFailedDownloadCanBeRetriedAndThePackageFromThisMachineGoesToTheInstaller() throws Exception {
        SetActivity set = ApkUtilTest.openSettings("13100000011");
        String url = "http://" + files.getAddress().getAddress().getHostAddress() + ":" + files.getAddress().getPort() + "/YunDong.apk";
        // Deleting any saved copy first means the byte comparison below can only pass on this
        // run's download.
        File saved = new File(MyConstant.APK_DIR + "YunDong2.2.apk");
        saved.delete();
        UpdateDialogActivity dialog = launch(UpdateDialogActivity.class, new Intent(set, UpdateDialogActivity.class)
                .putExtra("appBean", new String[]{"2.2", "2", url, "修复若干问题"}));
        UpdateService failing = download(dialog);
        // The first request gets 503, so the service stops itself after failing.
        waitUntil(() -> shadowOf(failing).isStoppedBySelf());
        assertEquals("\n本次下载安装包失败\n", text(dialog, R.id.tv_update_content));
        assertEquals("云动新版本下载失败。", shown().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // With no download running, the version check reports the version as current.
        assertEquals("当前1.0已经是最新版了", check(set));

        UpdateService service = download(dialog);
        // The notification gets a custom view once the download shows progress; the server is
        // still holding the second half.
        waitUntil(() -> shown().contentView != null);
        // Any percentage matches, since only half of the body has arrived.
        assertTrue(text(dialog, R.id.tv_update_content).matches("\n当前正在下载安装包：\\d+%\n"));
        assertEquals("版本升级", notifications().getNotificationChannel("1").getName());
        // While the download runs, the version check reports it instead of checking versions.
        assertEquals("当前正在下载安装包", check(set));
        // Letting the server send the second half lets the download finish.
        secondHalf.countDown();
        waitUntil(() -> shadowOf(service).isStoppedBySelf());
        assertEquals("\n本次下载安装包成功\n", text(dialog, R.id.tv_update_content));
        assertEquals("立即安装", text(dialog, R.id.btn_update));
        // The saved file holds exactly the served bytes, both halves in order.
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI for the saved file rather than a file path.
        assertEquals(INSTALLER_URI, install.getData().toString());
        assertEquals("下载完成，点击安装。", shown().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the finished notification opens the same file as the install intent.
        assertEquals(INSTALLER_URI, shadowOf(shown().contentIntent).getSavedIntent().getData().toString());
        // Once the download has finished, the version check goes back to its normal answer.
        assertEquals("当前1.0已经是最新版了", check(set));
    }
}
