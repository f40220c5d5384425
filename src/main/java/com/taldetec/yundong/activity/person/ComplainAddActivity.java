/*
 * Collects a complaint against one trade order: a contact phone number, a text and one uploaded
 * screenshot. Tapping the add-image area checks camera permission, then offers camera or gallery.
 * The picked image is scaled, written to a file and uploaded, and the returned link is kept in
 * imgUrl and shown as a preview. Submit checks all three inputs and posts them with the order's id
 * and belongUserId. A successful post broadcasts a trade-order list update, opens the complaint
 * list and closes this screen, so an upload has to succeed before a submit can.
 */
package com.taldetec.yundong.activity.person;

import android.Manifest;
import android.content.Context;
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
import com.taldetec.yundong.bean.TradeOrderBean;
import com.taldetec.yundong.dialog.SelectPicDialog;
import com.taldetec.yundong.dialog.TipDialog;
import com.taldetec.yundong.util.BitmapUtils;
import com.taldetec.yundong.util.BroadcastConstant;
import com.taldetec.yundong.util.MyConstant;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.MyHttpRequest;
import com.taldetec.yundong.util.MyUrl;
import com.taldetec.yundong.util.Tools;
import com.soundcloud.android.crop.Crop;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申诉
 */
public class ComplainAddActivity extends SwipeBackActivity {

    private FrameLayout layout_add_img;
    private ImageView iv_img;

    private EditText et_phone;
    private EditText et_content;

    private Button btn_submit;

    private TradeOrderBean mTradeOrderBean;

    /**
     * Starts this screen for one order, which travels as a Serializable extra under the key
     * "mTradeOrderBean". initView reads it back with the same key, so the two strings must match.
     */
    public static void launche(Context ctx, TradeOrderBean mTradeOrderBean) {
        Intent intent = new Intent();
        intent.setClass(ctx, ComplainAddActivity.class);
        intent.putExtra("mTradeOrderBean", mTradeOrderBean);
        ctx.startActivity(intent);
    }


    @Override
    protected void initView() {
        setContentView(R.layout.activity_complain_add);
        initSwipeBackView();

        titleText("申诉");

        // The order is read once here and used only when the complaint is posted, where its id and
        // belongUserId are sent. The screen therefore expects to be started through launche or by
        // an intent carrying the same extra.
        mTradeOrderBean = (TradeOrderBean) getIntent().getSerializableExtra("mTradeOrderBean");

        et_phone = findViewById(R.id.et_phone);
        et_content = findViewById(R.id.et_content);

        layout_add_img = findViewById(R.id.layout_add_img);
        iv_img = findViewById(R.id.iv_img);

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

    //拍照临时文件与上传图片文件
    private String cameraTempName = "camera_temp_img_" + System.currentTimeMillis() + ".jpg";
    /**
     * Both names take the time at which this activity instance is created. Every image picked in
     * one instance is therefore written to the same upload file name before it is sent.
     */
    private String imgName = "upload_file_" + System.currentTimeMillis() + "_img.jpg";
    /**
     * The camera writes its full-size result to this URI; the photo branch of onActivityResult
     * reads it back from the same URI, so both must stay on this one field. It is kept in the
     * saved state, so a screen the system recreates while the camera is in front still finds it.
     */
    private Uri fileUri = Tools.getUriFromFile(new File(MyConstant.IMAGE_DIR, cameraTempName));

    /**
     * Stores the camera target under the key "fileUri", the same key onRestoreInstanceState reads
     * back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("fileUri", fileUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        fileUri = savedInstanceState.getParcelable("fileUri");
    }

    /**
     * The two request codes let onActivityResult tell a camera shot from a gallery pick, and the
     * third is matched in onRequestPermissionsResult.
     */
    public final static int SELECT_PIC_BY_TACK_PHOTO = 1;
    public final static int SELECT_PIC_BY_PICK_PHOTO = 2;
    public static int MY_PERMISSIONS_REQUEST_CAMERA = 41;


    //打开选择图片dialog
    public void openChoosePicDialog() {
        // Only camera permission is checked, and it guards the whole chooser, so the gallery
        // option is also held back until camera access is granted. Confirming the tip dialog asks
        // the system for the permission, whose answer arrives in onRequestPermissionsResult;
        // cancelling it only shows a failure toast.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            new TipDialog(ComplainAddActivity.this, new TipDialog.TipInterface() {
                @Override
                public void okClick() {
                    ActivityCompat.requestPermissions(ComplainAddActivity.this, new String[]{Manifest.permission.CAMERA}, ComplainAddActivity.MY_PERMISSIONS_REQUEST_CAMERA);
                }

                @Override
                public void cancelClick() {
                    showToast("你没有授予照相机权限，请求失败！");
                }
            })
                    .setTip("您没有授予照相机权限喔，进入设置？")
                    .show();
        } else {
            showChoosePicDialog();
        }
    }

    private SelectPicDialog mSelectPicDialog;

    /**
     * Any earlier chooser is dismissed and dropped first, so repeated taps on the add-image area
     * leave a single dialog. The new one is shown only while the activity is not finishing.
     */
    private void showChoosePicDialog() {
        if (mSelectPicDialog != null) {
            mSelectPicDialog.dismiss();
            mSelectPicDialog = null;
        }
        mSelectPicDialog = new SelectPicDialog(
                ComplainAddActivity.this, new SelectPicDialog.SelectInterface() {
            @Override
            public void gallaryClick() {
                // A gallery pick returns the chosen image's content URI in the result intent's
                // data, which the gallery branch of onActivityResult reads.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
            }

            @Override
            public void cameraClick() {
                // With EXTRA_OUTPUT the camera writes the full-size photo to fileUri rather than
                // returning it in the result intent. That is why the photo branch reads fileUri
                // and ignores data.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
            }
        });
        if (!isFinishing())
            mSelectPicDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array counts as a denial here, so the chooser opens only on an
        // explicit grant of the camera permission.
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {
            //获取照相机权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showChoosePicDialog();
            } else {
                showToast("你没有授予照相机权限，请求失败！");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are dropped before the switch and before the super call. Any other
        // result code reaches the matching branch.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case SELECT_PIC_BY_TACK_PHOTO://拍照
                    if (!isFinishing()) {
                        // Each branch follows the same steps: it scales the source URI to a bitmap
                        // with limits of 1000 and 1000, writes that bitmap as imgName under
                        // MyConstant.IMAGE_DIR, and uploads the file. The isFinishing check skips
                        // all of this once the screen is closing.
                        Bitmap bmNew = BitmapUtils.scaleBitmap(this, fileUri, 1000, 1000);
                        File tempFile = BitmapUtils.BitmapToFile(bmNew, MyConstant.IMAGE_DIR, imgName);
                        upLoadFile(tempFile);
                    }
                    break;
                case SELECT_PIC_BY_PICK_PHOTO://选取相册图片
                    // A gallery result can arrive without an intent or without a URI, and either
                    // case is skipped without a message.
                    if (data != null && !isFinishing()) {
                        Uri mUri = data.getData();
                        if (mUri != null) {
                            Bitmap bmNew = BitmapUtils.scaleBitmap(this, mUri, 1000, 1000);
                            File tempFile = BitmapUtils.BitmapToFile(bmNew, MyConstant.IMAGE_DIR, imgName);
                            upLoadFile(tempFile);
                        }
                    }
                    break;
                // Crop results are handled too, though nothing in this screen starts a crop. A
                // failed crop comes back under REQUEST_CROP with Crop.RESULT_ERROR as its result code.
                case Crop.REQUEST_CROP://剪切图片
                    if (resultCode == Crop.RESULT_ERROR && Crop.getError(data) != null && Crop.getError(data).getMessage() != null)
                        showToast(Crop.getError(data).getMessage());
                    if (resultCode == RESULT_OK) {
                        Uri mUri = Crop.getOutput(data);
                        if (mUri != null) {
                            Bitmap bmNew = BitmapUtils.scaleBitmap(this, mUri, 1000, 1000);
                            File tempFile = BitmapUtils.BitmapToFile(bmNew, MyConstant.IMAGE_DIR, imgName);
                            upLoadFile(tempFile);
                        }
                    }
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    //上传文件或图片
    private void upLoadFile(File file) {
        // The upload is described by an anonymous upload-type request carrying the file. Progress
        // is shown in onBefore and hidden in onAfter, and no extra parameters are added.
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
                // The response's data is itself a JSON string whose "link" field holds the
                // uploaded image's URL. Only a non-empty link replaces imgUrl and reveals the
                // preview, so a failed upload keeps any earlier image. A missing "link" key makes
                // getString throw JSONException, which ends in the JSON error toast.
                JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
                if (jsonIsSuccess(result)) {
                    if (jsonObjNotNull(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.data);
                            String url = jsonObject.getString("link");
                            if (!TextUtils.isEmpty(url)) {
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
                showToast(msg);
            }
        };
    }

    //保存数据
    public String imgUrl = "";

    /**
     * The checks run in a fixed order, phone, then content, then image, and stop at the first
     * empty one with a one-button dialog. imgUrl stays empty until an upload succeeds, so no
     * complaint is posted without a screenshot. The JSON body carries the order id, belongUserId
     * as beUserUid, the trimmed phone and content, and the image URL.
     */
    private void saveData() {
        final String phoneStr = et_phone.getText().toString().trim();
        final String contentStr = et_content.getText().toString().trim();

        if (TextUtils.isEmpty(phoneStr)) {
            showDialogOneButton("请输入联系方式");
            return;
        }

        if (TextUtils.isEmpty(contentStr)) {
            showDialogOneButton("请输入投诉内容");
            return;
        }

        if (TextUtils.isEmpty(imgUrl)) {
            showDialogOneButton("请先上传截图");
            return;
        }

        new MyHttpRequest(MyUrl.APPLYCOMPLAIN, MyHttpRequest.TYPE_POST_JSON) {
            @Override
            public void buildParams() {
                addParam("orderId", mTradeOrderBean.id);
                addParam("beUserUid", mTradeOrderBean.belongUserId);
                addParam("tel", phoneStr);
                addParam("content", contentStr);
                addParam("img", imgUrl);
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
                    // The broadcast lets listeners of Update_Trade_Order_List refresh. The
                    // server's message, or a default, is then shown, the complaint list opens, and
                    // finish removes this filled-in form from the back stack.
                    sendBroadcast(new Intent(BroadcastConstant.Update_Trade_Order_List));
                    jsonShowMsg(result, R.string.result_true_but_msg_is_null);
                    openActivity(ComplainListActivity.class);
                    finish();
                } else {
                    jsonShowMsg(result, R.string.result_false_but_msg_is_null);
                }
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
            }
        };
    }


}
