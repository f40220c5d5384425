/*
 * Tests the avatar, sex and referrer parts of PersonInfoActivity. Camera and gallery results are
 * simulated by writing images where the app's intents point and answering those intents through
 * Robolectric shadows. The server's stored avatar is then read back to check the upload.
 * photoAcrossRecreation is package-visible so other screens can reuse the camera flow across
 * activity recreation.
 */
package com.taldetec.yundong.activity.person;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ListView;

import com.soundcloud.android.crop.Crop;
import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;
import com.taldetec.yundong.util.MyConstant;
import com.taldetec.yundong.util.Tools;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;


import javax.imageio.ImageIO;

import static com.taldetec.yundong.activity.person.SetActivityTest.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonInfoActivityTest extends AppTestBase {

    /** MyConstant keeps the external storage of the first test in this JVM; the FileProvider roots are re-read from it. */
    public static JSONObject user(String token) throws Exception {
        // Reads data.user from the getpersoninfo answer for that token.
        return new JSONObject(post("/api/getpersoninfo", token)).getJSONObject("data").getJSONObject("user");
    }

    /** Writes an image where uri points (a file, or a content uri under file_paths "yundong"), as the camera or crop screen would. */
    private static void writeImage(Uri uri, int width, int height) throws Exception {
        // A file uri is used as is; a content uri's path after /yundong/ is resolved under
        // APP_DIR, so /yundong/a/b.jpg becomes APP_DIR/a/b.jpg.
        File file = "file".equals(uri.getScheme()) ? new File(uri.getPath())
                : new File(MyConstant.APP_DIR, uri.getPath().substring("/yundong/".length()));
        // The image is blank; only its size matters to the tests.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }

    private static Intent nextForResult(Activity activity) {
        // Throws NullPointerException when the activity started nothing for result.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /**
     * Chooses the camera on the screen's picture button, lets the system recreate the screen while the camera writes
     * its photo, and hands the result to the new screen; returns where the camera wrote the photo.
     */
    static Uri photoAcrossRecreation(ActivityController<? extends Activity> controller, int picture) throws Exception {
        // Folders and the camera grant come first, so the click goes straight to the chooser
        // dialog.
        Tools.initAllFolder();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        settle();
        controller.get().findViewById(picture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        Intent camera = nextForResult(controller.get());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written before recreation, as a camera app would write it while the screen
        // is gone.
        writeImage(photo, 1600, 1200);
        passTime(1000);
        // recreate rebuilds the activity, and the camera result goes to the new instance, which
        // must still know the output uri to start cropping.
        shadowOf(controller.recreate().get()).receiveResult(camera, Activity.RESULT_OK, null);
        settle();
        return photo;
    }

    @Test
    public void cameraPhotoAfterPermissionIsCroppedScaledUploadedAndBecomesTheAvatar() throws Exception {
        String token = signIn("13500000201");
        // The camera is not granted yet, so the first tap shows the tip offering settings.
        Tools.initAllFolder();
        PersonInfoActivity activity = launch(PersonInfoActivity.class);
        activity.findViewById(R.id.iv_header).performClick();
        assertEquals("您没有授予照相机权限喔，进入设置？", tip());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // The permission callback is called directly with a grant, as the system would call it
        // after the user allows.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        Intent camera = nextForResult(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeImage(photo, 1600, 1200);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = nextForResult(activity);
        // The crop request must take the camera's output uri as its input.
        assertEquals(photo, crop.getData());
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeImage(cropped, 1200, 1200);
        // The crop result carries its output uri, where a 1200×1200 image was just written.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        settle();

        String avatar = user(token).getString("avatar");
        assertTrue(avatar, avatar.startsWith(server.baseUrl() + "/upload/"));
        BufferedImage uploaded = ImageIO.read(new URL(avatar));
        // The 1200×1200 crop arrives on the server as 1000×1000, so the screen scales it down
        // before uploading.
        assertEquals(1000, uploaded.getWidth());
        assertEquals(1000, uploaded.getHeight());
    }

    @Test
    public void cameraPhotoIsStillCroppedWhenTheScreenIsRecreatedMeanwhile() throws Exception {
        signIn("13500000205");
        ActivityController<PersonInfoActivity> controller = Robolectric.buildActivity(PersonInfoActivity.class).setup();
        Uri photo = photoAcrossRecreation(controller, R.id.iv_header);
        // The next for-result intent on the rebuilt screen is the crop request, whose input must
        // be the photo uri.
        assertEquals(photo, nextForResult(controller.get()).getData());
    }

    @Test
    public void galleryPickIsCroppedAndACropFailureIsToldWithoutUpload() throws Exception {
        String token = signIn("13500000202");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PersonInfoActivity activity = launch(PersonInfoActivity.class);
        activity.findViewById(R.id.iv_header).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallary).performClick();
        Intent pick = nextForResult(activity);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Only the uri is handed over; no file is written, because the crop screen's answer is
        // simulated below.
        Uri picked = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = nextForResult(activity);
        assertEquals(picked, crop.getData());
        // The crop fails with an exception under the error extra; the screen must show that
        // exception's message as a toast.
        shadowOf(activity).receiveResult(crop, Crop.RESULT_ERROR, new Intent().putExtra("error", new IllegalStateException("图片读取失败")));
        settle();
        assertEquals("图片读取失败", lastToast());
        // The avatar is still empty, so nothing was uploaded.
        assertEquals("", user(token).getString("avatar"));
    }

    @Test
    public void sexIsChosenFromTheMenuAndTheReferrerShows() throws Exception {
        String referrer = new JSONObject(registerAndLogin("13500000203", "123456", null)).getString("access_token");
        // The first user's usercode makes it the referrer of the second.
        String login = registerAndLogin("13500000204", "123456", user(referrer).getString("usercode"));
        use(login);
        PersonInfoActivity activity = launch(PersonInfoActivity.class);
        assertEquals("13500000203", text(activity, R.id.tv_recommend_man_value));
        // The referrer row shows the referrer's mobile, and sex starts at its default 保密.
        assertEquals("保密", text(activity, R.id.tv_sex_value));

        activity.findViewById(R.id.tv_sex).performClick();
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_menu_items);
        // Menu item 2 chooses 女, which the server stores as sex 2.
        items.getAdapter().getView(2, null, items).performClick();
        settle();
        assertEquals("女", text(activity, R.id.tv_sex_value));
        assertEquals(2, user(new JSONObject(login).getString("access_token")).getInt("sex"));
    }
}
