/*
 * Checks the sheet for choosing a picture when adding a complaint. Tapping the blank area closes
 * it without starting anything. A camera shot that is cancelled uploads nothing. A picture picked
 * from the gallery is uploaded after scaling, and its URL and preview land on the activity. The
 * test runs these three cases in order on one activity, reopening the sheet each time, since every
 * choice closes it.
 */
package com.taldetec.yundong.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.person.ComplainAddActivity;
import com.taldetec.yundong.util.MyConstant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelectPicDialogTest extends AppTestBase {

    /** MyConstant keeps the external storage of the first test in this JVM; the FileProvider root must be that one. */
    @Test
    public void blankAreaClosesTheSheetADiscardedPhotoUploadsNothingAndAPickedOneIsScaledKeepingItsShape() throws Exception {
        signIn("13200000030");
        // Granting camera permission beforehand lets the camera choice start the capture without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ComplainAddActivity activity = launch(ComplainAddActivity.class);
        activity.findViewById(R.id.layout_add_img).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // null_view is the blank area around the sheet's buttons.
        sheet.findViewById(R.id.null_view).performClick();
        assertFalse(sheet.isShowing());
        // No activity was started for a result, so the blank area chose nothing.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        activity.findViewById(R.id.layout_add_img).performClick();
        sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.btn_camera).performClick();
        assertFalse(sheet.isShowing());
        // The camera choice closes the sheet and asks for a capture with a file target.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The URI path has the FileProvider root prefix, then the temporary file name.
        assertTrue(photo.getPath(), photo.getPath().startsWith("/yundong/YunDongImage/camera_temp_img_"));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        settle();
        // No newer dialog appeared, so a cancelled shot shows no progress and uploads nothing.
        assertEquals(sheet, ShadowDialog.getLatestDialog());
        assertEquals("", activity.imgUrl);

        activity.findViewById(R.id.layout_add_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallary).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        File picked = new File(activity.getCacheDir(), "wide.jpg");
        // A 2400 × 1200 image gives a 2:1 shape to check after scaling.
        ImageIO.write(new BufferedImage(2400, 1200, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        settle();
        // The upload URL points at the test server's upload path, and the preview is made visible.
        assertTrue(activity.imgUrl, activity.imgUrl.startsWith(server.baseUrl() + "/upload/"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_img).getVisibility());
        BufferedImage uploaded = ImageIO.read(new URL(activity.imgUrl));
        // 2400 × 1200 comes back as 1000 × 500: both sides are scaled by 1000/2400, so the 2:1
        // shape is kept.
        assertEquals(1000, uploaded.getWidth());
        assertEquals(500, uploaded.getHeight());
    }
}
