/*
 * Shows the signed-in user's profile and lets the user change avatar, nickname and gender. Profile
 * data passes through preferences. loadInfo fetches the user from the server and stores its "user"
 * JSON under "userAllData". initUserData then parses that stored string into mPersonInfoBean and
 * fills the views. initView shows the cached copy at once, and onResume refreshes it from the
 * server. Every edit action needs mPersonInfoBean to be non-null. Changing the avatar runs a
 * chain: camera permission check, camera or gallery, square crop, scaling, upload, then an edit
 * request with the returned link, and finally loadInfo again.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.SwipeBackActivity;
import com.taldetec.yundong.activity.login.LoginUtils;
import com.taldetec.yundong.activity.other.CommonInputActivity;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.bean.LoginBean;
import com.taldetec.yundong.bean.PersonInfoBean;
import com.taldetec.yundong.dialog.MenuCenterDialog;
import com.taldetec.yundong.dialog.SelectPicDialog;
import com.taldetec.yundong.dialog.TipDialog;
import com.taldetec.yundong.util.BitmapUtils;
import com.taldetec.yundong.util.IntegerStatusTransformUtil;
import com.taldetec.yundong.util.MyConstant;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.MyHttpRequest;
import com.taldetec.yundong.util.MyUrl;
import com.taldetec.yundong.util.PrefereUtil;
import com.taldetec.yundong.util.Tools;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoActivity extends SwipeBackActivity implements View.OnClickListener {

    private TextView tv_header;
    private ImageView iv_header;
    private TextView tv_nick_name;
    private TextView tv_sex;


    private TextView tv_account_value;
    private TextView tv_nick_name_value;
    private TextView tv_sex_value;
    private TextView tv_recommend_man_value;
    private TextView tv_recommend_code_value;

    /**
     * Set only by initUserData. It is null when nothing is cached or the cached string does not
     * parse, and the edit actions check it before doing anything.
     */
    public PersonInfoBean mPersonInfoBean;
    private SelectPicDialog mSelectPicDialog;

    /**
     * Both names carry the time of construction, so each screen instance writes its own files.
     * imgName is reused for every upload made from the same instance.
     */
    private String cameraTempName = "camera_temp_img_" + System.currentTimeMillis() + ".jpg";
    private String imgName = "upload_file_" + System.currentTimeMillis() + "_img.jpg";
    /**
     * Built once at construction and kept in the saved state, so a screen the system recreates
     * while the camera is in front still reads the photo back. The camera writes its photo here,
     * and the same URI is read back as the crop source, so both must match.
     */
    private Uri fileUri = Tools.getUriFromFile(new File(MyConstant.IMAGE_DIR,cameraTempName));

    /**
     * Request code for the camera permission, matched again in onRequestPermissionsResult.
     */
    public static int MY_PERMISSIONS_REQUEST_CAMERA = 41;
    public static final int SELECT_PIC_BY_TACK_PHOTO = 1;//拍照获取
    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;//图库获取

    /**
     * Both reloads run on every resume, including the return from the nickname input screen or the
     * crop screen, so changes made there show up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadInfo();
        loadRecommendInfo();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key "fileUri" must match the one read in onRestoreInstanceState.
        outState.putParcelable("fileUri", fileUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Replaces the value the field got when the instance was rebuilt, which has a new
        // timestamp, with the path the camera was actually told to write to.
        fileUri = savedInstanceState.getParcelable("fileUri");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_person_info);
        initSwipeBackView();
        titleText("个人信息");

        tv_header=findViewById(R.id.tv_header);
        iv_header=findViewById(R.id.iv_header);
        tv_nick_name=findViewById(R.id.tv_nick_name);
        tv_sex=findViewById(R.id.tv_sex);

        tv_account_value=findViewById(R.id.tv_account_value);
        tv_nick_name_value=findViewById(R.id.tv_nick_name_value);
        tv_sex_value=findViewById(R.id.tv_sex_value);
        tv_recommend_man_value=findViewById(R.id.tv_recommend_man_value);
        tv_recommend_code_value=findViewById(R.id.tv_recommend_code_value);

        tv_header.setOnClickListener(this);
        iv_header.setOnClickListener(this);
        tv_nick_name.setOnClickListener(this);
        tv_sex.setOnClickListener(this);

        // Fills the views from the cached profile before any network reply arrives.
        initUserData();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_header:
            case R.id.iv_header:
                // Editing needs the loaded profile. Without it, the user is asked to refresh and
                // nothing opens.
                if(mPersonInfoBean==null){
                    showToast(R.string.request_data_is_null_need_refresh_ui);
                    return;
                }
                openChoosePicDialog();
                break;
            case R.id.tv_nick_name:
                if(mPersonInfoBean==null){
                    showToast(R.string.request_data_is_null_need_refresh_ui);
                    return;
                }
                // The input screen receives the current nickname, the field key "nickName", the
                // edit URL and the profile bean. The refresh on returning here is left to
                // onResume.
                CommonInputActivity.launche(this,"修改昵称",tv_nick_name_value.getText().toString(),"nickName",MyUrl.EDITINFO,false,false,mPersonInfoBean);
                break;
            case R.id.tv_sex:
                if(mPersonInfoBean==null){
                    showToast(R.string.request_data_is_null_need_refresh_ui);
                    return;
                }
                // The three codes "0", "1" and "2" (secret, male, female) are what is sent as
                // "gender" for the chosen item.
                ArrayList<MenuCenterDialog.DlgItem> arrayList = new ArrayList<MenuCenterDialog.DlgItem>();
                arrayList.add(new MenuCenterDialog.DlgItem("0", "保密"));
                arrayList.add(new MenuCenterDialog.DlgItem("1", "男"));
                arrayList.add(new MenuCenterDialog.DlgItem("2", "女"));
                new MenuCenterDialog(PersonInfoActivity.this, new MenuCenterDialog.ItemClickInterface() {
                    @Override
                    public void onClick(final String code) {
                        new MyHttpRequest(MyUrl.EDITINFO, MyHttpRequest.TYPE_POST_JSON) {
                            @Override
                            public void buildParams() {
                                addParam("gender", code);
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
                                    jsonShowMsg(result, R.string.result_true_but_msg_is_null);
                                    // A successful change reloads the profile, so the gender label
                                    // is rewritten by initUserData from the fresh cache.
                                    loadInfo();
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
                }, arrayList, "请选择性别").show();

                break;
        }

    }

    public void loadInfo(){
        new MyHttpRequest(MyUrl.GETPERSONINFO,MyHttpRequest.TYPE_GET) {
            @Override
            public void buildParams() {
                LoginBean mLoginBean= LoginUtils.getLoginBean();
                // Account and tenantId are added only when the stored login has a non-empty
                // account. Otherwise the request goes out without them.
                if(!TextUtils.isEmpty(mLoginBean.account)){
                    addParam("account",mLoginBean.account);
                    addParam("tenantId",mLoginBean.tenant_id);
                }
            }

            @Override
            public void onSuccess(String resultStr) {
                JsonResult result= MyFunc.jsonParce(resultStr,JsonResult.class);
                if(jsonIsSuccess(result)){
                    try {
                        JSONObject jsonObject = new JSONObject(result.data);
                        // Only the "user" field is cached. If it is missing, the exception is
                        // printed and initUserData still runs with the older cached value.
                        PrefereUtil.putString("userAllData", jsonObject.getString("user"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    initUserData();
                }else{
                    jsonShowMsg(result,R.string.result_false_but_msg_is_null);
                }
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
            }
        };
    }



    /**
     * Requests the recommender's profile without parameters and shows its mobile number. A reply
     * that is not a success is ignored without a message.
     */
    public void loadRecommendInfo(){
        new MyHttpRequest(MyUrl.GETRECOMMENDINFO,MyHttpRequest.TYPE_POST_FORM) {
            @Override
            public void buildParams() {

            }

            @Override
            public void onSuccess(String resultStr) {
                JsonResult result= MyFunc.jsonParce(resultStr,JsonResult.class);
                if(jsonIsSuccess(result)){
                    PersonInfoBean mPersonInfoBeanRecommend=MyFunc.jsonParce(result.data,PersonInfoBean.class);
                    if(mPersonInfoBeanRecommend!=null){
                        tv_recommend_man_value.setText(mPersonInfoBeanRecommend.mobile);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
            }
        };
    }

    /**
     * 初始化信息
     */
    private void initUserData() {
        // Parses the cached JSON again on each call. If it yields null, the views keep whatever
        // text they had.
        mPersonInfoBean = MyFunc.jsonParce(PrefereUtil.getString("userAllData"), PersonInfoBean.class);
        if(mPersonInfoBean!=null){
            MyFunc.displayImage(mPersonInfoBean.avatar,iv_header,R.drawable.default_user_bg_man);
            tv_account_value.setText(mPersonInfoBean.account);
            tv_nick_name_value.setText(mPersonInfoBean.nickName);
            tv_sex_value.setText(IntegerStatusTransformUtil.getSexByInt(mPersonInfoBean.sex));
            tv_recommend_code_value.setText(mPersonInfoBean.usercode);
        }
    }


    /**
     * The camera permission is required before either picture source is offered. Without it, a tip
     * dialog appears, and its OK button raises the system request, whose answer arrives in
     * onRequestPermissionsResult.
     */
    public void openChoosePicDialog() {
        //相机权限检查
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            new TipDialog(this, new TipDialog.TipInterface() {
                @Override
                public void okClick() {
                    ActivityCompat.requestPermissions(PersonInfoActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            MY_PERMISSIONS_REQUEST_CAMERA);
                }

                @Override
                public void cancelClick() {
                    showToast("你没有授予照相机权限，请求失败！");
                }
            }).setTip("您没有授予照相机权限喔，进入设置？")
                    .show();
            return;
        }
        showChoosePicDialog();
    }

    private void showChoosePicDialog() {
        // Any earlier dialog is dismissed first, so at most one picker dialog is open.
        if (mSelectPicDialog != null) {
            mSelectPicDialog.dismiss();
            mSelectPicDialog = null;
        }
        mSelectPicDialog = new SelectPicDialog(PersonInfoActivity.this,
                new SelectPicDialog.SelectInterface() {
                    @Override
                    public void gallaryClick() {
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
                    }

                    @Override
                    public void cameraClick() {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes the full photo to fileUri. The camera branch of
                        // onActivityResult therefore reads that URI, not the returned intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
                    }
                });
        // Showing a dialog on a finishing activity can fail, so it is skipped then.
        if (!this.isFinishing())
            mSelectPicDialog.show();
    }

    //权限复核
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {
            // 如果请求被取消，则结果数组为空
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showChoosePicDialog();
            } else {
                showToast("你没有授予照相机权限，请求失败！");
            }
        }
    }

    //获取选择图片--拍照或相册
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result skips every branch, including the call to super.onActivityResult.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case SELECT_PIC_BY_TACK_PHOTO:
                    //拍照获取
                    if (!this.isFinishing())
                        Crop.of(fileUri, Uri.fromFile(new File(Tools.createImagePath("last_img_crop.jpg")))).asSquare().start(this);
                    break;
                case SELECT_PIC_BY_PICK_PHOTO:
                    //相册获取
                    if (data != null && !this.isFinishing()) {
                        // For the gallery, the picked image's URI comes in the result intent,
                        // which is why data is checked for null first.
                        Uri uri = data.getData();
                        Crop.of(uri, Uri.fromFile(new File(Tools.createImagePath("last_img_crop.jpg")))).asSquare().start(this);
                    }
                    break;
                // A failed crop comes back under REQUEST_CROP with Crop.RESULT_ERROR as its result
                // code. The message is shown only when the error and its text exist.
                case Crop.REQUEST_CROP:
                    if (resultCode == Crop.RESULT_ERROR && Crop.getError(data) != null && Crop.getError(data).getMessage() != null) {
                        showToast(Crop.getError(data).getMessage());
                    }
                    if (resultCode == RESULT_OK) {
                        Uri mUri = Crop.getOutput(data);
                        if (mUri != null) {
                            // The cropped image is scaled with bounds of 1000 by 1000, written to
                            // IMAGE_DIR as imgName, and that file is uploaded.
                            Bitmap bmNew = BitmapUtils.scaleBitmap(PersonInfoActivity.this, mUri, 1000, 1000);
                            File tempFile = BitmapUtils.BitmapToFile(bmNew, MyConstant.IMAGE_DIR, imgName);
                            upLoadFile(tempFile);
                        }
                    }
                    break;

            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Uploads the file. A success reply must carry a data object with a non-empty "link", which is
     * passed to updateHead. Each missing piece shows its own message instead.
     */
    private void upLoadFile(File file){
        new MyHttpRequest(MyUrl.UPLOADFILE,MyHttpRequest.TYPE_UPLOAD_FILE,file) {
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
                    // Checks that the result has data before it is parsed as JSON.
                    if (jsonObjNotNull(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.data);
                            String url = jsonObject.getString("link");
                            if(!TextUtils.isEmpty(url)){
                                updateHead(url);
                            }else{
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
    /**
     * Sends the uploaded image's link as "avatar" to the same edit endpoint used for gender. On
     * success, loadInfo runs, so the new avatar is shown once the refreshed profile is cached and
     * applied.
     */
    private void updateHead(final String imgUrl){
        new MyHttpRequest(MyUrl.EDITINFO, MyHttpRequest.TYPE_POST_JSON) {
            @Override
            public void buildParams() {
                addParam("avatar", imgUrl);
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
                    jsonShowMsg(result, R.string.result_true_but_msg_is_null);
                    loadInfo();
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
