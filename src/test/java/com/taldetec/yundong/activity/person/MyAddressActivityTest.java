/*
 * Robolectric tests of the address book screen, plus static helpers other tests import to seed and
 * read addresses. Addresses are added through /api/addeditmyaddress and read back through
 * /api/getmyaddress, so screen actions are checked on the rows and, where it matters, on the
 * server too. The tests cover list order and formatting, moving the default with a row checkbox,
 * deleting after confirmation, and refilling an empty list on resume. They also cover opening the
 * add or edit form, and picking mode, where choosing a default returns that address to the caller.
 */
package com.taldetec.yundong.activity.person;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;
import com.taldetec.yundong.bean.AddressBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static com.taldetec.yundong.activity.person.SetActivityTest.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyAddressActivityTest extends AppTestBase {

    static JSONArray addresses(String token) throws Exception {
        // Reads page 1 of the server's list, up to ten records.
        return new JSONObject(post("/api/getmyaddress", token, "current", "1", "size", "10"))
                .getJSONObject("data").getJSONArray("records");
    }

    static void addAddress(String token, String name, String area) throws Exception {
        // Every seeded address shares one phone and street, so rows differ only by name and area;
        // area parts are comma-separated.
        post("/api/addeditmyaddress", token, "consignee", name, "phone", "13912345678", "area", area, "address", "江北大道1号");
    }

    static MyAddressActivity openList() {
        MyAddressActivity activity = launch(MyAddressActivity.class);
        passTime(500);
        return activity;
    }

    static View row(MyAddressActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.listview_data_layout);
        // Builds a fresh view each call, so it reflects the adapter's current data rather than a
        // view read earlier.
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean isDefault(MyAddressActivity activity, int position) {
        return ((CheckBox) row(activity, position).findViewById(R.id.cb_set_default)).isChecked();
    }

    @Test
    public void listShowsAddressesAndDefaultMovesAndDeleteAsksFirst() throws Exception {
        String token = signIn("13500000901");
        addAddress(token, "李四", "湖南省,长沙,岳麓区");
        addAddress(token, "张三", "广东省,惠州,惠城区");
        MyAddressActivity activity = openList();
        ListView list = (ListView) activity.findViewById(R.id.listview_data_layout);
        assertEquals(2, list.getAdapter().getCount());
        View first = row(activity, 0);
        // The address added last comes first.
        assertEquals("张三", rowText(first, R.id.tv_name));
        assertEquals("13912345678", rowText(first, R.id.tv_phone));
        // Area parts and street are joined without separators: 广东省,惠州,惠城区 with 江北大道1号 gives
        // 广东省惠州惠城区江北大道1号.
        assertEquals("广东省惠州惠城区江北大道1号", rowText(first, R.id.tv_address));
        assertFalse(isDefault(activity, 0));
        // The first address added holds the default.
        assertTrue(isDefault(activity, 1));

        // Ticking the first row's checkbox moves the default; status 1 on the server's first
        // record confirms it.
        first.findViewById(R.id.cb_set_default).performClick();
        settle();
        assertTrue(isDefault(activity, 0));
        assertFalse(isDefault(activity, 1));
        assertEquals(1, addresses(token).getJSONObject(0).getInt("status"));

        // The row is rebuilt because first was made before the change; ticking the current default
        // only toasts and keeps it.
        row(activity, 0).findViewById(R.id.cb_set_default).performClick();
        assertEquals("该地址已经是默认的啦", lastToast());
        assertTrue(isDefault(activity, 0));

        // Delete asks first; only OK in the tip dialog deletes, leaving one address in both the
        // list and the server.
        row(activity, 1).findViewById(R.id.layout_delete).performClick();
        assertEquals("确定要删除该地址吗？", tip());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        settle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("张三", rowText(row(activity, 0), R.id.tv_name));
        assertEquals(1, addresses(token).length());
    }

    @Test
    public void emptyListFillsOnReturnAndRowsOpenTheFormForEditOrAdd() throws Exception {
        String token = signIn("13500000902");
        // A controller is kept so the test can pause and resume the screen.
        ActivityController<MyAddressActivity> controller = Robolectric.buildActivity(MyAddressActivity.class).setup();
        MyAddressActivity activity = controller.get();
        passTime(500);
        // With no addresses the empty page replaces the list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.null_data_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.listview_data_layout).getVisibility());
        activity.findViewById(R.id.title_right_txt).performClick();
        Intent add = nextStarted();
        assertEquals(AddAddressActivity.class.getName(), add.getComponent().getClassName());
        // Adding opens the form without an mAddressBean extra; editing passes one.
        assertNull(add.getSerializableExtra("mAddressBean"));

        // The address is added while the screen is paused, so only a reload on resume can show it.
        controller.pause();
        addAddress(token, "张三", "广东省,惠州,惠城区");
        controller.resume();
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.listview_data_layout).getVisibility());
        row(activity, 0).findViewById(R.id.layout_edit).performClick();
        Intent edit = nextStarted();
        assertEquals(AddAddressActivity.class.getName(), edit.getComponent().getClassName());
        // The edit intent carries the bean of the server's record, matched by id.
        assertEquals(addresses(token).getJSONObject(0).getString("id"), ((AddressBean) edit.getSerializableExtra("mAddressBean")).id);
    }

    @Test
    public void pickingModeHandsTheNewDefaultAddressBackToTheCaller() throws Exception {
        String token = signIn("13500000903");
        addAddress(token, "李四", "湖南省,长沙,岳麓区");
        addAddress(token, "张三", "广东省,惠州,惠城区");
        Activity caller = Robolectric.setupActivity(Activity.class);
        MyAddressActivity.launche(caller, true);
        // launche with true starts the screen for a result with REQUEST_SELECT_ADDRESS.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(MyAddressActivity.REQUEST_SELECT_ADDRESS, started.requestCode);
        // The captured intent is replayed so the screen runs in picking mode.
        MyAddressActivity activity = launch(MyAddressActivity.class, started.intent);
        passTime(500);
        // In picking mode, setting a default closes the screen with RESULT_OK and the chosen
        // consignee's name.
        row(activity, 0).findViewById(R.id.cb_set_default).performClick();
        settle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("张三", shadowOf(activity).getResultIntent().getStringExtra("name"));
    }
}
