/*
 * Checks the centered menu dialog using the sex picker on the profile screen. It reads the title
 * and the three items in order, with their text color. It swaps the list through changeData and
 * confirms that the shown adapter follows. It then closes the menu with the close icon and checks
 * that no new dialog appears and the server still holds the old value.
 */
package com.taldetec.yundong.dialog;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.person.PersonInfoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class MenuCenterDialogTest extends AppTestBase {

    @Test
    public void menuShowsItsTitleAndItemsAndTheCloseIconChoosesNothing() throws Exception {
        String token = signIn("13200000040");
        PersonInfoActivity activity = launch(PersonInfoActivity.class);
        activity.findViewById(R.id.tv_sex).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("请选择性别", ((TextView) menu.findViewById(R.id.tv_title)).getText().toString());
        ListView items = (ListView) menu.findViewById(R.id.lv_menu_items);
        // Three choices, in the order checked by the loop below.
        assertEquals(3, items.getAdapter().getCount());
        String[] names = {"保密", "男", "女"};
        for (int i = 0; i < names.length; i++) {
            // Each row is built by the adapter itself, so the text and color are what the list
            // would show.
            TextView name = (TextView) items.getAdapter().getView(i, null, items).findViewById(R.id.tv_name);
            assertEquals(names[i], name.getText().toString());
            assertEquals(activity.getResources().getColor(R.color.text_black), name.getCurrentTextColor());
        }
        ArrayList<MenuCenterDialog.DlgItem> other = new ArrayList<>();
        other.add(new MenuCenterDialog.DlgItem("9", "其他"));
        ((MenuCenterDialog) menu).changeData(other);
        assertEquals(1, items.getAdapter().getCount());

        menu.findViewById(R.id.iv_close).performClick();
        settle();
        assertFalse(menu.isShowing());
        // The latest dialog is still the menu, so closing it opened no confirm or progress dialog.
        assertEquals(menu, ShadowDialog.getLatestDialog());
        JSONObject user = new JSONObject(post("/api/getpersoninfo", token)).getJSONObject("data").getJSONObject("user");
        // The user's sex is still 0 on the server, so nothing was sent.
        assertEquals(0, user.getInt("sex"));
    }
}
