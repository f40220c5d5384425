/*
 * Runs the volunteer application form: a photo is taken or picked, scaled, saved to a file and
 * uploaded at once, and the returned link is kept in imgUrl and previewed. Submitting then checks
 * that an image link exists and that the phone number passes RegexManager, posts img and tel as
 * JSON, and closes on success. Camera permission is checked before the picture-source dialog
 * opens, and onRequestPermissionsResult opens that dialog once permission is granted. The camera
 * writes its photo to fileUri, which is kept in the saved instance state, and onActivityResult
 * reads it back from there.
 */
package com.taldetec.yundong.activity.person;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.SwipeBackActivity;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.dialog.SelectPicDialog;
import com.taldetec.yundong.dialog.TipDialog;
import com.taldetec.yundong.util.BitmapUtils;
import com.taldetec.yundong.util.MyConstant;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.MyHttpRequest;
import com.taldetec.yundong.util.MyUrl;
import com.taldetec.yundong.util.RegexManager;
import com.taldetec.yundong.util.Tools;
import com.soundcloud.android.crop.Crop;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 义工申请
 */
public class VolunteerApplyActivity extends SwipeBackActivity {
    private FrameLayout layout_add_img;
    private ImageView iv_img;
    private EditText et_phone;
    private Button btn_submit;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_volunteer_apply);
        initSwipeBackView();
        titleText("义工申请");
        layout_add_img = findViewById(R.id.layout_add_img);
        iv_img = findViewById(R.id.iv_img);
        et_phone = findViewById(R.id.et_phone);
        btn_submit = findViewById(R.id.btn_submit);
        layout_add_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChoosePicDialog();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveData();
            }
        });

    }

    //打开图片选择
    public void openChoosePicDialog() {
        // Only the CAMERA permission is checked, and it guards both choices. Without it neither
        // the camera nor the gallery option is offered.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            new TipDialog(this, new TipDialog.TipInterface() {
                @Override
                public void okClick() {
                    // Request code 41 comes back through onRequestPermissionsResult, which opens
                    // the picture dialog if permission was granted.
                    ActivityCompat.requestPermissions(VolunteerApplyActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            MY_PERMISSIONS_REQUEST_CAMERA);
                }

                @Override
                public void cancelClick() {
                    // Cancelling only shows a toast; the picture dialog is not opened.
                    showToast("你没有授予照相机权限，请求失败！");
                }
            }).setTip("您没有授予照相机权限喔，进入设置？")
                    .show();
        } else {
            showChoosePicDialog();
        }
    }

    private SelectPicDialog mSelectPicDialog;

    private void showChoosePicDialog() {
        // Any earlier dialog is dismissed first, so only one instance is held at a time.
        if (mSelectPicDialog != null) {
            mSelectPicDialog.dismiss();
            mSelectPicDialog = null;
        }
        mSelectPicDialog = new SelectPicDialog(this,
                new SelectPicDialog.SelectInterface() {
                    @Override
                    public void gallaryClick() {
                        // The picked image's content Uri comes back in data.getData(), which the
                        // gallery branch of onActivityResult reads.
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
                    }

                    @Override
                    public void cameraClick() {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // With EXTRA_OUTPUT the camera writes to fileUri, so the camera branch
                        // reads fileUri instead of the returned intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
                    }
                });
        // Showing a dialog on an activity that is finishing can fail with a window token error, so
        // it is skipped then.
        if (!isFinishing()) {
            mSelectPicDialog.show();
        }
    }

    /**
     * Request code used only for the camera permission request and matched in
     * onRequestPermissionsResult.
     */
    public static int MY_PERMISSIONS_REQUEST_CAMERA = 41;

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String permissions[],
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {
            // grantResults can be empty when the request is interrupted, so its length is checked
            // before index 0 is read.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showChoosePicDialog();
            } else {
                showToast("你没有授予照相机权限，请求失败！");
            }
        }
    }


    /**
     * Both names are fixed once per activity instance. Every capture writes the same temp file and
     * every upload reuses imgName, so each new picture overwrites the last one.
     */
    private String cameraTempName = "camera_temp_img_" + System.currentTimeMillis() + ".jpg";
    private String imgName = "upload_file_" + System.currentTimeMillis() + "_img.jpg";
    /**
     * This is built during field initialisation, so MyConstant.IMAGE_DIR must already be usable
     * when the activity is constructed. It is kept in the saved state, so a screen recreated while
     * the camera is in front still reads the photo back.
     */
    private Uri fileUri = Tools.getUriFromFile(new File(MyConstant.IMAGE_DIR, cameraTempName));

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under "fileUri" and read back with the same key in onRestoreInstanceState.
        outState.putParcelable("fileUri", fileUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        fileUri = savedInstanceState.getParcelable("fileUri");
    }

    /**
     * These two codes and Crop.REQUEST_CROP share one switch in onActivityResult, so all three
     * must differ.
     */
    public static final int SELECT_PIC_BY_TACK_PHOTO = 1;// 拍摄照片
    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;// 选择已有相册

    //图片选择回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and captures are ignored. In that case super.onActivityResult is not
        // called either.
        if (resultCode != RESULT_CANCELED) {
            Uri mUri;
            Bitmap bmNew;
            switch (requestCode) {
                case SELECT_PIC_BY_TACK_PHOTO:// 拍摄照片
                    // The photo is read back from fileUri and passed to scaleBitmap with 1000 by
                    // 1000 limits. It is then written to IMAGE_DIR under imgName and uploaded.
                    if (!isFinishing()) {
                        bmNew = BitmapUtils.scaleBitmap(this,
                                fileUri, 1000, 1000);
                        File tempFile = BitmapUtils.BitmapToFile(bmNew,
                                MyConstant.IMAGE_DIR, imgName);
                        upLoadFile(tempFile);
                    }
                    break;
                case SELECT_PIC_BY_PICK_PHOTO:// 选择已有相册
                    // A missing intent or Uri is ignored without a message.
                    if (data != null) {
                        if (!isFinishing()) {
                            mUri = data.getData();
                            if (mUri != null) {
                                bmNew = BitmapUtils.scaleBitmap(this,
                                        mUri, 1000, 1000);
                                File tempFile = BitmapUtils.BitmapToFile(bmNew,
                                        MyConstant.IMAGE_DIR, imgName);
                                upLoadFile(tempFile);
                            }
                        }
                    }
                    break;
                // A failed crop comes back under REQUEST_CROP with Crop.RESULT_ERROR as its result
                // code. Crop.getError is called up to three times here, and the toast is shown only
                // when both the error and its message are non-null.
                case Crop.REQUEST_CROP:
                    if (resultCode == Crop.RESULT_ERROR && Crop.getError(data) != null && Crop.getError(data).getMessage() != null) {
                        showToast(Crop.getError(data).getMessage());
                    }
                    // A successful crop goes through the same scale, save and upload steps as the
                    // other two sources.
                    if (resultCode == RESULT_OK) {
                        mUri = Crop.getOutput(data);
                        if (mUri != null) {
                            bmNew = BitmapUtils.scaleBitmap(this,
                                    mUri, 1000, 1000);
                            File tempFile = BitmapUtils.BitmapToFile(bmNew,
                                    MyConstant.IMAGE_DIR, imgName);
                            upLoadFile(tempFile);
                        }
                    }
                    break;
                default:
                    break;
            }
            // Reached for every result that is not cancelled, including unknown request codes that
            // fall to default.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //已上传图片地址
    public String imgUrl = "";

    //上传文件
    private void upLoadFile(File file) {
        // The file goes in the upload itself, so buildParams adds nothing.
        new MyHttpRequest(MyUrl.UPLOADFILE, MyHttpRequest.TYPE_UPLOAD_FILE, file) {
            @Override
            public void buildParams() {
            }

            @Override
            public void onBefore(String tag) {
                showCommitProgress("正在连接", tag);
            }

            @Override
            public void onAfter() {
                hideCommitProgress();
            }

            @Override
            public void onSuccess(String resultStr) {
                JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
                if (jsonIsSuccess(result)) {
                    if (jsonObjNotNull(result)) {
                        try {
                            // data must be a JSON object with a "link" field. If the field is
                            // missing, getString throws and the JSON-error toast is shown.
                            JSONObject mJSONObject = new JSONObject(result.data);
                            String url = mJSONObject.getString("link");
                            if (!TextUtils.isEmpty(url)) {
                                // imgUrl and the preview change only here. A failed upload leaves
                                // the earlier link and image in place, and that earlier link is
                                // the one submitted.
                                imgUrl = url;
                                iv_img.setVisibility(View.VISIBLE);
                                MyFunc.displayImage(url, iv_img, R.drawable.default_loading_square_img);
                            } else {
                                showToast(R.string.result_true_but_data_is_null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast(R.string.toast_json_exception);
                        }
                    } else {
                        showToast(R.string.result_true_but_data_is_null);
                    }
                } else {
                    jsonShowMsg(result, R.string.result_false_but_msg_is_null);
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failed upload only shows a toast; imgUrl keeps its previous value.
                showToast(msg);
            }
        };
    }

    //保存申请
    private void saveData() {
        // Trimmed, and final because the anonymous request reads it later in buildParams.
        final String phoneStr = et_phone.getText().toString().trim();
        // The image is checked before the phone number, and only the first failing check shows a
        // dialog.
        if (TextUtils.isEmpty(imgUrl)) {
            showDialogOneButton("请先上传图片");
        } else if (TextUtils.isEmpty(phoneStr) || !RegexManager.isPhoneNum(phoneStr)) {
            showDialogOneButton("请输入正确的手机号码");
        } else {
            new MyHttpRequest(MyUrl.APPLYVOLUNTEER, MyHttpRequest.TYPE_POST_JSON) {
                @Override
                public void onBefore(String tag) {
                    showCommitProgress("正在连接", tag);
                }

                @Override
                public void onAfter() {
                    hideCommitProgress();
                }

                @Override
                public void onSuccess(String resultStr) {
                    JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
                    if (jsonIsSuccess(result)) {
                        jsonShowMsg(result, R.string.result_true_but_msg_is_null);
                        // On success the screen closes, and VolunteerActivity's onResume then
                        // reloads the status.
                        finish();
                    } else {
                        // On an error reply the form stays open with its image and phone intact,
                        // so the user can submit again.
                        jsonShowMsg(result, R.string.result_false_but_msg_is_null);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    showToast(msg);
                }

                @Override
                public void buildParams() {
                    // Sends the uploaded link, not the local file, together with the trimmed phone
                    // number.
                    addParam("img", imgUrl);
                    addParam("tel", phoneStr);
                }
            };
        }
    }
}
