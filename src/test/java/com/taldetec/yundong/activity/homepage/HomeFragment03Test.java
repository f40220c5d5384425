package com.taldetec.yundong.activity.homepage;

import android.widget.RadioGroup;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.person.MyTradeRecordTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HomeFragment03Test extends MyTradeRecordTestBase {

    @Test
    public void explore() throws Exception {
        String seller = trader(100);
        System.out.println("PUB " + publish(seller, 2, "0.50", 10));
        String me = trader(100);
        use(me);
        MainActivity main = launch(MainActivity.class);
        ((RadioGroup) main.findViewById(R.id.home_menu)).getChildAt(2).performClick();
        settle();
        passTime(600);
        HomeFragment03 f = main.mHomeFragment03;
        System.out.println("STAT " + f.tv_current_value.getText() + " " + f.tv_history_highest.getText() + " list2=" + f.mTradeOrderList_02.size());
        System.out.println("TIME " + System.currentTimeMillis());
    }
}
