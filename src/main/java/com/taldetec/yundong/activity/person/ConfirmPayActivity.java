/*
 * A confirm screen, opened through launche with a trade order and a status, lets the user confirm
 * a payment (status 1) or a receipt (status 2) with a trade password. For status 1 a proof picture
 * is needed first. A camera-permission check leads to a chooser dialog that starts the camera or
 * the gallery. onActivityResult passes the picture to BitmapUtils.scaleBitmap with 1000, 1000,
 * writes it under MyConstant.IMAGE_DIR and uploads it. The returned "link" is stored in imgUrl and
 * previewed. saveData then posts the order id, status, password and imgUrl; on success it
 * broadcasts a list update and closes. imgUrl is the state the upload and the confirm request
 * share.
 */
package com.taldetec.yundong.activity.person;

import android.Manifest;
import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * 确认付款弹窗
 */
public class ConfirmPayActivity extends SwipeBackActivity {
    /**
     * Request code that openChoosePicDialog sends and onRequestPermissionsResult matches. It is
     * not final, but both sides read this same field, so they stay in step.
     */
    public static int MY_PERMISSIONS_REQUEST_CAMERA = 41;//相机授权
    /**
     * Request codes for startActivityForResult, switched on in onActivityResult. They must stay
     * distinct from each other and from Crop.REQUEST_CROP, which is handled in the same switch.
     */
    public static final int SELECT_PIC_BY_TACK_PHOTO = 1;//标记拍照
    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;//标记相册
    /**
     * The timestamp is taken when the instance is created, so a recreated screen builds a
     * different name here; onRestoreInstanceState puts back the Uri the camera was really given.
     */
    private String cameraTempName = "camera_temp_img_" + System.currentTimeMillis() + ".jpg";
    /**
     * One name per screen instance: every later pick writes its scaled copy to this same file,
     * overwriting the previous one before upload.
     */
    private String imgName = "upload_file_" + System.currentTimeMillis() + "_img.jpg";
    /**
     * Built at field initialisation, before onCreate, so it depends only on MyConstant.IMAGE_DIR;
     * the camera writes its full-size photo here instead of returning it in the result Intent.
     * It is kept in the saved state, so a screen recreated while the camera is in front finds it.
     */
    private Uri fileUri = Tools.getUriFromFile(new File(MyConstant.IMAGE_DIR, cameraTempName));

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onRestoreInstanceState.
        outState.putParcelable("fileUri", fileUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Replaces the Uri built by the field initialiser, whose timestamp differs in a recreated
        // instance, with the Uri the camera was told to write to.
        fileUri = savedInstanceState.getParcelable("fileUri");
    }

    /**
     * The extra keys must match those read in initView. The order is read back with
     * getSerializableExtra, so the bean travels as Serializable.
     */
    public static void launche(Context ctx, TradeOrderBean mTradeOrderBean, int confirmStatus) {
        Intent intent = new Intent();
        intent.setClass(ctx, ConfirmPayActivity.class);
        intent.putExtra("mTradeOrderBean", mTradeOrderBean);
        intent.putExtra("confirmStatus", confirmStatus);
        ctx.startActivity(intent);
    }

    private TradeOrderBean mTradeOrderBean;
    /**
     * A missing extra reads as 0 in initView, which matches neither branch and leaves the layout's
     * own button text and image section.
     */
    private int confirmStatus;//“1：确认付款；2：确认收款”
    private EditText et_password;//交易密码
    private LinearLayout layout_confirm_img;//交易凭证图片布局
    private TextView tv_select_photo;//选择相片
    private ImageView iv_img;//图片回显
    private Button btn_confirm;//确认按钮
    private Button btn_cancel;//取消按钮
    private SelectPicDialog mSelectPicDialog;
    /**
     * Stays empty until an upload returns a link. saveData requires it only while the image
     * section is visible but sends it in every case, so status 2 sends "".
     */
    public String imgUrl = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_confirm_pay);
        initSwipeBackView();
        mTradeOrderBean = (TradeOrderBean) getIntent().getSerializableExtra("mTradeOrderBean");
        confirmStatus = getIntent().getIntExtra("confirmStatus", 0);

        et_password = findViewById(R.id.et_password);
        layout_confirm_img = findViewById(R.id.layout_confirm_img);
        tv_select_photo = findViewById(R.id.tv_select_photo);
        iv_img = findViewById(R.id.iv_img);
        btn_confirm = findViewById(R.id.btn_confirm);
        btn_cancel = findViewById(R.id.btn_cancel);

        // Only a payment needs a proof picture; saveData's image check relies on this visibility.
        if (confirmStatus == 1) {
            btn_confirm.setText("确认付款");
            layout_confirm_img.setVisibility(View.VISIBLE);
        } else if (confirmStatus == 2) {
            layout_confirm_img.setVisibility(View.GONE);
            btn_confirm.setText("确认收款");
        }

        tv_select_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openChoosePicDialog();
            }
        });
        iv_img.setOnClickListener(new View.OnClickListener() {//点击图片回显，可修改图片
            @Override
            public void onClick(View view) {
                openChoosePicDialog();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveData();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * 打开图片选择框
     */
    public void openChoosePicDialog() {
        // The permission is checked before the chooser opens, so it gates the gallery as well as
        // the camera option.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Explains before asking; okClick triggers the system request, whose answer arrives in
            // onRequestPermissionsResult.
            new TipDialog(this, new TipDialog.TipInterface() {
                @Override
                public void okClick() {
                    ActivityCompat.requestPermissions(ConfirmPayActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            MY_PERMISSIONS_REQUEST_CAMERA);
                }

                @Override
                public void cancelClick() {
                    showToast("你没有授予照相机权限，请求失败！");
                }
            }).setTip("您没有授予照相机权限喔，进入设置？").show();
        } else {
            showChoosePicDialog();
        }

    }

    /**
     * 展示选择图片的对话框
     */
    private void showChoosePicDialog() {
        // Dismisses any earlier dialog so repeated taps on the prompt or preview do not stack
        // dialogs.
        if (null != mSelectPicDialog) {
            mSelectPicDialog.dismiss();
            mSelectPicDialog = null;
        }
        mSelectPicDialog = new SelectPicDialog(this, new SelectPicDialog.SelectInterface() {
            @Override
            public void gallaryClick() {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
            }

            @Override
            public void cameraClick() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT the camera saves the full picture to fileUri, and the result
                // Intent may carry no data. That is why the camera case below reads fileUri and
                // not data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
            }
        });

        // Skips showing when the screen is already closing, for example when a permission result
        // arrives late.
        if (!isFinishing()) {
            mSelectPicDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {
            // An empty grantResults, as when the request is interrupted, is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showChoosePicDialog();
            } else {
                showToast("你没有授予照相机权限，请求失败！");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every non-cancel code enters the switch, so Crop.RESULT_ERROR also reaches the crop
        // case. A cancel skips super as well.
        if (resultCode != Activity.RESULT_CANCELED) {//resultCode：成功-1，失败0
            Bitmap bmNew = null;
            File tempFile = null;
            switch (requestCode) {
                case SELECT_PIC_BY_TACK_PHOTO://相机 code:1
                    if (!isFinishing()) {
                        // Scaled, written to imgName and uploaded in one go; a picture replaced
                        // later overwrites the same local file.
                        bmNew = BitmapUtils.scaleBitmap(this, fileUri, 1000, 1000);//压缩图片
                        tempFile = BitmapUtils.BitmapToFile(bmNew, MyConstant.IMAGE_DIR, imgName);
                        upLoadFile(tempFile);//上传文件
                    }
                    break;
                case SELECT_PIC_BY_PICK_PHOTO://相册  code:2
                    // The gallery returns the picked image's Uri in data. A null Intent or a null
                    // Uri ends the case without any message.
                    if (null != data && !isFinishing()) {
                        Uri mUri = data.getData();
                        if (null != mUri) {
                            bmNew = BitmapUtils.scaleBitmap(this, mUri, 1000, 1000);//压缩图片
                            tempFile = BitmapUtils.BitmapToFile(bmNew, MyConstant.IMAGE_DIR, imgName);
                            upLoadFile(tempFile);//上传文件
                        }
                    }
                    break;
                // Crop.REQUEST_CROP is handled, although this screen never starts a crop itself.
                // A failed crop comes back under it with Crop.RESULT_ERROR (404) as its result
                // code; getError is called up to three times, each reading the same data Intent.
                case Crop.REQUEST_CROP:
                    if (resultCode == Crop.RESULT_ERROR && null != Crop.getError(data) && null != Crop.getError(data).getMessage()) {
                        showToast(Crop.getError(data).getMessage());
                    }
                    if (resultCode == RESULT_OK) {
                        Uri mUri = Crop.getOutput(data);
                        if (null != mUri) {
                            bmNew = BitmapUtils.scaleBitmap(this, mUri, 1000, 1000);//压缩图片
                            tempFile = BitmapUtils.BitmapToFile(bmNew, MyConstant.IMAGE_DIR, imgName);
                            upLoadFile(tempFile);//上传文件
                        }
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 上传文件（单图片）
     */
    private void upLoadFile(final File file) {
        // The request runs when the object is constructed, and buildParams stays empty because
        // the file is passed to the constructor.
        new MyHttpRequest(MyUrl.UPLOADFILE, MyHttpRequest.TYPE_UPLOAD_FILE, file) {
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
                // Three outcomes: failure shows the server message; success without data, or with
                // an empty link, shows a data-is-null toast; a link updates the preview.
                JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
                if (jsonIsSuccess(result)) {
                    if (jsonObjNotNull(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.data);
                            // getString throws JSONException when "link" is absent, which the
                            // catch below turns into a toast.
                            String url = jsonObject.getString("link");//图片路径
                            if (!TextUtils.isEmpty(url)) {
                                // Swaps the text prompt for the image preview. Tapping the preview
                                // reopens the chooser, and the next upload replaces imgUrl.
                                tv_select_photo.setVisibility(View.GONE);
                                iv_img.setVisibility(View.VISIBLE);
                                imgUrl = url;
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

            @Override
            public void buildParams() {
            }
        };
    }

    /**
     * 确认付款/收款（确认交易买单）
     */
    private void saveData() {
        // Trimmed, so a password of only spaces counts as empty.
        final String passwordStr = et_password.getText().toString().trim();
        //交易密码为空
        if (TextUtils.isEmpty(passwordStr)) {
            showDialogOneButton("请输入交易密码");
            return;
        } else if (layout_confirm_img.getVisibility() == View.VISIBLE && (TextUtils.isEmpty(imgUrl))) {
            showDialogOneButton("请先上传交易凭证截图");
            return;
        }
        new MyHttpRequest(MyUrl.CONFIRMPAYMYTRADE, MyHttpRequest.TYPE_POST_JSON) {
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
                    // On success: show the server message, broadcast so trade-order lists reload,
                    // then close this screen.
                    jsonShowMsg(result, R.string.result_true_but_msg_is_null);
                    //发送广播更新列表数据
                    sendBroadcast(new Intent(BroadcastConstant.Update_Trade_Order_List));
                    finish();
                } else {
                    jsonShowMsg(result, R.string.result_false_but_msg_is_null);
                }
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
            }

            @Override
            public void buildParams() {
                addParam("id", mTradeOrderBean.id);
                // "type" carries confirmStatus, 1 for payment and 2 for receipt.
                addParam("type", confirmStatus);
                addParam("payPassword", passwordStr);
                addParam("path", imgUrl);//图片路径
            }
        };
    }

}
