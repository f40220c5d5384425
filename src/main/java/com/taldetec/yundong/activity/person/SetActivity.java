/*
 * Account settings screen. It shows the mobile number, level and credit taken from preferences,
 * and a real-name status fetched from the server. Each onResume reloads that status and rewrites
 * the stored "userAllData" JSON, and the pay-password row reads that JSON at tap time. Other rows
 * open screens or fetch a dictionary entry by key and show it in a browser or a dialog. The cache
 * row lists folder sizes, deletes the ticked folders and remembers the ticks, and logout goes
 * through a confirmation dialog.
 */
package com.taldetec.yundong.activity.person;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.x5.BrowserActivity;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.BaseActivity;
import com.taldetec.yundong.activity.base.SwipeBackActivity;
import com.taldetec.yundong.activity.login.LoginUtils;
import com.taldetec.yundong.adapter.SelectCacheMultiChoiceDialog;
import com.taldetec.yundong.bean.CacheDataBean;
import com.taldetec.yundong.bean.CertStatusBean;
import com.taldetec.yundong.bean.DictionaryBean;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.bean.LoginBean;
import com.taldetec.yundong.bean.PersonInfoBean;
import com.taldetec.yundong.dialog.TipDialog;
import com.taldetec.yundong.util.ApkUtil;
import com.taldetec.yundong.util.AppUtil;
import com.taldetec.yundong.util.DataCleanManager;
import com.taldetec.yundong.util.IntegerStatusTransformUtil;
import com.taldetec.yundong.util.MyConstant;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.MyHttpRequest;
import com.taldetec.yundong.util.MyUrl;
import com.taldetec.yundong.util.PrefereUtil;
import com.taldetec.yundong.util.RegexManager;
import com.taldetec.yundong.util.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//设置界面
public class SetActivity extends SwipeBackActivity {
    /**
     * Set only by loadCertStatusInfo on a successful response, even when parsing gives null. It
     * stays null until the first reply arrives, so a tap on the certification row before then
     * takes the reload path.
     */
    private CertStatusBean mCertStatusBean;//认证状态信息

    private TextView tv_mobile_value;
    private TextView tv_user_level_value;
    private TextView tv_credit_status_value;
    private TextView tv_true_name_cert, tv_true_name_cert_value, tv_user_agreement, tv_login_password, tv_pay_password, tv_rece_address;
    private TextView tv_clear_cache, tv_update_version;
    private TextView tv_version_value, tv_about_us, tv_contact_us, tv_logout;
    /**
     * Created on the first logout tap and reused on later taps, so its confirm and cancel
     * callbacks are built once.
     */
    private TipDialog logoutDialog;

    /**
     * Both loads run on every return to the foreground. The certification label and the stored
     * user JSON therefore catch up after the user comes back from certification or password
     * screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadCertStatusInfo();
        loadUserInfo();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_set);
        initSwipeBackView();
        titleText("帐号设置");

        tv_mobile_value = findViewById(R.id.tv_mobile_value);
        tv_user_level_value = findViewById(R.id.tv_user_level_value);
        tv_credit_status_value = findViewById(R.id.tv_credit_status_value);

        // Level and credit are read from the stored user JSON as it stands when initView runs.
        // They are not redrawn when loadUserInfo later rewrites that JSON.
        tv_mobile_value.setText(PrefereUtil.getString("userMobile"));
        PersonInfoBean mPersonInfoBean = MyFunc.jsonParce(PrefereUtil.getString("userAllData"), PersonInfoBean.class);
        // With no stored user data the level and credit labels keep their layout text.
        if (mPersonInfoBean != null) {
            tv_user_level_value.setText(IntegerStatusTransformUtil.getUserLevelByInt(mPersonInfoBean.vipLevels));
            tv_credit_status_value.setText(IntegerStatusTransformUtil.getCreditLevelByInt(mPersonInfoBean.credit));//信用状态
        }

        tv_true_name_cert = findViewById(R.id.tv_true_name_cert);
        tv_true_name_cert_value = findViewById(R.id.tv_true_name_cert_value);
        tv_user_agreement = findViewById(R.id.tv_user_agreement);
        tv_login_password = findViewById(R.id.tv_login_password);
        tv_pay_password = findViewById(R.id.tv_pay_password);
        tv_rece_address = findViewById(R.id.tv_rece_address);

        tv_true_name_cert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing bean or an empty id both count as status unknown. This happens when no
                // reply has arrived yet, the last load failed, or the server sent data without an
                // id.
                if (mCertStatusBean == null || TextUtils.isEmpty(mCertStatusBean.id)) {
                    showDialog("实名状态获取失败，请稍后刷新界面", new BaseActivity.OnDialogClickListener() {
                        @Override
                        public void cancelClick(DialogInterface dialog) {
                        }

                        @Override
                        public void okClick(DialogInterface dialog) {
                            // The progress shown here is closed by hideCommitProgress in
                            // loadCertStatusInfo's onAfter, so the two must stay paired.
                            showCommitProgress("正在连接", "");
                            loadCertStatusInfo();
                        }
                    }).setBtnOkTxt("重新加载");
                } else {
                    // Status 1 means certified and only shows a message with the real name. Any
                    // other status opens CertificationActivity. For example, status 0 with isPay 1
                    // calls launche(this, true, alipay), and status 0 with isPay 0 passes false.
                    if (mCertStatusBean.status == 1) {
                        showDialogOneButton(mCertStatusBean.realName + "，你已通过实名认证，无需重复认证");
                    } else {
                        if (mCertStatusBean.isPay == 1) {
                            CertificationActivity.launche(SetActivity.this, true, mCertStatusBean.alipay);
                        } else {
                            CertificationActivity.launche(SetActivity.this, false, mCertStatusBean.alipay);
                        }
                    }
                }
            }
        });
        tv_user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dictionary key is appended straight to the base URL. The request is issued
                // just by building this anonymous MyHttpRequest, and nothing else is called on it.
                new MyHttpRequest(MyUrl.GETDICTIONARY + "protocol_url", MyHttpRequest.TYPE_GET) {
                    @Override
                    public void onBefore(String tag) {
                        super.onBefore(tag);
                        showCommitProgress("正在连接", tag);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        hideCommitProgress();
                    }

                    @Override
                    public void onSuccess(String resultStr) {
                        JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
                        // A failed result shows the server's message or a fallback string. A
                        // successful result with no entries shows a different fallback, so the
                        // user can tell the two cases apart.
                        if (jsonIsSuccess(result)) {
                            DictionaryBean[] datas = MyFunc.jsonParce(result.data, DictionaryBean[].class);
                            if (datas != null && datas.length > 0) {
                                // Only the first entry is used, and its dictValue is opened as a
                                // page without the isURL check that the about and contact rows
                                // apply.
                                BrowserActivity.launche(SetActivity.this, "用户服务协议", datas[0].dictValue);
                            } else {
                                showDialogOneButton(getShowMsg(result, getString(R.string.result_true_but_data_is_null)));
                            }
                        } else {
                            showDialogOneButton(getShowMsg(result, getString(R.string.result_false_but_msg_is_null)));
                        }
                    }

                    @Override
                    public void onFailure(String exceptionMsg) {
                        showDialogOneButton(exceptionMsg);
                    }

                    @Override
                    public void buildParams() {
                        /**
                         * 动态key值，由基础域名url和协议key构成，用户服务协议:"protocol_url"
                         */
                    }
                };
            }
        });
        tv_login_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetActivity.this.openActivity(EditLoginPasswordActivity.class);
            }
        });
        tv_pay_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parsed again at tap time rather than reused from initView, so it sees the copy
                // loadUserInfo wrote most recently.
                PersonInfoBean mPersonInfoBean = MyFunc.jsonParce(PrefereUtil.getString("userAllData"),
                        PersonInfoBean.class);
                if (mPersonInfoBean == null) {
                    showDialogOneButton(getString(R.string.request_data_is_null_need_refresh_ui));
                } else {
                    // A non-empty payPassword means one already exists, so the edit screen opens.
                    // An empty or absent value opens the screen that sets one.
                    if (!TextUtils.isEmpty(mPersonInfoBean.payPassword)) {
                        SetActivity.this.openActivity(EditPayPasswordActivity.class);
                    } else {
                        SetActivity.this.openActivity(SetPayPasswordActivity.class);
                    }
                }
            }
        });
        tv_rece_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetActivity.this.openActivity(MyAddressActivity.class);
            }
        });

        tv_clear_cache = findViewById(R.id.tv_clear_cache);
        tv_update_version = findViewById(R.id.tv_update_version);
        tv_version_value = findViewById(R.id.tv_version_value);
        tv_about_us = findViewById(R.id.tv_about_us);
        tv_contact_us = findViewById(R.id.tv_contact_us);
        tv_logout = findViewById(R.id.tv_logout);

        // Sizes are read again on every tap, so the dialog reflects files written since it was
        // last opened.
        tv_clear_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChoiceDialog();
            }
        });
        tv_update_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApkUtil.noticeUpdate(SetActivity.this, true);
            }
        });
        tv_about_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the agreement row, except a value that is not a URL is shown as
                // plain text in a dialog.
                new MyHttpRequest(MyUrl.GETDICTIONARY + "aboutUs", MyHttpRequest.TYPE_GET) {
                    @Override
                    public void onBefore(String tag) {
                        super.onBefore(tag);
                        showCommitProgress("正在连接", tag);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        hideCommitProgress();
                    }

                    @Override
                    public void onSuccess(String resultStr) {
                        JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
                        if (jsonIsSuccess(result)) {
                            DictionaryBean[] datas = MyFunc.jsonParce(result.data, DictionaryBean[].class);
                            if (datas != null && datas.length > 0) {
                                // This lets the server store either a link or the text itself
                                // under the "aboutUs" key.
                                if (RegexManager.isURL(datas[0].dictValue)) {
                                    BrowserActivity.launche(SetActivity.this, "关于我们", datas[0].dictValue);
                                } else {
                                    SetActivity.this.showDialogOneButton(datas[0].dictValue);
                                }
                            } else {
                                showDialogOneButton(getShowMsg(result, getString(R.string.result_true_but_data_is_null)));
                            }
                        } else {
                            showDialogOneButton(getShowMsg(result, getString(R.string.result_false_but_msg_is_null)));
                        }
                    }

                    @Override
                    public void onFailure(String exceptionMsg) {
                        showDialogOneButton(exceptionMsg);
                    }

                    @Override
                    public void buildParams() {
                        /**
                         * 动态key值，由基础域名url和字典key构成，关于我们:"aboutUs"
                         */
                    }
                };
            }
        });
        tv_contact_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the about row with the "contactUs" key and title, and uses the same
                // link-or-text choice.
                new MyHttpRequest(MyUrl.GETDICTIONARY + "contactUs", MyHttpRequest.TYPE_GET) {
                    @Override
                    public void onBefore(String tag) {
                        super.onBefore(tag);
                        showCommitProgress("正在连接", tag);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        hideCommitProgress();
                    }

                    @Override
                    public void onSuccess(String resultStr) {
                        JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
                        if (jsonIsSuccess(result)) {
                            DictionaryBean[] datas = MyFunc.jsonParce(result.data, DictionaryBean[].class);
                            if (datas != null && datas.length > 0) {
                                if (RegexManager.isURL(datas[0].dictValue)) {
                                    BrowserActivity.launche(SetActivity.this, "联系我们", datas[0].dictValue);
                                } else {
                                    SetActivity.this.showDialogOneButton(datas[0].dictValue);
                                }
                            } else {
                                showDialogOneButton(getShowMsg(result, getString(R.string.result_true_but_data_is_null)));
                            }
                        } else {
                            showDialogOneButton(getShowMsg(result, getString(R.string.result_false_but_msg_is_null)));
                        }
                    }

                    @Override
                    public void onFailure(String exceptionMsg) {
                        showDialogOneButton(exceptionMsg);
                    }

                    @Override
                    public void buildParams() {
                        /**
                         * 动态key值，由基础域名url和字典key构成，联系我们:"contactUs"
                         */
                    }
                };
            }
        });
        tv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出登录
                if (logoutDialog != null) {
                    logoutDialog.dismiss();
                }
                if (logoutDialog == null) {
                    logoutDialog = new TipDialog(SetActivity.this, new TipDialog.TipInterface() {
                        @Override
                        public void okClick() {
                            //退出登录
                            AppUtil.exitAccount("已退出登录");
                        }

                        @Override
                        public void cancelClick() {

                        }
                    });
                }
                // The tip text is set on every tap, before show.
                logoutDialog.setTip("确定要退出登录吗？");
                logoutDialog.show();
            }
        });
        //设置版本号
        String currentVersion = ApkUtil.getVersionName();
        // TextUtils.isEmpty is true for both null and "", so either one makes the label read
        // "0.0".
        if (!TextUtils.isEmpty(currentVersion)) {
            tv_version_value.setText(currentVersion);
        } else {
            tv_version_value.setText("0.0");
        }
    }

    private SelectCacheMultiChoiceDialog mChoiceDialog;
    /**
     * Kept as a field because PositiveClickListener reads the ticked items from this builder, not
     * from the dialog.
     */
    private SelectCacheMultiChoiceDialog.Builder mSelectCacheMultiChoiceDialogBuilder;

    /**
     * Names and flags are parallel arrays, so index i of one matches index i of the other.
     */
    private String[] cacheNames = new String[]{"临时缓存", "图片缓存", "安装包", "已下载文件", "日志文件"};
    /**
     * Only the temporary cache is ticked the first time the dialog opens in this activity
     * instance.
     */
    private boolean[] cacheChecked = new boolean[]{true, false, false, false, false};

    /**
     * Builds one size row per cache folder, replaces any earlier dialog, and shows a new
     * multi-choice dialog with the remembered ticks.
     */
    public void showChoiceDialog() {
        List<CacheDataBean> mDataList = new ArrayList<>();
        // Each size is measured in its own try. If one measurement throws, only that row is left
        // out of mDataList and the remaining rows are still added, while cacheNames still passes
        // all five names to the dialog.
        try {
            CacheDataBean mCacheDataBean = new CacheDataBean();
            mCacheDataBean.name = cacheNames[0];
            // getFormatSize turns the raw size into display text, and that text is all the dialog
            // receives.
            mCacheDataBean.size = DataCleanManager.getFormatSize(DataCleanManager.getTempCacheSize());
            mDataList.add(mCacheDataBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            CacheDataBean mCacheDataBean = new CacheDataBean();
            mCacheDataBean.name = cacheNames[1];
            mCacheDataBean.size = DataCleanManager.getFormatSize(DataCleanManager.getImageSize());
            mDataList.add(mCacheDataBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            CacheDataBean mCacheDataBean = new CacheDataBean();
            mCacheDataBean.name = cacheNames[2];
            mCacheDataBean.size = DataCleanManager.getFormatSize(DataCleanManager.getApkSize());
            mDataList.add(mCacheDataBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            CacheDataBean mCacheDataBean = new CacheDataBean();
            mCacheDataBean.name = cacheNames[3];
            mCacheDataBean.size = DataCleanManager.getFormatSize(DataCleanManager.getDownloadSize());
            mDataList.add(mCacheDataBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            CacheDataBean mCacheDataBean = new CacheDataBean();
            mCacheDataBean.name = cacheNames[4];
            mCacheDataBean.size = DataCleanManager.getFormatSize(DataCleanManager.getErrorSize());
            mDataList.add(mCacheDataBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The old dialog is dismissed and dropped before a new builder is made. A repeated tap
        // therefore never leaves two dialogs open, and the listener reads from the newest builder.
        if (mChoiceDialog != null) {
            mChoiceDialog.dismiss();
            mChoiceDialog = null;
        }
        mSelectCacheMultiChoiceDialogBuilder = new SelectCacheMultiChoiceDialog.Builder(SetActivity.this);
        // The arguments null, true and true are passed through to SelectCacheMultiChoiceDialog as
        // they stand.
        mChoiceDialog = mSelectCacheMultiChoiceDialogBuilder
                .setTitle("请选择")
                .setMultiChoiceItems(cacheNames, cacheChecked, null, true, true, mDataList)
                .setPositiveButton("确定", new PositiveClickListener())
                .setNegativeButton("取消", null)
                .create();
        // Showing is skipped when the activity is finishing, because Android rejects a dialog
        // whose host window is going away.
        if (!isFinishing()) {
            mChoiceDialog.show();
        }
    }

    /**
     * Runs on confirm. It copies the ticks back into cacheChecked and deletes each ticked folder.
     */
    class PositiveClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            //在这里获取选择结果
            cacheChecked = mSelectCacheMultiChoiceDialogBuilder.getCheckedItems();
            // The dialog's checked flags replace cacheChecked, so the next showChoiceDialog opens
            // with the same boxes ticked as the last confirmed clean-up. Index i in this array
            // lines up with cacheNames and with the directory deleted below, so adding, removing or
            // reordering an entry in cacheNames needs the same change in cacheChecked and in this
            // loop.
            for (int i = 0; i < cacheChecked.length; i++) {
                // Unticked indexes are skipped. For example, ticks at 0 and 3 delete TEMP_DIR and
                // DOWNLOAD_DIR and leave IMAGE_DIR, APK_DIR and ErrorLog_DIR untouched.
                if (cacheChecked[i]) {
                    if (i == 0) {
                        //临时数据
                        Tools.RecursionDeleteFile(new File(MyConstant.TEMP_DIR));
                    } else if (i == 1) {
                        //图片
                        Tools.RecursionDeleteFile(new File(
                                MyConstant.IMAGE_DIR));
                    } else if (i == 2) {
                        //安装包
                        Tools.RecursionDeleteFile(new File(
                                MyConstant.APK_DIR));
                    } else if (i == 3) {
                        //已下载文件
                        Tools.RecursionDeleteFile(new File(
                                MyConstant.DOWNLOAD_DIR));
                    } else if (i == 4) {
                        //日志
                        Tools.RecursionDeleteFile(new File(
                                MyConstant.ErrorLog_DIR));
                    }
                }
            }
            // The toast appears even when nothing was ticked.
            showToast("已清理缓存");
            // Runs only after every ticked folder has been deleted.
            Tools.initAllFolder();
        }
    }

    /*
     * 获取认证状态
     */
    public void loadCertStatusInfo() {
        // Takes no parameters and is posted as a form. It runs from onResume with no progress
        // showing, and from the reload button with progress showing.
        new MyHttpRequest(MyUrl.GETCERTSTATUS, MyHttpRequest.TYPE_POST_FORM) {
            @Override
            public void onBefore(String tag) {
                super.onBefore(tag);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Hides any progress whether or not this call showed it. This is what closes the
                // "正在连接" progress opened by the reload button.
                hideCommitProgress();
            }

            @Override
            public void onSuccess(String resultStr) {
                JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
                if (jsonIsSuccess(result)) {
                    // Assigned before the id check. A reply without an id still replaces the
                    // previous bean, and the next tap on the certification row then offers a
                    // reload.
                    mCertStatusBean = MyFunc.jsonParce(result.data, CertStatusBean.class);
                    if (mCertStatusBean != null && !TextUtils.isEmpty(mCertStatusBean.id)) {
                        // The label text depends on both status and isPay. When the id is empty
                        // the label keeps its previous text.
                        tv_true_name_cert_value.setText(IntegerStatusTransformUtil.getCertStatusByInt(mCertStatusBean.status, mCertStatusBean.isPay));
                    }
                }
            }

            // Failures are silent. mCertStatusBean keeps its last value, and the user finds out
            // only when tapping the certification row.
            @Override
            public void onFailure(String exceptionMsg) {
            }

            @Override
            public void buildParams() {
            }
        };
    }

    public void loadUserInfo() {
        // Refreshes the stored user JSON that the pay-password row and a later initView read.
        // Nothing on screen is updated directly.
        new MyHttpRequest(MyUrl.GETPERSONINFO, MyHttpRequest.TYPE_GET) {
            @Override
            public void onBefore(String tag) {
                super.onBefore(tag);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onSuccess(String resultStr) {
                JsonResult result = MyFunc.jsonParce(resultStr, JsonResult.class);
                if (jsonIsSuccess(result)) {
                    try {
                        // Only the nested "user" object is stored, in place of any earlier copy.
                        // If data is not an object or has no "user" key, a JSONException is caught
                        // and the old copy stays.
                        JSONObject mDataObject = new JSONObject(result.data);
                        PrefereUtil.putString("userAllData", mDataObject.getString("user"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMsg) {
            }

            @Override
            public void buildParams() {
                LoginBean mLoginBean = LoginUtils.getLoginBean();
                // account and tenantId are added together, and only when the login bean has a
                // non-empty account. Otherwise the GET is sent with no parameters.
                if (!TextUtils.isEmpty(mLoginBean.account)) {
                    addParam("account", mLoginBean.account);
                    addParam("tenantId",mLoginBean.tenant_id);
                }
            }
        };
    }
}
