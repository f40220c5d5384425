/*
 * Builds one HTTP call per instance, sends it through the shared OkHttp client and reports the
 * outcome back on the main thread. The constructor schedules onBefore, buildParams and send on the
 * main thread. The values that buildParams adds with addParam collect in an ordered map, and
 * buildRequest turns that map into a query string, form, JSON or multipart body according to type.
 * The reply goes to finish, which posts to the main thread. There it calls onSuccess or onFailure
 * unless the call was cancelled by its tag, and onAfter follows in each case.
 */
package com.taldetec.yundong.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taldetec.yundong.activity.login.LoginUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：构造时即发出。
 * 顺序：onBefore(tag) → buildParams() → 请求 → onSuccess(body) 或 onFailure(msg) → onAfter()，回调都在主线程。
 * type：1 GET（参数拼在网址后）；3 POST表单；4 POST JSON（参数组成JSON对象）；5 上传文件（multipart，文件名为file）。
 * 已登录时带上请求头 Authorization: Bearer access_token；请求以tag标记，可用 OkHttpUtils.getInstance().cancelTag(tag) 取消。
 */
public abstract class MyHttpRequest {
    public static final int TYPE_GET = 1;
    public static final int TYPE_POST_FORM = 3;
    public static final int TYPE_POST_JSON = 4;
    public static final int TYPE_UPLOAD_FILE = 5;

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType MEDIA_TYPE_FILE = MediaType.parse("application/octet-stream");
    /**
     * Shared by all instances. Both the initial work and every result pass through it, so subclass
     * callbacks may touch views.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String url;
    private final int type;
    private final File file;
    private final String tag;
    /**
     * LinkedHashMap keeps parameters in the order addParam was called, and that becomes their
     * order in the query string or form. Adding the same key again replaces the value but keeps
     * its first position.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();

    public MyHttpRequest(String url) {
        this(url, TYPE_GET, null);
    }

    public MyHttpRequest(String url, int type) {
        this(url, type, null);
    }

    public MyHttpRequest(String url, int type, File file) {
        this.url = url;
        this.type = type;
        this.file = file;
        // A new random tag for each instance, so cancelling by this tag affects only this request.
        this.tag = UUID.randomUUID().toString();
        // When constructed on the main thread, these three calls run inside this constructor,
        // before any subclass constructor body or field initializer. buildParams therefore must
        // not rely on state the subclass sets there. From any other thread they run later on the
        // main thread.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                onBefore(tag);
                buildParams();
                send();
            }
        });
    }

    public void onBefore(String tag) {
    }

    public void onAfter() {
    }

    public abstract void buildParams();

    public abstract void onSuccess(String result);

    public abstract void onFailure(String msg);

    /**
     * A null value stays in the map but is skipped when GET, form and multipart requests are
     * built.
     */
    public void addParam(String key, String value) {
        params.put(key, value);
    }

    /**
     * Stored as an Integer and written out with String.valueOf, so 5 becomes "5" in queries and
     * forms.
     */
    public void addParam(String key, int value) {
        params.put(key, value);
    }

    private void send() {
        Request request;
        // An exception while building is reported the same way as a null request.
        try {
            request = buildRequest();
        } catch (Exception e) {
            e.printStackTrace();
            request = null;
        }
        // send is called only from the constructor's main-thread runnable, so onFailure and
        // onAfter are called directly here rather than posted.
        if (request == null) {
            onFailure("请求地址或上传文件有误");
            onAfter();
            return;
        }
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                e.printStackTrace();
                // OkHttp also reports a cancelled call here, and finish then skips onFailure.
                finish(call, false, "网络连接失败，请检查网络后重试");
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // Reads the whole body into memory before the status is checked. A missing
                    // body counts as an empty string.
                    String body = response.body() != null ? response.body().string() : "";
                    if (response.isSuccessful()) {
                        finish(call, true, body);
                    } else {
                        // A non-2xx reply is reported with its status code (500 gives the
                        // server-error text containing 500), and the body is dropped.
                        finish(call, false, "服务器异常（" + response.code() + "），请稍后重试");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    finish(call, false, "网络连接失败，请检查网络后重试");
                } finally {
                    // Releases the connection whether reading succeeded or threw.
                    response.close();
                }
            }
        });
    }

    /**
     * 回到主线程回调；被取消（cancelTag）的请求只回调onAfter
     */
    private void finish(final Call call, final boolean success, final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread when the result is delivered. A cancel that lands
                // after the reply arrived but before this runnable runs still suppresses onSuccess
                // and onFailure.
                if (!call.isCanceled()) {
                    if (success) {
                        onSuccess(text);
                    } else {
                        onFailure(text);
                    }
                }
                // Runs whatever the outcome and even after a cancel, so per-request cleanup
                // belongs in onAfter.
                onAfter();
            }
        });
    }

    private Request buildRequest() {
        // An unparseable url gives null, which send reports as a failure before any network call.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return null;
        }
        Request.Builder builder = new Request.Builder().tag(tag);
        String token = LoginUtils.getLoginBean().access_token;
        if (!TextUtils.isEmpty(token) && isAppServer()) {
            builder.header("Authorization", "Bearer " + token);
        }
        // Only types 1, 4 and 5 have their own case. Type 3 and any other value, such as 2, are
        // sent as a form POST.
        switch (type) {
            case TYPE_GET: {
                HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
                // Parameters are added after any query already in the url. For example, page=1 and
                // name=null give only page=1.
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
                return builder.url(urlBuilder.build()).get().build();
            }
            case TYPE_POST_JSON:
                // The whole map becomes one JSON object, so addParam("page", 1) gives a numeric
                // page field and a String value gives a string field.
                return builder.url(httpUrl).post(RequestBody.create(MEDIA_TYPE_JSON, JSON.toJSONString(params))).build();
            case TYPE_UPLOAD_FILE: {
                // A null or deleted file gives null, which is reported as the address-or-file
                // failure.
                if (file == null || !file.exists()) {
                    return null;
                }
                MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        bodyBuilder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
                // The file part always comes after the text fields and is sent as octet-stream
                // under the file's own name.
                bodyBuilder.addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TYPE_FILE, file));
                return builder.url(httpUrl).post(bodyBuilder.build()).build();
            }
            case TYPE_POST_FORM:
            default: {
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        bodyBuilder.add(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
                return builder.url(httpUrl).post(bodyBuilder.build()).build();
            }
        }
    }

    /**
     * 登录令牌只发给应用自己的服务器（网址以保存的服务器地址开头；没有保存地址时不作限制）
     */
    private boolean isAppServer() {
        String base = PrefereUtil.getString(PrefereUtil.MyIp);
        // An empty saved address lets every url through. Otherwise, with saved prefix P, a url P +
        // "/api/login" gets the token and a url starting with anything else does not.
        return TextUtils.isEmpty(base) || url.startsWith(base);
    }

    private static void runOnMain(Runnable runnable) {
        // Running inline keeps the callbacks synchronous with construction on the main thread.
        // Posting from other threads makes them run after the constructor returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
