/*
 * Shared helpers for fragments: checks and messages for a JsonResult reply, toasts, activity
 * launches, a button dialog and a progress indicator, plus page start/end reporting through
 * UmengUtil. Most UI helpers first check getActivity(), and they do nothing or return null while
 * the fragment is detached. The fields mTipDialog and cp each hold at most one dialog and one
 * progress indicator. Each show call dismisses the previous one first, so repeated calls replace
 * rather than stack.
 */
package com.taldetec.yundong.activity.base;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.taldetec.yundong.bean.JsonResult;
import com.taldetec.yundong.dialog.CommitProgress;
import com.taldetec.yundong.dialog.TipDialog;
import com.taldetec.yundong.util.UmengUtil;

public class BaseFragment extends Fragment {
    /**
     * The one dialog opened by showDialog or showDialogOneButton; each of those calls dismisses it
     * and assigns a new instance.
     */
    public TipDialog mTipDialog;

    /**
     * Callback for showDialog. Both methods receive mTipDialog as the field reads at click time,
     * so the listener can dismiss the dialog itself.
     */
    public interface OnDialogClickListener {
        void okClick(DialogInterface dialog);

        void cancelClick(DialogInterface dialog);
    }

    public ClipboardManager cmb;


    /**
     * True only for a non-null result whose success flag is set; a null result counts as failure
     * instead of throwing.
     */
    public boolean jsonIsSuccess(JsonResult result) {
        boolean flag = false;
        if (null != result) {
            if (result.success) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Emptiness is judged by the text of data.toString(), so "null", "[]" and "[null]" all mean no
     * data. For example, an empty list prints "[]" and gives false, while "{}" or "[{}]" gives
     * true.
     */
    public boolean jsonObjNotNull(JsonResult result) {
        boolean flag = false;
        if (null != result) {//指定的引用对象不为空
            if (null != result.data) {//封装的数据不为空
                String dataString = result.data.toString();
                if (!dataString.equals("null") && !dataString.equals("[]") && !dataString.equals("[null]")) {//不等于指定的字符串
                    flag = true;
                }
            }
        }
        return flag;
    }

    public String getShowMsg(JsonResult result) {
        String msg = "";
        if (null != result) {
            // A message is shown only when it is non-null, non-empty and not the literal text
            // "null"; otherwise the result is "".
            if (null != result.msg && !TextUtils.isEmpty(result.msg) && !result.msg.equals("null")) {
                msg = result.msg;
            }
        }
        return msg;
    }

    /**
     * Same message test as the one-argument form, but it falls back to nullTips instead of "".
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
     * Shows nothing at all when the message fails the test.
     */
    public void jsonShowMsg(JsonResult result) {
        if (null != result && null != result.msg && !TextUtils.isEmpty(result.msg) && !result.msg.equals("null")) {
            showToast(result.msg);
        }
    }

    public void jsonShowMsg(JsonResult result, String nullTips) {
        // This is the inverse of the message test. Note that an empty nullTips is then dropped
        // silently by showToast(String).
        if (null == result || null == result.msg || (TextUtils.isEmpty(result.msg) || result.msg.equals("null"))) {
            showToast(nullTips);
        } else {
            showToast(result.msg);
        }
    }

    /**
     * Same as the String variant, with a string resource id as the fallback; showToast(int) has no
     * emptiness check.
     */
    public void jsonShowMsg(JsonResult result, int nullTips) {
        if (null == result || null == result.msg || (TextUtils.isEmpty(result.msg) || result.msg.equals("null"))) {
            showToast(nullTips);
        } else {
            showToast(result.msg);
        }
    }

    public Intent createIntent(Class<? extends Activity> cls) {
        return new Intent(getActivity(), cls);
    }

    /**
     * Silently does nothing while the fragment is detached.
     */
    public void openActivity(Class<? extends Activity> cls) {
        if (getActivity() != null)
            startActivity(new Intent(getActivity(), cls));
    }

    public void openActivityForResult(Class<? extends Activity> cls, int requestCode) {
        if (getActivity() != null)
            startActivityForResult(new Intent(getActivity(), cls), requestCode);
    }

    /**
     * The activity is captured once, and the Runnable uses that instance even if the fragment
     * detaches before it runs. Posting through runOnUiThread lets callers on worker threads use
     * this method. Null or empty text is skipped inside the Runnable.
     */
    public void showToast(final String str) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(str)) {
                        Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }


    /**
     * There is no emptiness check; the resource id goes straight to Toast.
     */
    public void showToast(final int srcId) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, srcId, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Long-duration counterpart of showToast(String), with the same detach and empty-text rules.
     */
    public void showToastLong(final String str) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(str)) {
                        Toast.makeText(activity, str, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    public void showToastLong(final int srcId) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, srcId, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * 两个按钮的dialog，默认取消按钮无功能
     *
     * @param content 提示内容
     */
    public TipDialog showDialog(String content) {
        // With a null listener, neither button reaches caller code.
        return showDialog(content, null);
    }

    /**
     * 两个按钮的dialog
     *
     * @param content  提示内容
     * @param listener 按钮点击回调接口
     */
    public TipDialog showDialog(String content, final OnDialogClickListener listener) {
        // Drops any earlier dialog so only one is tracked; without this the old one would stay on
        // screen with no reference left to dismiss it.
        if (mTipDialog != null) {
            mTipDialog.dismiss();
            mTipDialog = null;
        }

        if (getActivity() != null) {
            mTipDialog = new TipDialog(getActivity(), new TipDialog.TipInterface() {
                @Override
                public void okClick() {
                    if (null != listener) {
                        // Reads the field when clicked, so a dialog replaced by a later call hands
                        // the listener the newer instance.
                        listener.okClick(mTipDialog);
                    }
                }

                @Override
                public void cancelClick() {
                    if (null != listener) {
                        listener.cancelClick(mTipDialog);
                    }
                }
            });

            mTipDialog.setBtnOkTxt("确认");
            mTipDialog.setBtnCancelTxt("取消");
            mTipDialog.setTip(content);
            // Neither an outside touch nor the back key closes it, so the user must press a
            // button.
            mTipDialog.setCanceledOnTouchOutside(false);
            mTipDialog.setCancelable(false);

            // The dialog is still built and returned when content is empty or the activity is
            // finishing; it is just not shown.
            if (!getActivity().isFinishing() && !TextUtils.isEmpty(content)) {
                mTipDialog.show();
            }

            return mTipDialog;
        } else {
            // Null when the fragment is detached, so callers must check the return value.
            return null;
        }
    }

    /**
     * 单个按钮的dialog
     *
     * @param content 提示内容
     */
    public TipDialog showDialogOneButton(String content) {
        return showDialogOneButton(content, null);
    }

    /**
     * 只有一个按钮的dialog
     *
     * @param content  提示内容
     * @param listener 按钮点击回调接口
     */
    public TipDialog showDialogOneButton(String content, final OnDialogClickListener listener) {

        // Same replace-before-create step as in showDialog.
        if (mTipDialog != null) {
            mTipDialog.dismiss();
            mTipDialog = null;
        }

        if (getActivity() != null) {
            mTipDialog = new TipDialog(getActivity(), new TipDialog.TipInterface() {

                @Override
                public void okClick() {
                    if (null != listener) {
                        listener.okClick(mTipDialog);
                    }
                }

                // Left empty because the cancel button is hidden below.
                @Override
                public void cancelClick() {

                }
            });

            mTipDialog.setBtnOkTxt("知道了");
            mTipDialog.hideCancelBtn();
            mTipDialog.setTip(content);
            mTipDialog.setCanceledOnTouchOutside(false);
            mTipDialog.setCancelable(false);

            // Same show rule as showDialog: not shown for empty content or a finishing activity.
            if (!getActivity().isFinishing() && !TextUtils.isEmpty(content)) {
                mTipDialog.show();
            }

            return mTipDialog;
        } else {
            return null;
        }
    }

    /**
     * The progress indicator currently held, or null; showCommitProgress and hideCommitProgress
     * keep at most one.
     */
    public CommitProgress cp;

    /**
     * 显示提交菊花
     */
    public CommitProgress showCommitProgress(String content, String volleyTag) {
        // Hides any earlier indicator first so a repeated call does not leave one behind with no
        // reference.
        hideCommitProgress();

        // Null or empty content falls back to a fixed default text.
        if (TextUtils.isEmpty(content)) {
            content = "正在连接";
        }

        // volleyTag is handed to CommitProgress unchanged.
        cp = new CommitProgress(getContext(), content, volleyTag);
        return cp;
    }

    /**
     * 隐藏提交菊花
     */
    public void hideCommitProgress() {
        // Does nothing when no indicator is held. Nulling cp lets the next show start fresh.
        if (cp != null) {
            cp.hide();
            cp = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each resume-to-pause span is reported as one page
        // visit.
        UmengUtil.onPageStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengUtil.onPageEnd();
    }
}
