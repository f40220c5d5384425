/*
 * Tests that a contact row's option opens the lend-out screen, and that both of its actions only
 * show the "敬请期待" tip dialog.
 */
package com.taldetec.yundong.activity.other;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;
import com.taldetec.yundong.adapter.ConnectAdapter;
import com.taldetec.yundong.bean.ConnectBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

public class LendOutActivityTest extends AppTestBase {

    private static String tip(LendOutActivity activity) {
        // Reads the text of the activity's tip dialog; the dialog must already exist.
        return ((TextView) activity.mTipDialog.findViewById(R.id.tv_tip)).getText().toString();
    }

    @Test
    public void lendingRowOpensLendOutWhoseButtonsArePlaceholders() {
        // A plain activity hosts the adapter so a row can be inflated and clicked without the
        // contact list screen.
        Activity host = Robolectric.setupActivity(Activity.class);
        ConnectBean bean = new ConnectBean();
        new ConnectAdapter(host, Collections.singletonList(bean)).getView(0, null, new FrameLayout(host))
                .findViewById(R.id.tv_option).performClick();
        Intent next = nextStarted();
        assertEquals(LendOutActivity.class.getName(), next.getComponent().getClassName());

        LendOutActivity activity = launch(LendOutActivity.class, next);
        assertEquals("出借", text(activity, R.id.tv_title));
        // The open button and the title's right text both give the same tip and start nothing
        // else.
        activity.findViewById(R.id.btn_open).performClick();
        assertEquals("敬请期待", tip(activity));
        activity.findViewById(R.id.title_right_txt).performClick();
        assertEquals("敬请期待", tip(activity));
    }
}
