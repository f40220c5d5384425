/*
 * Shows the user's identity entries from cached profile data and opens a detail screen for each
 * one. The profile is parsed from the JSON string stored in preferences under userAllData, so
 * nothing is fetched from the network here. Only the talent level is turned into text, through
 * IntegerStatusTransformUtil. The three row views are wired to TalentLevelActivity,
 * CityPartnerActivity and VolunteerActivity.
 */
package com.taldetec.yundong.activity.person;

import android.view.View;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.SwipeBackActivity;
import com.taldetec.yundong.bean.PersonInfoBean;
import com.taldetec.yundong.util.IntegerStatusTransformUtil;
import com.taldetec.yundong.util.MyFunc;
import com.taldetec.yundong.util.PrefereUtil;

/**
 * 我的身份
 */
public class MyIdentityActivity extends SwipeBackActivity {
    private TextView tv_talent;
    private TextView tv_city_partner;
    private TextView tv_volunteer;
    private TextView tv_talent_value;
    private TextView tv_city_partner_value;
    private TextView tv_volunteer_value;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_identity);
        initSwipeBackView();

        titleText("我的身份");

        tv_talent = findViewById(R.id.tv_talent);
        tv_city_partner = findViewById(R.id.tv_city_partner);
        tv_volunteer = findViewById(R.id.tv_volunteer);
        tv_talent_value = findViewById(R.id.tv_talent_value);
        tv_city_partner_value = findViewById(R.id.tv_city_partner_value);
        tv_volunteer_value = findViewById(R.id.tv_volunteer_value);

        PersonInfoBean mPersonInfoBean = MyFunc.jsonParce(PrefereUtil.getString("userAllData"), PersonInfoBean.class);
        // When parsing yields null, such as when nothing is cached, the talent value keeps its
        // layout text.
        if (mPersonInfoBean != null) {
            tv_talent_value.setText(IntegerStatusTransformUtil.getTalentLevelByInt(mPersonInfoBean.vipTalent));
        }
        tv_talent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click listeners are set whether or not the profile parsed, so the detail
                // screens always stay reachable.
                openActivity(TalentLevelActivity.class);
            }
        });
        tv_city_partner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(CityPartnerActivity.class);
            }
        });
        tv_volunteer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(VolunteerActivity.class);
            }
        });
    }
}
