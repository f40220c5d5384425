/*
 * Checks that confirming on the borrow-request screen only shows the "敬请期待" tip dialog.
 */
package com.taldetec.yundong.activity.other;

import android.widget.TextView;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RequestBorrowActivityTest extends AppTestBase {

    @Test
    public void confirmingARequestIsAPlaceholder() {
        RequestBorrowActivity activity = launch(RequestBorrowActivity.class);
        assertEquals("求借", text(activity, R.id.tv_title));
        activity.findViewById(R.id.btn_ok).performClick();
        assertTrue(activity.mTipDialog.isShowing());
        assertEquals("敬请期待", ((TextView) activity.mTipDialog.findViewById(R.id.tv_tip)).getText().toString());
    }
}
