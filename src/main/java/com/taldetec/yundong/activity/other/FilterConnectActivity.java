/*
 * A filter form that hands its choices back to the activity that opened it. launche starts it for
 * a result with REQUEST_FILTER. Listeners keep moneyType in step with the radio group and
 * scaleType in step with the seek bar. The confirm button returns the search text as "phone",
 * together with both values, under RESULT_OK. The reset action restores the text, radio and seek
 * bar to their starting state.
 */
package com.taldetec.yundong.activity.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.SwipeBackActivity;

public class FilterConnectActivity extends SwipeBackActivity {
    /**
     * This is the request code the caller compares against in onActivityResult.
     */
    public static int REQUEST_FILTER = 1000;
    /**
     * These defaults match the state that the reset action restores.
     */
    private int moneyType = 0, scaleType = 1;
    private EditText et_input_search;
    private RadioGroup radioGroup_type;
    private RadioButton rd_type_01, rd_type_02, rd_type_03, rd_type_04;
    private SeekBar sb_progress;
    private Button btn_ok;

    public static void launche(Context ctx) {
        Intent intent = new Intent();
        intent.setClass(ctx, FilterConnectActivity.class);
        ((Activity) ctx).startActivityForResult(intent, REQUEST_FILTER);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_filter_connect);
        initSwipeBackView();
        titleText("筛选");
        // The reset listener uses fields that are assigned further down, which works because a
        // click can only arrive after initView has finished. The setChecked and setProgress calls
        // fire the listeners below whenever the state changes, which brings moneyType back to 0
        // and scaleType back to 1.
        setRightText("重置").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_input_search.setText("");
                rd_type_01.setChecked(true);
                sb_progress.setProgress(1);
            }

        });
        et_input_search = findViewById(R.id.et_input_search);
        radioGroup_type = findViewById(R.id.radioGroup_type);
        rd_type_01 = findViewById(R.id.rd_type_01);
        rd_type_02 = findViewById(R.id.rd_type_02);
        rd_type_03 = findViewById(R.id.rd_type_03);
        rd_type_04 = findViewById(R.id.rd_type_04);
        radioGroup_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The four buttons map in order to 0 through 3. If none is checked, moneyType
                // keeps its previous value.
                if (rd_type_01.isChecked()) {
                    moneyType = 0;
                } else if (rd_type_02.isChecked()) {
                    moneyType = 1;
                } else if (rd_type_03.isChecked()) {
                    moneyType = 2;
                } else if (rd_type_04.isChecked()) {
                    moneyType = 3;
                }
            }
        });
        sb_progress = findViewById(R.id.sb_progress);
        sb_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // scaleType takes the raw progress for changes made by the user and by code alike.
                // Its range is set by the seek bar's max in the layout.
                scaleType = progress;
            }
        });
        btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                // The caller reads these three extras by key, so the key names must stay in step
                // with that code.
                mIntent.putExtra("phone", "" + et_input_search.getText().toString());
                mIntent.putExtra("moneyType", moneyType);
                mIntent.putExtra("scaleType", scaleType);
                setResult(RESULT_OK, mIntent);
                finish();
            }
        });
    }
}
