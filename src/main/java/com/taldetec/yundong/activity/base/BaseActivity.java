/*
 * Base activity that gives subclasses shared title-bar helpers, dialogs and broadcast-driven UI.
 * onCreate wires the title's back button and registers a connectivity receiver that shows or
 * dismisses a no-network dialog. It also registers a receiver, guarded by the JPUSH_MESSAGE
 * permission, that turns broadcasts into a one-button dialog, a dismissal or a timed tips bar
 * under the title. Both dialog helpers share the one mTipDialog field, so showing one dismisses
 * the previous one. The tips bar is hidden after about 3 seconds by a java.util.Timer thread that
 * passes the hide back to the main thread through handler.
 */
package com.taldetec.yundong.activity.base;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.dialog.CommitProgress;
import com.taldetec.yundong.dialog.TipDialog;
import com.taldetec.yundong.util.BroadcastConstant;
import com.taldetec.yundong.util.NetUtil;
import com.taldetec.yundong.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseActivity extends RootBaseActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();
    public View tipsBarView;
    /**
     * Set to the window's root view by showTipsBar; until a bar has been shown, hideTipsBar does
     * nothing.
     */
    public ViewGroup viewGroup;

    /**
     * Holds the receivers registered through registerReceiverWithActions; onDestroy unregisters
     * each of them.
     */
    private ArrayList<BroadcastReceiver> receiverArrayList = new ArrayList<>();

    /**
     * Each callback gets the dialog so the caller can dismiss it; the one-button helpers only ever
     * call okClick.
     */
    public interface OnDialogClickListener{
        void okClick(DialogInterface dlg);
        void cancelClick(DialogInterface dlg);
    }

    /**
     * Call this once per activity: netReceiver is a single object and each call adds it to
     * receiverArrayList again, so onDestroy would unregister it twice.
     */
    public void registNetStateReceiver(NetChangeInterface nci ){
        registerReceiverWithActions(netReceiver, ConnectivityManager.CONNECTIVITY_ACTION);
        this.ncInterface = nci;
    }

    /**
     * Every action goes into one filter, and the receiver is tracked so onDestroy can unregister
     * it.
     */
    public void registerReceiverWithActions(BroadcastReceiver receiver, String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        registerReceiver(receiver, filter);
        receiverArrayList.add(receiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title_left lookup below finds a view only if a layout is set by the time
        // super.onCreate returns; otherwise no back listener is attached.
        super.onCreate(savedInstanceState);
        //设置返回按钮监听，需要的可以关闭重写
        if (findViewById(R.id.title_left)!=null) {
            findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }

        //网络广播注册
        registNetStateReceiver(new NetChangeInterface() {

            @Override
            public void netConnected() {
                // The field is cleared after dismissing, so the next disconnect builds a new
                // dialog.
                if(noNetTipDialog !=null && noNetTipDialog .isShowing()){
                    noNetTipDialog .dismiss();
                    noNetTipDialog  = null;
                }
            }

            @Override
            public void netDisConnected() {
                showNoNetTipDialog();
            }

        });

        //广播注册实例化
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastConstant.Dialog_Extra_Message);
        intentFilter.addAction(BroadcastConstant.Activity_Top_Tips);
        intentFilter.addAction(BroadcastConstant.Dialog_Extra_DISMISS);
        // Kept in its own field, not in receiverArrayList, and unregistered on its own in
        // onDestroy.
        mReceiver = new Receiver();
        // Only senders holding the JPUSH_MESSAGE permission can deliver these actions.
        registerReceiver(mReceiver, intentFilter, com.taldetec.yundong.Manifest.permission.JPUSH_MESSAGE, null);
    }

    private Receiver mReceiver;
    class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only these three actions, so getAction() is not null here.
            if (intent.getAction().equals(BroadcastConstant.Dialog_Extra_Message)) {
                // The dialog and the tips bar both read their text from the "Message" extra; an
                // empty or missing value is ignored.
                String message = intent.getStringExtra("Message");
                if (!TextUtils.isEmpty(message)) {
                    showDialogOneButton(message, new OnDialogClickListener() {
                        @Override
                        public void okClick(DialogInterface dlg) {
                            // OK does not dismiss directly; it broadcasts Dialog_Extra_DISMISS,
                            // and the branch below handles that by calling hideDialog.
                            sendBroadcast(new Intent(BroadcastConstant.Dialog_Extra_DISMISS));
                        }

                        @Override
                        public void cancelClick(DialogInterface dlg) {

                        }
                    });
                }
            } else if (intent.getAction().equals(BroadcastConstant.Dialog_Extra_DISMISS)) {
                hideDialog();
            } else if (intent.getAction().equals(BroadcastConstant.Activity_Top_Tips)) {
                String tipsString = intent.getStringExtra("Message");
                if (!TextUtils.isEmpty(tipsString)) {
                    showTitleTips(tipsString);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters netReceiver and every other receiver registered through
        // registerReceiverWithActions.
        if (receiverArrayList!=null && receiverArrayList.size()>0 ) {
            for (BroadcastReceiver receiver : receiverArrayList) {
                unregisterReceiver(receiver);
            }
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        hideDialog();
        if (noNetTipDialog != null) {
            noNetTipDialog.dismiss();
        }
    }

    /********************* title基本方法封装 **************************/
    /**
     * 设置标题
     */
    public void titleText(String title){
        // titleText and the two hide helpers look up the view on every call and do nothing when
        // the layout lacks it.
        if(findViewById(R.id.tv_title)!=null){
            ((TextView)findViewById(R.id.tv_title)).setText(title);
        }
    }

    /**
     * 隐藏导航栏
     */
    public void hideTitleBar(){
        if(findViewById(R.id.title_bar)!=null){
            findViewById(R.id.title_bar).setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏左侧返回按钮
     */
    public void hideLeftBackBtn(){
        if(findViewById(R.id.title_left)!=null){
            findViewById(R.id.title_left).setVisibility(View.GONE);
        }
    }

    /**
     * 显示左侧按钮
     */
    public ImageButton setLeftBtnImg(int resId){
        // Unlike the hide helpers, the set helpers do not check for null, so the layout must
        // contain the id; the view is returned so the caller can attach a listener.
        ImageButton iv_left = findViewById(R.id.iv_left);
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setImageResource(resId);
        return iv_left;
    }

    public TextView setLeftText(String text){
        TextView leftText = findViewById(R.id.title_left_txt);
        leftText.setVisibility(View.VISIBLE);
        leftText.setText(text);
        return leftText;
    }

    /**显示右侧按钮01
     */
    public ImageButton setRightBtnImg01(int resId){
        ImageButton rightBtn = findViewById(R.id.title_right_img_01);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setImageResource(resId);
        return rightBtn;
    }
    /**显示右侧按钮02
     */
    public ImageButton setRightBtnImg02(int resId){
        ImageButton rightBtn = findViewById(R.id.title_right_img_02);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setImageResource(resId);
        return rightBtn;
    }

    public TextView setRightText(String text){
        TextView rightText = findViewById(R.id.title_right_txt);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(text);
        return rightText;
    }
    /********************* 统一封装构造Dialog **************************/
    /**
     * 主Dialog
     */
    public TipDialog mTipDialog;

    /**隐藏主Dialog**/
    public void hideDialog(){
        if (mTipDialog != null){
            mTipDialog.dismiss();
            mTipDialog = null;
        }
    }

    /**显示主Dialog**/
    public TipDialog showDialog(final String content){
        return showDialog(content, null);
    }

    public TipDialog showDialog(final String content, final OnDialogClickListener listener){
        // Only one mTipDialog exists at a time across showDialog and showDialogOneButton, so any
        // open one is replaced.
        if (mTipDialog != null){
            mTipDialog.dismiss();
            mTipDialog = null;
        }
        mTipDialog = new TipDialog(BaseActivity.this, new TipDialog.TipInterface() {
            @Override
            public void cancelClick() {
                // The listener gets mTipDialog as read at click time, which is this dialog unless
                // a later show call has replaced it.
                if (listener != null)
                    listener.cancelClick(mTipDialog);
            }

            @Override
            public void okClick() {
                if (listener != null)
                    listener.okClick(mTipDialog);
            }
        });

        mTipDialog.setBtnOkTxt("确认");
        mTipDialog.setBtnCancelTxt("取消");
        mTipDialog.setTip(content);
        // Neither an outside tap nor Back closes it, so it ends only through its buttons or
        // hideDialog.
        mTipDialog.setCanceledOnTouchOutside(false);
        mTipDialog.setCancelable(false);
        //进入页面弹出的需要进行判断
        if (!isFinishing() && !TextUtils.isEmpty(content)){
            mTipDialog.show();
        }
        return mTipDialog;
    }


    public TipDialog showDialogOneButton(final String content) {
        return showDialogOneButton(content, null);
    }

    /**
     * Same as showDialog but with an OK button only; the cancel callback stays empty because the
     * cancel button is hidden.
     */
    public TipDialog showDialogOneButton(final String content, final OnDialogClickListener listener){
        if (mTipDialog != null){
            mTipDialog.dismiss();
            mTipDialog = null;
        }
        mTipDialog = new TipDialog(BaseActivity.this, new TipDialog.TipInterface() {
            @Override
            public void cancelClick() {

            }

            @Override
            public void okClick() {
                if (listener != null)
                    listener.okClick(mTipDialog);
            }
        });

        mTipDialog.setBtnOkTxt("知道了");
        mTipDialog.hideCancelBtn();
        mTipDialog.setTip(content);
        mTipDialog.setCanceledOnTouchOutside(false);
        mTipDialog.setCancelable(false);
        //进入页面弹出的需要进行判断
        if (!isFinishing() && !TextUtils.isEmpty(content)){
            mTipDialog.show();
        }
        return mTipDialog;
    }

    /***********************统一封装网络提示相关***********************/
    /****
     * 网络变化监听
     */
    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        // The intent's extras are not read; the state comes from NetUtil.isConnect() when the
        // broadcast arrives.
        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {

            // 根据网络连接状态回调
            if (NetUtil.isConnect()) {
                ncInterface.netConnected();
            } else {
                ncInterface.netDisConnected();
            }

        }
    };


    public interface NetChangeInterface{
        void netConnected();
        void netDisConnected();
    }

    /**无网络Dialog*/
    private TipDialog noNetTipDialog;
    private NetChangeInterface ncInterface;

    private void showNoNetTipDialog(){
        // A dialog still held is reused, so repeated disconnect broadcasts reset its text and show
        // the same dialog instead of stacking new ones.
        if(noNetTipDialog==null){
            noNetTipDialog = new TipDialog(BaseActivity.this, new TipDialog.TipInterface() {
                @Override
                public void cancelClick() {

                }

                @Override
                public void okClick() {
                    // Opens system settings without dismissing the dialog; netConnected dismisses
                    // it once the connection returns.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            });
        }
        noNetTipDialog.setTip("网络已断开，无法连接服务器哦！")
                .setBtnOkTxt("设置网络")
                .setBtnCancelTxt("稍后再说");
        noNetTipDialog.setCancelable(false);
        if (!isFinishing()){
            noNetTipDialog.show();
        }
    }


    /********************* 网络请求过度页面方法封装 **************************/
    /**
     * 提交动画封装
     */
    public CommitProgress cp;

    /**
     * 显示提交动画
     */
    public CommitProgress showCommitProgress(String content ,String tag) {
        // Only one progress indicator is kept, so the previous one is hidden first.
        hideCommitProgress();
        // A null or empty content falls back to the default text.
        String text = TextUtils.isEmpty(content) ? "正在连接": content;
        cp = new CommitProgress(BaseActivity.this,text,tag);
        return cp;
    }


    /**
     * 隐藏提交动画
     */
    public void hideCommitProgress(){
        if (cp != null) {
            cp.hide();
            cp = null;
        }
    }


    /*****************标题Tips相关***********************/
    public Timer timer;
    public int time;

    public void showTitleTips(String tipsString){
        // Cancelling the old countdown first gives each new tip a full 3 seconds and stops an
        // earlier task from hiding the newer bar.
        stopTipsTimer();
        setTipsTimer();
        showTipsBar(tipsString);
    }

    public void setTipsTimer() {
        time = 0;
        // tipsTimer holds this particular Timer for the task, while the timer field may be
        // replaced by later calls.
        final Timer tipsTimer = timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                // The first run is immediate because the delay is 0, so runs at 0, 1, 2 and 3 s
                // raise time from 1 to 4, and the hide is posted at about 3 seconds.
                time++;
                if (time == 4) {// 设置3秒钟的倒计时
                    // The task runs on the Timer's own thread, so the view change is handed to the
                    // main thread through handler.
                    handler.sendEmptyMessage(1);
                    // Cancels its own timer only, not a newer one that a later tip has set.
                    tipsTimer.cancel();
                }
            }
        };
        timer.schedule(task, 0, 1000);
    }

    public void stopTipsTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    /**
     * 更新UI的
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 1 hides the tips bar; any other value is ignored.
            switch (msg.what) {
                case 1:
                    hideTipsBar();
                    break;
                default:
                    break;
            }
        }
    };

    public ClipboardManager cmb;

    private void showTipsBar(String tipsString) {
        viewGroup = (ViewGroup) getWindow().getDecorView().getRootView();
        // The bar view is inflated once and reused; it is removed first because addView rejects a
        // view that already has a parent.
        if (tipsBarView == null) {
            tipsBarView = View.inflate(this, R.layout.tips_bar, null);
        } else {
            viewGroup.removeView(tipsBarView);
        }
        ((TextView) tipsBarView.findViewById(R.id.tv_tips_title)).setText("" + tipsString);
        // Stays 0 when the layout has no title_bar, and getHeight() is also 0 before the first
        // layout pass; the bar then sits right under the status bar.
        int titleHeight = 0;
        RelativeLayout title_bar_layout = findViewById(R.id.title_bar);
        if (title_bar_layout != null){
            titleHeight = title_bar_layout.getHeight();
        }


        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margin is status-bar height plus title height, for example 24 + 48 = 72 px.
        params.topMargin = ScreenUtil.getStatusHeight(this)+titleHeight;

        // While finishing, the bar is not added back, so if it was removed above it stays removed.
        if (!isFinishing())
        viewGroup.addView(tipsBarView, params);
    }

    public void hideTipsBar() {
        // Clears the text, then removes the bar; removeView does nothing if the bar is not
        // attached.
        if (tipsBarView != null && viewGroup != null) {
            ((TextView) tipsBarView.findViewById(R.id.tv_tips_title)).setText("");
            viewGroup.removeView(tipsBarView);
        }
    }
}
