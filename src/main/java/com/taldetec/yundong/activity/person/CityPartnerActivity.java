/*
 * Shows the city partner screen: it sets the layout, enables swipe-back and sets the title, with
 * no other behaviour.
 */
package com.taldetec.yundong.activity.person;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.SwipeBackActivity;

public class CityPartnerActivity extends SwipeBackActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_city_partner);
        initSwipeBackView();
        titleText("城市合伙人");
    }
}
