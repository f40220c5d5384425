/*
 * Shared fixture for the market and trade tests. trader registers users on the test server;
 * publish, take and confirm act as those users through the API, and person and myOrder parse the
 * JSON answers. The screen helpers open the market tab or the trade record screen, read rows
 * straight from adapters and the latest dialog, and walk the gallery path for pictures. users is
 * one static counter for all subclasses, so every trader made in this JVM gets a new mobile.
 */
package com.taldetec.yundong.activity.person;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.homepage.HomeFragment03;
import com.taldetec.yundong.activity.homepage.MainActivity;
import com.taldetec.yundong.util.MyConstant;

import org.json.JSONObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/** Market users and screens for the trade tests: mobiles 1360000xxxx, pay password PAY, level 1 by one deposit. */
public abstract class MyTradeRecordTestBase extends AppTestBase {
    /**
     * Every trader gets this pay password, and every trade call sends it.
     */
    protected static final String PAY = "135790";
    /**
     * Counts traders made in this JVM; only ever incremented.
     */
    private static int users = 0;

    /** IMAGE_DIR is fixed at first load but each test gets new external storage: keep it, re-read FileProvider roots. */
    /** Registers a user who may trade and holds the given mili; returns the login answer. */
    protected static String trader(double mili) throws Exception {
        // %04d pads the counter to four digits, so the third trader is 13600000003.
        String mobile = String.format("1360000%04d", ++users);
        String login = registerAndLogin(mobile, "123456", null);
        String token = token(login);
        // An empty current pay password sets the first one; the answer is not checked.
        post("/api/editpaypassword", token, "payPassword", "", "newPayPassword", PAY, "newPayPassword1", PAY);
        // The exchange itself adds 0.4 mili, so trader(50) holds 50.4 in all.
        post("/api/exchangerice", token, "step", "5000", "mili", "0.4");
        // The requested amount is credited directly on the test server.
        server.addMili(mobile, mili);
        return login;
    }

    protected static String token(String login) throws Exception {
        return new JSONObject(login).getString("access_token");
    }

    protected static String mobile(String login) throws Exception {
        return new JSONObject(login).getString("account");
    }

    protected static JSONObject person(String login) throws Exception {
        return new JSONObject(post("/api/getpersoninfo", token(login))).getJSONObject("data").getJSONObject("user");
    }

    /** Server-side set-up as that user: publish type 1 buy / 2 sell; take 1 buy from / 2 sell to; confirm 1 paid / 2 received. */
    protected static void publish(String login, int type, String price, int num) throws Exception {
        String r = post("/api/publishsellbuy", token(login), "type", "" + type, "price", price, "num", "" + num,
                "payPassword", PAY);
        // A failed publish fails the test at once with the server's full answer, instead of
        // surfacing later as a missing row.
        if (!new JSONObject(r).getBoolean("success")) {
            throw new AssertionError(r);
        }
    }

    /**
     * Only the first record of that type is returned, so callers rely on the order they just made
     * being listed first; an empty list throws JSONException.
     */
    protected static JSONObject myOrder(String login, int type) throws Exception {
        return new JSONObject(post("/api/getmytrade", token(login), "type", "" + type)).getJSONObject("data")
                .getJSONArray("records").getJSONObject(0);
    }

    protected static void take(String login, JSONObject order, int type) throws Exception {
        // Unlike publish, the answer of a take is not checked.
        post("/api/sellbuytrade", token(login), "id", order.getString("id"), "belongUserId",
                order.getString("belongUserId"), "payPassword", PAY, "type", "" + type);
    }

    protected static HomeFragment03 openMarket() {
        MainActivity main = launch(MainActivity.class);
        ((RadioGroup) main.findViewById(R.id.home_menu)).getChildAt(2).performClick();
        passTime(600);
        return main.mHomeFragment03;
    }

    protected static MyTradeRecordActivity trades(int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTradeRecordActivity.class);
        // currIndex picks the tab the screen opens on, 0 to 3.
        MyTradeRecordActivity activity = launch(MyTradeRecordActivity.class, intent.putExtra("currIndex", tab));
        passTime(600);
        return activity;
    }

    protected static ListView tradeList(MyTradeRecordActivity activity, int tab) {
        // The four lists are private fields with suffixes 1 to 4, so tab index 0 maps to
        // listview_data_layout_1.
        return ReflectionHelpers.getField(activity, "listview_data_layout_" + (tab + 1));
    }

    /** The next screen the app asked for of that class, or null. */
    protected static Intent started(Class<?> cls) {
        // Intents are taken in order until one matches; those skipped are consumed and can't be
        // read by a later call.
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                return next;
            }
        }
        return null;
    }

    protected static void confirm(String login, JSONObject order, int type) throws Exception {
        post("/api/confirmpaymytrade", token(login), "id", order.getString("id"), "type", "" + type,
                "payPassword", PAY, "path", type == 1 ? server.baseUrl() + "/upload/proof.png" : "");
    }

    /** With the camera allowed, taps the picture area, chooses the gallery and picks a small picture there. */
    protected static void pickPicture(Activity activity, View picture) throws Exception {
        // Camera is granted first, so the click shows the chooser dialog rather than the
        // permission tip.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        picture.performClick();
        dialog().findViewById(R.id.btn_gallary).performClick();
        File file = new File(MyConstant.IMAGE_DIR, "picked.png");
        // IMAGE_DIR may not exist yet in this test's storage, so its folders are made before the
        // 40×30 PNG is written.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The gallery request is answered with RESULT_OK and the file uri, as a gallery app would;
        // settle runs the work that follows.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
    }

    protected static View row(ListView list, int position) {
        // A fresh row is built with no recycled view, so rows are readable even when the list has
        // not laid them out.
        return list.getAdapter().getView(position, null, list);
    }

    protected static String text(Object in, int id) {
        // The search root must be a Dialog or a View, and the id must be a TextView; anything else
        // throws ClassCastException.
        View v = in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Types one character at a time, as a keyboard would. */
    protected static void typeKeys(TextView field, String keys) {
        // Appending each character separately fires text watchers once per key, unlike a single
        // setText.
        for (char c : keys.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }
}
