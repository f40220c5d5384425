/*
 * Tests the main screen through HomeTestBase. It covers what resume loads into preferences and the
 * home tab, and the redirect to login when no one is signed in. It also covers tab switching, the
 * two-press back exit, and steps counted from the step service plus gyroscope shakes and seconds
 * held in landscape. Further tests cover the midnight-to-one pause, which pages a recreated screen
 * keeps, and that destroying it unbinds the service and stops its timed work.
 */
package com.taldetec.yundong.activity.homepage;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.login.LoginActivity;
import com.taldetec.yundong.util.PrefereUtil;
import com.today.step.lib.ISportStepInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends HomeTestBase {

    @Test
    public void resumeLoadsPersonRateAndTheWomanPictureOfTheEquipmentLevel() throws Exception {
        String token = signIn("13700000001");
        // Gender 2 on the server is what selects the women's picture checked at the end.
        post("/api/editinfo", token, "gender", "2");
        // 12:30 local keeps the run outside the midnight-to-one rules.
        clockAt(12);
        MainActivity main = startMain();
        // Resume stores the signed-in user's data under userAllData.
        assertTrue(PrefereUtil.getString("userAllData").contains("13700000001"));
        assertEquals("LV0", text(main, R.id.tv_level_value));
        assertEquals("0.0000", text(main, R.id.tv_total_mili_value));
        assertEquals(4000, PrefereUtil.getInt("maxBuyCoatStepValue", 0));
        assertEquals(0.4f, PrefereUtil.getFloat("miliNumValue", 0), 0.0001f);
        assertFalse(shown(main.mHomeFragment01.tv_notice_tips));
        // the equipment list picks the highest level (3) and the home picture follows it
        assertEquals(3, PrefereUtil.getInt("localEquipLevel", -1));
        assertTrue(PrefereUtil.getString("localMainGif").endsWith("/img/coat_women_3.gif"));
    }

    @Test
    public void signedOutUserIsSentToLogin() {
        MainActivity main = launch(MainActivity.class);
        // With no sign-in, the screen starts login with a tips extra and finishes itself.
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("登录已失效", next.getStringExtra("tips"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void tabsAreShownAndHiddenAndBackTwiceLeaves() throws Exception {
        signIn("13700000002");
        MainActivity main = startMain();
        RadioGroup menu = (RadioGroup) main.findViewById(R.id.home_menu);
        // click() settles, so the fragment transaction has run before visibility is checked.
        click(menu.getChildAt(2));
        assertTrue(main.mHomeFragment03.isVisible());
        assertTrue(main.mHomeFragment01.isHidden());
        assertEquals(menu.getChildAt(2).getId(), menu.getCheckedRadioButtonId());
        click(menu.getChildAt(0));
        assertTrue(main.mHomeFragment01.isVisible());
        assertTrue(main.mHomeFragment03.isHidden());

        // The first back press only shows a toast; the second finishes the screen.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void stepsAreTheServiceStepsPlusShakesAndLandscapeSeconds() throws Exception {
        signIn("13700000003");
        clockAt(12);
        MainActivity main = startMain();
        walk(1200);
        assertEquals("1200", text(main, R.id.tv_step_count));
        // A gyroscope reading of (1, 1, 0) counts as one shake and adds a step on top of the
        // service's count. sensorSteps counts only such sensor-made steps, hence 1 and not 1201.
        sense(Sensor.TYPE_GYROSCOPE, 1f, 1f, 0f);
        assertEquals("1201", text(main, R.id.tv_step_count));
        assertEquals(1, sensorSteps());
        // A weak gyroscope reading adds nothing. Gravity of 9.6 along x on the accelerometer marks
        // landscape, which adds a step after 100 ms and another after each further second.
        sense(Sensor.TYPE_GYROSCOPE, 0.2f, 0.2f, 0.2f);
        sense(Sensor.TYPE_ACCELEROMETER, 9.6f, 0.2f, 0f);
        passTime(100);
        assertEquals("1202", text(main, R.id.tv_step_count));
        passTime(1000);
        assertEquals("1203", text(main, R.id.tv_step_count));
        // Gravity along y ends landscape, so four more seconds add nothing. The 3 sensor steps are
        // one shake plus two landscape steps.
        sense(Sensor.TYPE_ACCELEROMETER, 0.3f, 9.6f, 0f);
        passTime(4000);
        assertEquals("1203", text(main, R.id.tv_step_count));
        assertEquals(3, sensorSteps());
    }

    @Test
    public void fromMidnightToOneShakesAreIgnoredAndTheNoticeShowsOnce() throws Exception {
        signIn("13700000004");
        // 00:30 local falls in the window where shakes make no steps.
        clockAt(0);
        MainActivity main = startMain();
        sense(Sensor.TYPE_GYROSCOPE, 1f, 1f, 0f);
        // The count is shown padded to four digits.
        assertEquals("0000", text(main, R.id.tv_step_count));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("0点至1点不支持计步产生米粒哦", ((TextView) dialog.findViewById(R.id.tv_tip)).getText().toString());
        assertEquals("温馨提示：0点至1点不支持计步产生米粒哦", main.mHomeFragment01.tv_notice_tips.getText().toString());
        dialog.dismiss();
        // The tip dialog appears only once: a second shake after dismissing leaves it closed.
        sense(Sensor.TYPE_GYROSCOPE, 1f, 1f, 0f);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, sensorSteps());
    }

    @Test
    public void recreatedMainHoldsOnlyItsFirstPage() throws Exception {
        signIn("13700000005");
        MainActivity main = startMain();
        click(((RadioGroup) main.findViewById(R.id.home_menu)).getChildAt(2));
        // recreate tears down and rebuilds the activity on the same controller with its saved
        // state.
        main = mainController.recreate().get();
        settle();
        List<Fragment> pages = new ArrayList<>();
        // Only fragments placed in the content container count as pages.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.content) {
                pages.add(fragment);
            }
        }
        // After recreation exactly one page, the first tab, is held and shown, although tab three
        // was active before.
        assertEquals(Collections.<Fragment>singletonList(main.mHomeFragment01), pages);
        assertTrue(main.mHomeFragment01.isVisible());
    }

    @Test
    public void destroyedMainUnbindsTheStepServiceAndStopsItsLoops() throws Exception {
        signIn("13700000006");
        clockAt(12);
        MainActivity main = startMain();
        // Walking and landscape start the screen's timed work, so the checks below can see it
        // stopped.
        walk(10);
        sense(Sensor.TYPE_ACCELEROMETER, 9.6f, 0.2f, 0f);
        passTime(100);
        mainController.pause().stop().destroy();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
        // The handlers and timer task are read by field name through reflection, so renaming those
        // fields breaks this test.
        assertFalse(ReflectionHelpers.<Handler>getField(main, "mDelayHandler").hasMessages(0));
        assertFalse(ReflectionHelpers.<Handler>getField(main, "mHandler")
                .hasCallbacks(ReflectionHelpers.<Runnable>getField(main, "mTimerTask")));
    }

    private int sensorSteps() throws Exception {
        // Reads, through the service's AIDL interface, the steps made from sensor events.
        return ISportStepInterface.Stub.asInterface(stepService.onBind(null)).getCurrentTimeSensorStep();
    }
}
