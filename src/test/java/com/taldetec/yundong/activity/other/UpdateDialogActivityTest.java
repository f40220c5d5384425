/*
 * Tests the update dialog, which gets the version details in an "appBean" string array. Progress
 * broadcasts drive its text and buttons. The package file it looks for under MyConstant.APK_DIR
 * decides whether it offers a download or an install.
 */
package com.taldetec.yundong.activity.other;

import android.content.Intent;
import android.view.View;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;
import com.taldetec.yundong.service.UpdateService;
import com.taldetec.yundong.util.BroadcastConstant;
import com.taldetec.yundong.util.MyConstant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateDialogActivityTest extends AppTestBase {
    /**
     * The dialog for version 2.0 expects its download at this path; tests write into it directly.
     */
    private static final File APK = new File(MyConstant.APK_DIR + "YunDong2.0.apk");

    /** Robolectric keeps what it once read of a package at a path, so each version's file only ever holds one content. */
    private static UpdateDialogActivity open(String version) {
        // The array holds, in order, the version, a second value, the download URL and the release
        // notes; the notes appear after "最新版本：" and the version.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateDialogActivity.class)
                .putExtra("appBean", new String[]{version, "2", server.baseUrl() + "/YunDong2.0.apk", "修复若干问题"});
        return launch(UpdateDialogActivity.class, intent);
    }

    private static void progress(int percent) {
        // Sends the percent in the "Message" extra and settles so the dialog's receiver runs
        // before the assertions.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BroadcastConstant.APP_UPDATE_PROGRESS).putExtra("Message", percent));
        settle();
    }

    @Test
    public void updateNowStartsTheDownloadThenGoesToTheBackground() throws Exception {
        UpdateDialogActivity dialog = open("2.0");
        assertEquals("最新版本：2.0\n\n修复若干问题", text(dialog, R.id.tv_update_content));
        // Starting the download toasts, starts UpdateService, and shows 0% progress. It hides
        // cancel and turns the button into "后台下载", which then toasts and closes the dialog.
        dialog.findViewById(R.id.btn_update).performClick();
        settle();
        assertEquals("已开始下载", lastToast());
        assertEquals(UpdateService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals("\n当前正在下载安装包：0%\n", text(dialog, R.id.tv_update_content));
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        assertEquals("后台下载", text(dialog, R.id.btn_update));
        dialog.findViewById(R.id.btn_update).performClick();
        assertEquals("正在后台下载，可以下拉通知栏查看进度", lastToast());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void aDamagedDownloadOffersToDownloadAgain() throws Exception {
        // Launched without appBean, the dialog finishes at once.
        assertTrue(launch(UpdateDialogActivity.class).isFinishing());
        UpdateDialogActivity dialog = open("2.0");
        dialog.findViewById(R.id.btn_update).performClick();
        APK.getParentFile().mkdirs();
        // Three bytes are not a valid package, so reaching 100% reports the file as damaged and
        // offers a new download.
        Files.write(APK.toPath(), new byte[]{1, 2, 3});
        progress(100);
        assertEquals("\n文件已损坏，请尝试重新下载\n", text(dialog, R.id.tv_update_content));
        assertEquals("重新下载", text(dialog, R.id.btn_update));
    }

    @Test
    public void aDownloadedPackageIsInstalledThroughTheFileProvider() throws Exception {
        File apk = new File(MyConstant.APK_DIR + "YunDong2.1.apk");
        apk.getParentFile().mkdirs();
        // Copies the build's resource package, a readable package file, into the 2.1 path so the
        // dialog finds it already downloaded and offers install.
        Files.copy(Paths.get("target/resources.ap_"), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        UpdateDialogActivity dialog = open("2.1");
        assertEquals("立即安装", text(dialog, R.id.btn_update));
        dialog.findViewById(R.id.btn_update).performClick();
        Intent install = nextStarted();
        // The install intent carries a FileProvider content URI with read permission granted, and
        // the dialog closes.
        assertEquals("content://com.taldetec.yundong.fileProvider/yundong/YunDongApk/YunDong2.1.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(dialog.isFinishing());
    }
}
