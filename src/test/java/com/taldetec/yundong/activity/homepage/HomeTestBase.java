/*
 * Base for main-screen tests that need motion input. startMain registers gyroscope, accelerometer
 * and step-counter sensors, binds the activity to a real step-service instance that the test
 * keeps, and brings the main activity up. sense and walk then feed sensor events to it. clockAt
 * shifts the default time zone so local time lands on a chosen hour, and the after hook puts the
 * zone back.
 */
package com.taldetec.yundong.activity.homepage;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.AdapterView;

import com.taldetec.yundong.AppTestBase;
import com.today.step.lib.TodayStepService;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.TimeZone;

import static org.robolectric.Shadows.shadowOf;

/** Opens the main screen with the phone's motion sensors and the step service up, as the system would. */
public abstract class HomeTestBase extends AppTestBase {
    /**
     * Captured once when the class loads, so every test's zone change is undone to the same
     * starting zone.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();
    protected TodayStepService stepService;
    protected SensorManager sensors;
    protected ActivityController<MainActivity> mainController;

    /** Moves the local clock to hh:30 today (the step rules depend on the hour). */
    protected static void clockAt(int hour) {
        // Minutes since UTC midnight, from 0 to 1439.
        int utcMinute = (int) (System.currentTimeMillis() / 60000 % 1440);
        // Wanted local minute minus current UTC minute, wrapped into -720..719: add 2160 (1440 +
        // 720), take mod 1440, subtract 720. At 10:00 UTC (600) for hour 12: 720+30-600+2160 =
        // 2310, 2310 % 1440 = 870, 870-720 = 150, so GMT+02:30 and local 12:30. Hour 0 at the same
        // moment gives -570, GMT-09:30, local 00:30.
        int offset = (hour * 60 + 30 - utcMinute + 2160) % 1440 - 720;
        // Builds a custom zone id such as GMT+02:30 from the sign, hours and minutes of the
        // offset.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+",
                Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }

    @After
    public void restoreClock() {
        TimeZone.setDefault(ZONE);
    }

    protected MainActivity startMain() {
        Application app = RuntimeEnvironment.getApplication();
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Without these shadow sensors getDefaultSensor would find nothing, and sense() would have
        // no sensor to send events for.
        for (int type : new int[]{Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_STEP_COUNTER}) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
        stepService = Robolectric.buildService(TodayStepService.class).create().get();
        // Answers bindService calls for the step service's component with this instance's binder,
        // so the activity and the test share one service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TodayStepService.class),
                stepService.onBind(null));
        // setup brings the activity up to resumed and visible before startup work is allowed to
        // settle.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        passTime(600);
        return mainController.get();
    }

    protected void sense(int type, float... values) {
        Sensor sensor = sensors.getDefaultSensor(type);
        // Delivers one event with the given values and a fixed timestamp of 1 to the listeners
        // registered for that sensor.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).setTimestamp(1).build(), sensor);
    }

    /** The phone's step counter moves on by steps; the screen polls the service every 4 s. */
    protected void walk(int steps) {
        // The first reading sets a base of 10000, so the second differs from it by exactly the
        // given number of steps.
        sense(Sensor.TYPE_STEP_COUNTER, 10000);
        sense(Sensor.TYPE_STEP_COUNTER, 10000 + steps);
        passTime(4000);
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    protected static void click(View view) {
        view.performClick();
        settle();
    }

    /** Row view of an adapter list as the list itself would make it. */
    protected static View item(AdapterView<?> list, int position) {
        // Passing no convertView makes the adapter build a fresh row.
        return list.getAdapter().getView(position, null, list);
    }
}
