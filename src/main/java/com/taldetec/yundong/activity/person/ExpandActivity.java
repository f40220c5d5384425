package com.taldetec.yundong.activity.person;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.SwipeBackActivity;
import com.taldetec.yundong.bean.PersonInfoBean;
import com.taldetec.yundong.util.BitmapUtils;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.MyUrl;
import com.taldetec.yundong.util.PrefereUtil;

/**
 * 说明：扩展招募-邀请界面
 */
public class ExpandActivity extends SwipeBackActivity {

    private LinearLayout title_layout;
    private ImageView iv_header, iv_qr_code;
    private TextView tv_name, tv_code;
    private Button btn_share;
    private String shareUrl = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_expand);
        initSwipeBackView();
        titleText("推广招募");

        title_layout = findViewById(R.id.title_layout);
        title_layout.setBackgroundColor(getResources().getColor(R.color.tran));
        //延时设置状态栏颜色
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setStatusBar(Color.parseColor("#4C3364"), 0, false);
            }
        }, 200);

        iv_header = findViewById(R.id.iv_header);
        tv_name = findViewById(R.id.tv_name);
        tv_code = findViewById(R.id.tv_code);
        iv_qr_code = findViewById(R.id.iv_qr_code);
        btn_share = findViewById(R.id.btn_share);

        //获取用户信息
        String userAllInfoStr = PrefereUtil.getString("userAllData");
        // The saved user data may be missing or unparsable. In that case the name, invite code and
        // avatar keep their layout defaults, and shareUrl falls back to the download link below.
        final PersonInfoBean mPersonInfoBean = MyFunc.jsonParce(userAllInfoStr, PersonInfoBean.class);
        if (mPersonInfoBean != null) {
            if (!TextUtils.isEmpty(mPersonInfoBean.avatar)) {
                MyFunc.displayImage(mPersonInfoBean.avatar, iv_header, R.drawable.default_user_bg_man);
            }
            if (!TextUtils.isEmpty(mPersonInfoBean.mobile)) {
                tv_name.setText("我是" + mPersonInfoBean.mobile);
            }
            if (!TextUtils.isEmpty(mPersonInfoBean.usercode)) {
                tv_code.setText("邀请码：" + mPersonInfoBean.usercode);
            }
            shareUrl = mPersonInfoBean.recommendUrl;
        }
        // When there is no profile or it has no recommend link, the app download link is used
        // instead, so the QR code and the share text still carry a URL.
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = MyUrl.IP_DOWNLOAD_APP;
        }

        //生成二维码
        try {
            // The QR code is built from shareUrl as it is at this point. Encoding errors are only
            // logged, leaving the image empty.
            Bitmap mBitmap = BitmapUtils.createQRCode(shareUrl, BarcodeFormat.QR_CODE);
            if (mBitmap != null) {
                iv_qr_code.setImageBitmap(mBitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bean can be null, so the invite code falls back to an empty string in the
                // share text.
                String userCode = mPersonInfoBean != null ? mPersonInfoBean.usercode : "";
                String inviteString = "我在云动用行动来证明我的价值，你也赶紧来试试吧。我的邀请码：" + userCode + "。注册链接：" + shareUrl;
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, inviteString);
                shareIntent = Intent.createChooser(shareIntent, "云动注册邀请");
                startActivity(shareIntent);
            }
        });
    }
}
