/*
 * Lending screen for a ConnectBean passed in through the intent. initView stores the bean in a
 * field, and both the right title text "收益说明" and btn_open respond only with a one-button "敬请期待"
 * dialog.
 */
package com.taldetec.yundong.activity.other;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.SwipeBackActivity;
import com.taldetec.yundong.bean.ConnectBean;

/**
 * 出借
 *
 */
public class LendOutActivity extends SwipeBackActivity {
    private ConnectBean mConnectBean;
    private Button btn_open;

    /**
     * initView reads the bean back with getSerializableExtra under this same key.
     */
    public static void launche(Context ctx, ConnectBean mConnectBean) {
        Intent intent = new Intent();
        intent.setClass(ctx, LendOutActivity.class);
        intent.putExtra("mConnectBean", mConnectBean);
        ctx.startActivity(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_lend_out);
        initSwipeBackView();
        titleText("出借");
        setRightText("收益说明").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogOneButton("敬请期待");
            }
        });
        // When the extra is missing, the result is null and mConnectBean stays null.
        mConnectBean = (ConnectBean) getIntent().getSerializableExtra("mConnectBean");
        btn_open = findViewById(R.id.btn_open);
        btn_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogOneButton("敬请期待");
            }
        });
    }

}
