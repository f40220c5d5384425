/*
 * Checks the dialog for buying a piece of equipment with mili from the home tab. The test gives
 * the user 100 mili, opens the dialog for the first item in the equipment grid and steps the
 * quantity. It then confirms twice: first over the ownership limit, which is refused, then within
 * it, which is accepted. `confirm` covers the two-step confirmation, where OK opens a second tip
 * dialog that must be accepted too.
 */
package com.taldetec.yundong.dialog;

import android.app.Dialog;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.homepage.HomeFragment01;
import com.taldetec.yundong.activity.homepage.HomeTestBase;
import com.taldetec.yundong.activity.homepage.MainActivity;
import com.taldetec.yundong.util.PrefereUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EquipConvertDialogTest extends HomeTestBase {

    private static void confirm(Dialog dialog) {
        // OK does not buy at once; it opens a tip dialog that has to be accepted.
        click(dialog.findViewById(R.id.btn_ok));
        // The tip is the newest dialog, shown above the convert dialog.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("确认进行兑换吗？", text(tip, R.id.tv_tip));
        click(tip.findViewById(R.id.btn_ok));
    }

    private static String text(Dialog dialog, int id) {
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void chosenEquipmentIsBoughtWithMiliInTheChosenQuantity() throws Exception {
        signIn("13700000021");
        server.addMili("13700000021", 100);
        clockAt(12);
        MainActivity main = startMain();
        HomeFragment01 home = main.mHomeFragment01;
        item(home.gridview_data_layout_02, 0).performClick();
        click(home.tv_equip_option);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof EquipConvertDialog);
        assertEquals("新手跑鞋", text(dialog, R.id.tv_equip_name));
        assertEquals("所需米粒：10", text(dialog, R.id.tv_need_mili));
        assertEquals("最多同时使用2个装备", text(dialog, R.id.tv_tips));
        // The count starts at 1 and does not go below it.
        click(dialog.findViewById(R.id.tv_subtract));
        assertEquals("1", text(dialog, R.id.tv_buy_count));
        click(dialog.findViewById(R.id.tv_add));
        assertEquals("2", text(dialog, R.id.tv_buy_count));

        // one is owned already (the sign-up gift), so two more break the limit of two
        confirm(dialog);
        // The refusal keeps the dialog open with the count still at 2.
        assertEquals("该装备最多同时拥有2件", lastToast());
        assertTrue(dialog.isShowing());

        click(dialog.findViewById(R.id.tv_subtract));
        confirm(dialog);
        assertEquals("兑换成功", lastToast());
        assertFalse(dialog.isShowing());
        // One piece at 10 mili leaves 100 − 10 = 90.
        assertEquals("90.0000", home.tv_total_mili_value.getText().toString());
        assertEquals(8000, PrefereUtil.getInt("maxBuyCoatStepValue", 0));
    }
}
