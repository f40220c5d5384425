/*
 * Borrow-request form that binds its label views, value views, a seek bar and a confirm button
 * from activity_request_borrow. No intent extras are read, so what each text view shows comes from
 * the layout. Only btn_ok has a listener, and a tap on it shows a one-button "敬请期待" dialog.
 */
package com.taldetec.yundong.activity.other;

import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.SwipeBackActivity;

public class RequestBorrowActivity extends SwipeBackActivity {
    /**
     * Views are grouped by name: each label, such as tv_type, has a matching tv_type_value that
     * holds its value. initView only looks them up and sets no text on any of them.
     */
    private TextView tv_type, tv_time_limit, tv_borrow_money, tv_type_value, tv_time_limit_value, tv_borrow_money_value, tv_current_can_borrow, tv_day_interest,
            tv_total_interest, tv_pledge_mili, tv_day_interest_value, tv_total_interest_value, tv_pledge_mili_value;
    private SeekBar sb_progress;
    private Button btn_ok;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_request_borrow);
        initSwipeBackView();
        titleText("求借");

        tv_type = findViewById(R.id.tv_type);
        tv_time_limit = findViewById(R.id.tv_time_limit);
        tv_borrow_money = findViewById(R.id.tv_borrow_money);

        tv_type_value = findViewById(R.id.tv_type_value);
        tv_time_limit_value = findViewById(R.id.tv_time_limit_value);
        tv_borrow_money_value = findViewById(R.id.tv_borrow_money_value);

        tv_current_can_borrow = findViewById(R.id.tv_current_can_borrow);
        // No change listener is attached to this seek bar here, so moving it changes nothing in
        // this class.
        sb_progress = findViewById(R.id.sb_progress);

        tv_day_interest = findViewById(R.id.tv_day_interest);
        tv_total_interest = findViewById(R.id.tv_total_interest);
        tv_pledge_mili = findViewById(R.id.tv_pledge_mili);

        tv_day_interest_value = findViewById(R.id.tv_day_interest_value);
        tv_total_interest_value = findViewById(R.id.tv_total_interest_value);
        tv_pledge_mili_value = findViewById(R.id.tv_pledge_mili_value);

        btn_ok = findViewById(R.id.btn_ok);
        // The dialog is the whole response to a tap; nothing is sent and the screen stays open.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogOneButton("敬请期待");
            }
        });
    }
}
