/*
 * Checks the tip dialog in its one-button form, opened from the contact detail screen. The OK
 * button reads "知道了" and the cancel button and divider are hidden. A long press on the tip text
 * copies it to the clipboard and shows a toast but leaves the dialog open, and OK then closes it.
 */
package com.taldetec.yundong.dialog;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.person.ConnectDetailActivity;
import com.taldetec.yundong.bean.ConnectBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TipDialogTest extends AppTestBase {

    @Test
    public void oneButtonTipHidesCancelALongPressCopiesItsTextAndOkCloses() {
        ConnectBean bean = new ConnectBean();
        // Type 1 is the bean value used to open the detail screen for this case.
        bean.type = 1;
        ConnectDetailActivity.launche(Robolectric.setupActivity(Activity.class), bean);
        // launche only starts an intent, so the screen is built from the intent it started.
        ConnectDetailActivity activity = launch(ConnectDetailActivity.class, nextStarted());
        // The activity's own cancel button opens the dialog and keeps it in mTipDialog.
        activity.findViewById(R.id.btn_cancel).performClick();
        TipDialog tip = activity.mTipDialog;
        assertTrue(tip.isShowing());
        assertEquals("知道了", ((TextView) tip.findViewById(R.id.btn_ok)).getText().toString());
        assertEquals(View.GONE, tip.findViewById(R.id.btn_cancel).getVisibility());
        assertEquals(View.GONE, tip.findViewById(R.id.tip_line).getVisibility());

        // performLongClick returns true only when a long-click handler consumed the press.
        assertTrue(tip.findViewById(R.id.tv_tip).performLongClick());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the tip's text, here "取消".
        assertEquals("取消", clipboard.getText().toString());
        assertEquals("复制成功！", lastToast());
        // Copying does not close the dialog.
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.btn_ok).performClick();
        assertFalse(tip.isShowing());
    }
}
