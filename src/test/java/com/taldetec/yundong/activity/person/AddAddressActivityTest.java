/*
 * Tests adding and editing a delivery address. The area comes from a three-wheel popup, whose
 * rendering is checked by drawing it into a bitmap. The chosen area then shows on the screen, and
 * the save lands on the server. The list helpers from MyAddressActivityTest seed and read the
 * server's addresses. Validation runs in order: phone, then area, then detail.
 */
package com.taldetec.yundong.activity.person;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.PopupWindow;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;
import com.taldetec.yundong.view.wheelview.view.wheelview.MyWheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static com.taldetec.yundong.activity.person.MyAddressActivityTest.addAddress;
import static com.taldetec.yundong.activity.person.MyAddressActivityTest.addresses;
import static com.taldetec.yundong.activity.person.MyAddressActivityTest.openList;
import static com.taldetec.yundong.activity.person.MyAddressActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics makes draw produce real pixels, which drawsItsCurrentRow needs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddAddressActivityTest extends AppTestBase {

    /** Whether the wheel draws dark text across its middle, where its current row reads. */
    private static boolean drawsItsCurrentRow(View wheel) {
        Bitmap bitmap = Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888);
        // A white background means any dark pixel must come from what the wheel drew.
        bitmap.eraseColor(Color.WHITE);
        wheel.draw(new Canvas(bitmap));
        // Scans the 17 rows from height/2-8 to height/2+8 across the full width.
        for (int y = bitmap.getHeight() / 2 - 8; y <= bitmap.getHeight() / 2 + 8; y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // A red channel below 0x80 counts as dark text; white has 0xFF.
                if (Color.red(bitmap.getPixel(x, y)) < 0x80) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Opens the area wheel, checks that each wheel shows a name in its middle, turns the province/city/district
     * wheels to the given rows (-1 leaves one), and confirms.
     */
    private static void chooseArea(AddAddressActivity activity, int province, int city, int district) {
        activity.findViewById(R.id.tv_choose_address).performClick();
        settle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View wheels = popup.getContentView();
        // ids and rows are parallel arrays in province, city, district order.
        int[] ids = {R.id.wheel_choose_province, R.id.wheel_choose_city, R.id.wheel_choose_district};
        int[] rows = {province, city, district};
        for (int i = 0; i < 3; i++) {
            assertTrue(drawsItsCurrentRow(wheels.findViewById(ids[i])));
            if (rows[i] >= 0) {
                ((MyWheelView) wheels.findViewById(ids[i])).setCurrentItem(rows[i]);
            }
        }
        // Confirming has to close the popup, and the chosen area is then written into the screen.
        wheels.findViewById(R.id.wheel_choose_confirm).performClick();
        assertFalse(popup.isShowing());
    }

    private static void save(AddAddressActivity activity, String name, String phone, String detail) {
        type(activity, R.id.et_name, name);
        type(activity, R.id.et_phone, phone);
        type(activity, R.id.et_detail_address, detail);
        // Settle lets a save request finish before callers check the finish state or the server.
        activity.findViewById(R.id.tv_save).performClick();
        settle();
    }

    @Test
    public void newAddressTakesTheAreaFromTheWheelAndIsSaved() throws Exception {
        String token = signIn("13500001001");
        AddAddressActivity activity = launch(AddAddressActivity.class);
        // Leaving every wheel as it is confirms the defaults, 广东省,惠州,惠城区.
        chooseArea(activity, -1, -1, -1);
        assertEquals("广东省,惠州,惠城区", text(activity, R.id.tv_choose_address));
        // Province row 2 with district row 2 gives 湖南省,长沙,岳麓区, which is also what the server
        // stores.
        chooseArea(activity, 2, -1, 2);
        assertEquals("湖南省,长沙,岳麓区", text(activity, R.id.tv_choose_address));
        save(activity, "王五", "13812345678", "麓山路8号");
        assertTrue(activity.isFinishing());
        JSONObject saved = addresses(token).getJSONObject(0);
        assertEquals("王五", saved.getString("consignee"));
        assertEquals("13812345678", saved.getString("phone"));
        assertEquals("湖南省,长沙,岳麓区", saved.getString("area"));
        assertEquals("麓山路8号", saved.getString("address"));
    }

    @Test
    public void missingOrWrongFieldsAreRefusedInOrder() throws Exception {
        String token = signIn("13500001002");
        AddAddressActivity activity = launch(AddAddressActivity.class);
        // A ten-digit phone is refused first, and the area is checked before the detail. No
        // address reaches the server.
        save(activity, "王五", "1381234567", "麓山路8号");
        assertEquals("请填写正确的手机号码", lastToast());
        save(activity, "王五", "13812345678", "麓山路8号");
        assertEquals("请选择所在地区", lastToast());
        chooseArea(activity, -1, -1, -1);
        save(activity, "王五", "13812345678", "");
        assertEquals("请填写详细地址", lastToast());
        assertFalse(activity.isFinishing());
        assertEquals(0, addresses(token).length());
    }

    @Test
    public void editFromTheListStartsAtTheOldAreaAndUpdatesThatAddress() throws Exception {
        String token = signIn("13500001003");
        addAddress(token, "张三", "广东省,深圳,南山区");
        MyAddressActivity list = openList();
        // The edit button on the first row starts this screen with that address, which fills the
        // fields.
        row(list, 0).findViewById(R.id.layout_edit).performClick();
        AddAddressActivity activity = launch(AddAddressActivity.class, nextStarted());
        assertEquals("张三", text(activity, R.id.et_name));
        assertEquals("广东省,深圳,南山区", text(activity, R.id.tv_choose_address));
        // District row 2 under 深圳 gives 宝安区.
        chooseArea(activity, -1, -1, 2);
        assertEquals("广东省,深圳,宝安区", text(activity, R.id.tv_choose_address));
        save(activity, "张三丰", "13912345678", "科技园1号");
        assertTrue(activity.isFinishing());
        JSONArray all = addresses(token);
        // Still one address, so editing replaced the seeded one rather than adding another.
        assertEquals(1, all.length());
        assertEquals("张三丰", all.getJSONObject(0).getString("consignee"));
        assertEquals("广东省,深圳,宝安区", all.getJSONObject(0).getString("area"));
    }
}
