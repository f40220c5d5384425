/*
 * Covers the volunteer status screen and the apply form, working against the test server.
 * pickPicture goes through the add-picture dialog to the gallery, hands back a small PNG as the
 * pick result, and checks that imgUrl then points under the server's upload path. The first test
 * applies from the status screen, with that screen paused while the form is open, then resumes it
 * to find the under-review dialog. The second test checks that the form tests the picture before
 * the phone number. The third reuses the camera-across-recreation helper from
 * PersonInfoActivityTest.
 */
package com.taldetec.yundong.activity.person;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;
import com.taldetec.yundong.dialog.TipDialog;
import com.taldetec.yundong.util.MyConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VolunteerActivityTest extends AppTestBase {

    /** MyConstant keeps the first test's storage folder for the whole run; the file provider must look there too. */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String tip() {
        return ((TextView) dialog().findViewById(R.id.tv_tip)).getText().toString();
    }

    /** Taps "add picture", picks the gallery, and hands back a small image file as the picker's result. */
    private static void pickPicture(VolunteerApplyActivity activity) throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.layout_add_img).performClick();
        dialog().findViewById(R.id.btn_gallary).performClick();
        // The gallery button starts an activity for result; the test reads that intent back so it
        // can answer it.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 40x30 PNG is written to the cache directory because the result hands the app a
        // file URI to read and upload.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Delivering RESULT_OK with the file URI as data acts as the gallery returning the chosen
        // image.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
        assertTrue(activity.imgUrl.startsWith(server.baseUrl() + "/upload/"));
    }

    @Test
    public void volunteerAppliesWithAPictureAndPhoneThenIsUnderReview() throws Exception {
        signIn("13400001001");
        ActivityController<VolunteerActivity> screen = Robolectric.buildActivity(VolunteerActivity.class).setup();
        settle();
        VolunteerActivity status = screen.get();
        // A user with no application sees no status dialog on opening.
        assertNull(status.mTipDialog);
        status.findViewById(R.id.tv_apply).performClick();
        Intent next = nextStarted();
        assertEquals(VolunteerApplyActivity.class.getName(), next.getComponent().getClassName());

        // The status screen is paused while the form runs and resumed afterwards, so the
        // under-review dialog is checked as it appears on return.
        screen.pause();
        VolunteerApplyActivity apply = launch(VolunteerApplyActivity.class, next);
        pickPicture(apply);
        assertEquals(View.VISIBLE, apply.findViewById(R.id.iv_img).getVisibility());
        type(apply, R.id.et_phone, "13400001009");
        apply.findViewById(R.id.btn_submit).performClick();
        settle();
        assertTrue(apply.isFinishing());

        screen.resume();
        settle();
        assertTrue(dialog() instanceof TipDialog);
        assertEquals("13400001009，你的义工申请状态：正在审核中", tip());
        dialog().findViewById(R.id.btn_ok).performClick();
        // Pressing OK on the review dialog closes the status screen.
        assertTrue(status.isFinishing());
    }

    @Test
    public void applyNeedsAPictureFirstThenAValidPhone() throws Exception {
        signIn("13400001002");
        VolunteerApplyActivity apply = launch(VolunteerApplyActivity.class);
        type(apply, R.id.et_phone, "13400001002");
        apply.findViewById(R.id.btn_submit).performClick();
        // With no picture yet, the picture message comes first even though the phone number is
        // valid.
        assertEquals("请先上传图片", tip());

        pickPicture(apply);
        // A seven-digit number fails the phone check. The picture is already in place, so this is
        // the check that is reached.
        type(apply, R.id.et_phone, "1340000");
        apply.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入正确的手机号码", tip());
        assertFalse(apply.isFinishing());
    }

    @Test
    public void cameraPictureIsUploadedEvenWhenTheScreenIsRecreatedMeanwhile() throws Exception {
        signIn("13400001003");
        ActivityController<VolunteerApplyActivity> controller = Robolectric.buildActivity(VolunteerApplyActivity.class).setup();
        PersonInfoActivityTest.photoAcrossRecreation(controller, R.id.layout_add_img);
        assertTrue(controller.get().imgUrl.startsWith(server.baseUrl() + "/upload/"));
    }
}
