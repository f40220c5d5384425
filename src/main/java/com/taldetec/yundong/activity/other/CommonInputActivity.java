/*
 * Lets the user edit one text value and either hands it back to the caller or submits it to a
 * server. launche packs the title, old value, flags, request URL and a PersonInfoBean into intent
 * extras, and initView reads them back to set the title, the field's line count and its starting
 * text. Tapping the right title text calls onClick, which checks the input. If urlRequest is
 * empty, the text is returned in the result intent. Otherwise requestData copies the input into
 * the bean, flattens every bean field into a request parameter and closes the screen once the
 * server reports success.
 */
package com.taldetec.yundong.activity.other;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.SwipeBackActivity;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.bean.PersonInfoBean;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.MyHttpRequest;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CommonInputActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * These fields are filled only from the intent extras in initView. An empty urlRequest selects
     * the local-result path, and paramNameRequest decides which bean field receives the input.
     */
    private String title, oldContent, paramNameRequest, urlRequest;
    private boolean isMultiLine = false, isCanNull = false;
    private EditText et_content;
    private PersonInfoBean mPersonInfoBean;

    /**
     * 跳转
     *
     * @param ctx              上下文
     * @param title            标题
     * @param oldContent       旧值
     * @param paramNameRequest 加载值
     * @param isMultiLine      多行？
     * @param isCanNull        可以为空？
     */
    public static void launche(Context ctx, String title, String oldContent, String paramNameRequest, String urlRequest, boolean isMultiLine, boolean isCanNull, PersonInfoBean mPersonInfoBean) {
        // Each argument is stored as an extra under its own parameter name, and initView reads it
        // back under that same key.
        Intent intent = new Intent();
        intent.setClass(ctx, CommonInputActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("oldContent", oldContent);
        intent.putExtra("paramNameRequest", paramNameRequest);
        intent.putExtra("urlRequest", urlRequest);
        intent.putExtra("isMultiLine", isMultiLine);
        intent.putExtra("isCanNull", isCanNull);
        intent.putExtra("mPersonInfoBean", mPersonInfoBean);
        ctx.startActivity(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_common_input);
        initSwipeBackView();
        title = getIntent().getStringExtra("title");
        oldContent = getIntent().getStringExtra("oldContent");
        paramNameRequest = getIntent().getStringExtra("paramNameRequest");
        urlRequest = getIntent().getStringExtra("urlRequest");
        // When either flag is missing, it defaults to false, so the field is single-line and must
        // not be left empty.
        isMultiLine = getIntent().getBooleanExtra("isMultiLine", false);
        isCanNull = getIntent().getBooleanExtra("isCanNull", false);
        mPersonInfoBean = (PersonInfoBean) getIntent().getSerializableExtra("mPersonInfoBean");
        // setRightText returns a view, and this activity becomes its listener; onClick recognises
        // it by R.id.title_right_txt.
        setRightText("确定").setOnClickListener(this);
        et_content = findViewById(R.id.et_content);
        // 设置头部
        if (TextUtils.isEmpty(title)) {
            titleText("输入内容");
        } else {
            titleText(title);
        }
        // 多行？
        if (isMultiLine) {
            // Eight visible lines are used for multi-line input and one line otherwise.
            et_content.setLines(8);
        } else {
            et_content.setLines(1);
        }
        // 填入旧值
        if (!TextUtils.isEmpty(oldContent)) {
            et_content.setText("" + oldContent);
            // The cursor is moved to the end of the pre-filled text so the user can keep typing
            // after the old value.
            et_content.setSelection(et_content.getText().length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_txt: // 标题右按钮
                // 验证
                String content = et_content.getText().toString();
                if (!isCanNull && TextUtils.isEmpty(content)) {
                    showToast("输入内容不能为空");
                    return;
                }
                // 网络通信？
                if (TextUtils.isEmpty(urlRequest)) {
                    Intent intent = new Intent();
                    intent.putExtra("content", content);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    requestData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // The request is built from urlRequest and the TYPE_POST_JSON type. Its callbacks show and
        // hide a progress dialog around the call, and onSuccess decides from the parsed reply
        // whether the screen closes.
        new MyHttpRequest(urlRequest, MyHttpRequest.TYPE_POST_JSON) {
            @Override
            public void onBefore(String tag) {
                showCommitProgress("正在连接", tag);
            }

            @Override
            public void onAfter() {
                hideCommitProgress();
            }

            @Override
            public void onSuccess(String result) {
                JsonResult mJsonResult = MyFunc.jsonParce(result, JsonResult.class);
                // When the result counts as successful, its message is shown (or a fallback string
                // resource if it has none) and the activity finishes without setting a result. On
                // failure it stays open so the user can try again.
                if (jsonIsSuccess(mJsonResult)) {
                    jsonShowMsg(mJsonResult, R.string.result_true_but_msg_is_null);
                    finish();
                } else {
                    jsonShowMsg(mJsonResult, R.string.result_false_but_msg_is_null);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void buildParams() {
                // Only the value "nickName" copies the input into the bean. With any other name
                // the bean is sent unchanged.
                if (paramNameRequest.equals("nickName")) {
                    mPersonInfoBean.nickName = et_content.getText().toString() + "";
                }
                // fastjson turns a bean into a JSONObject, which is a Map. Its values can be
                // numbers or other non-string objects, so each value below is turned into a string
                // with toString.
                Map<String, String> maps = (Map<String, String>) JSON.toJSON(mPersonInfoBean);

                if (maps != null) {
                    Set set = maps.entrySet();
                    Iterator it = set.iterator();
                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();
                        String key = (entry.getKey().toString());
                        String val = "";
                        // A null field value becomes an empty string, so every key in the map is
                        // sent as a parameter.
                        if (entry.getValue() != null) {
                            val = entry.getValue().toString();
                        }
                        addParam(key, val);
                    }
                }
            }
        };
    }
}
