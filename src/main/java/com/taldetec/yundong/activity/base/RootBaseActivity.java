/*
 * Abstract base for activities. It registers each instance with AppUtil on create and removes it
 * on destroy, runs the subclass's initView, then tints the status bar. Resume and pause are
 * reported to UmengUtil and FlowerCollector, the latter under the class's simple name. It offers
 * the same JsonResult message, toast and launch helpers as BaseFragment, using the activity itself
 * as context. A touch-down outside a focused EditText hides the soft keyboard before normal
 * dispatch.
 */
package com.taldetec.yundong.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.FloatRange;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taldetec.yundong.R;
import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.util.AppUtil;
import com.taldetec.yundong.util.NetUtil;
import com.taldetec.yundong.util.StatusBarUtil;
import com.taldetec.yundong.util.UmengUtil;
import com.iflytek.sunflower.FlowerCollector;

public abstract class RootBaseActivity extends FragmentActivity {

    private static final String TAG = RootBaseActivity.class.getSimpleName();


    /**
     * Action run by setClickListenerWithNetCheck only when NetUtil reports a connection.
     */
    public interface MyClickListener {
        void onClick();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The AppUtil registration that follows is balanced by the removal in onDestroy.
        super.onCreate(savedInstanceState);
        /**
         * 加入activity队列，供finish所有activity时调用finish
         */
        AppUtil.addActivity(this);

        // setStatusBar looks up R.id.root_layout, so that step only affects the root view if
        // initView has already set a layout containing that id.
        initView();

        /**
         * 加入状态栏颜色
         */
        setStatusBar(getResources().getColor(R.color.top_bar_color), 0, false);
    }

    /**
     * Called from onCreate after registration and before the status bar colour is applied.
     */
    protected abstract void initView();

    /**
     * 沉浸式状态栏
     */
    public void setStatusBar(int color, @FloatRange(from = 0.0, to = 1.0) float alpha, boolean light) {
        // The first branch sets both the root background and the status bar to color. Below
        // KitKat, if none of the first branch's conditions hold, neither branch runs and nothing
        // changes.
        if (StatusBarUtil.isFlyme4Later() || StatusBarUtil.isMIUI6Later() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The root view is optional; without R.id.root_layout, only the status bar colour is
            // applied.
            if (findViewById(R.id.root_layout) != null) {
                findViewById(R.id.root_layout).setBackgroundColor(color);
            }
            // onCreate passes alpha 0 and light false along with the top bar colour.
            StatusBarUtil.setStatusBarColor(this, color, alpha, light);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat to API 22, opaque white gets a black root background and leaves the
            // status bar untouched, likely because white icons would be unreadable on white.
            if (color == Color.WHITE) {
                if (findViewById(R.id.root_layout) != null) {
                    findViewById(R.id.root_layout).setBackgroundColor(getResources().getColor(R.color.black));
                }
            } else {
                if (findViewById(R.id.root_layout) != null) {
                    findViewById(R.id.root_layout).setBackgroundColor(color);
                }
                StatusBarUtil.setStatusBarColor(this, color, alpha, light);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 友盟统计
         */
        UmengUtil.onResume(this);
        /**
         * 科大讯飞
         */
        FlowerCollector.onResume(this);
        // Each screen reports its own class name as the page name to FlowerCollector.
        FlowerCollector.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        // The pause calls run in reverse order of the resume calls, so the FlowerCollector page
        // span closes before its session pause.
        super.onPause();
        /**
         * 友盟统计
         */
        UmengUtil.onPause(this);
        /**
         * 讯飞语音
         */
        FlowerCollector.onPageEnd(getClass().getSimpleName());
        FlowerCollector.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // AppUtil removal balances the addActivity call in onCreate.
        super.onDestroy();
        /**
         * 退出时移除
         */
        AppUtil.finishActivity(this);
    }

    /**
     * 判断返回json是否是成功
     */
    public boolean jsonIsSuccess(JsonResult result) {
        // A null result counts as failure.
        if (null != result) {
            return result.success;
        } else {
            return false;
        }
    }

    /**
     * 判断返回Json数据是否为空
     */
    public boolean jsonObjNotNull(JsonResult result) {
        // Same toString test as BaseFragment: "null", "[]" and "[null]" mean empty, anything else
        // such as "{}" counts as data.
        if (null != result) {//指定的引用对象不为空
            if (null != result.data) {//封装的数据不为空
                String dataString = result.data.toString();
                return !dataString.equals("null")
                        && !dataString.equals("[]")
                        && !dataString.equals("[null]");
            }
        }
        return false;
    }

    /**
     * 返回Json数据提示信息 或 返回空字符串
     */
    public String getShowMsg(JsonResult result) {
        if (null != result) {
            // The literal text "null" is treated like a missing message.
            if (null != result.msg && !TextUtils.isEmpty(result.msg) && !result.msg.equals("null")) {
                return result.msg;
            }
        }
        return "";
    }

    /**
     * 返回Json数据提示信息 或 返回nullTips
     */
    public String getShowMsg(JsonResult result, String nullTips) {
        String msg;
        if (null != result && null != result.msg && !TextUtils.isEmpty(result.msg) && !result.msg.equals("null")) {
            msg = result.msg;
        } else {
            msg = nullTips;
        }
        return msg;
    }

    /**
     * 显示返回Json数据的msg，msg为空不显示
     */
    public void jsonShowMsg(JsonResult result) {
        if (null != result) {
            if (null != result.msg && !TextUtils.isEmpty(result.msg) && !result.msg.equals("null")) {
                showToast(result.msg);
            }
        }
    }

    /**
     * 显示返回Json数据的msg，msg为空显示nullTips
     */
    public void jsonShowMsg(final JsonResult result, String nullTips) {
        // A valid message wins and returns early; otherwise nullTips is shown, and an empty
        // nullTips shows nothing.
        if (null != result && null != result.msg && !TextUtils.isEmpty(result.msg) && !result.msg.equals("null")) {
            showToast(result.msg);
            return;
        }
        showToast(nullTips);
    }

    public void jsonShowMsg(final JsonResult result, int nullTips) {
        // Resource-id fallback; showToast(int) shows it without an emptiness check.
        if (null != result && null != result.msg && !TextUtils.isEmpty(result.msg) && !result.msg.equals("null")) {
            showToast(result.msg);
            return;
        }
        showToast(nullTips);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T generateFindViewById(int resId) {
        return (T) findViewById(resId);
    }

    public Intent createIntent(Class<? extends Activity> cls) {
        return new Intent(this, cls);
    }

    public void openActivity(Class<? extends Activity> cls) {
        startActivity(new Intent(this, cls));
    }

    public void openActivityForResult(Class<? extends Activity> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    /**
     * 打开Activity，并关闭此Activity
     */
    public void openActivityAndFinishSelf(Class<? extends Activity> cls) {
        // The new screen is started first, then this one finishes, so going back from the new
        // screen does not return here.
        startActivity(new Intent(this, cls));
        finish();
    }

    /**
     * toast show
     */
    public void showToast(final String str) {
        // runOnUiThread runs at once when already on the UI thread and otherwise posts. Null or
        // empty text is skipped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(str)) {
                    Toast.makeText(RootBaseActivity.this, str, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * toast show
     */
    public void showToast(final int srcId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(RootBaseActivity.this, srcId, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * toast show
     */
    public void showToastLong(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(str)) {
                    Toast.makeText(RootBaseActivity.this, str, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * toast show
     */
    public void showToastLong(final int srcId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(RootBaseActivity.this, srcId, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * viewId must name a TextView, or a subclass of it, in the current layout; otherwise the
     * lookup or the setText call fails.
     */
    public void setText(int viewId, String str) {
        TextView tv = generateFindViewById(viewId);
        tv.setText(str);
    }

    /**
     * Connectivity is checked at click time, not when the listener is set. Offline clicks only
     * show toast_no_net and never reach mListener, which must be non-null.
     */
    public void setClickListenerWithNetCheck(View v, final MyClickListener mListener) {
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NetUtil.isConnect()) {
                    showToast(R.string.toast_no_net);
                } else {
                    mListener.onClick();
                }
            }
        });
    }

    /**
     * 点击屏幕空白区域隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN triggers the keyboard check, and that event then goes through the
        // normal Activity dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is non-null here because isShouldHideInput returns false for a null view.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * True only when focus is on an EditText and the touch falls outside its window rectangle; the
     * comparisons are strict, so an edge touch counts as outside. Example: an EditText at (40,200)
     * sized 300x80 has right 340 and bottom 280. A touch at (100,250) gives false and keeps the
     * keyboard; a touch at (100,300) gives true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

}
