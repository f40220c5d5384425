// Stand-in for TodayStepCounter's TodayStepService (com.today.step.lib), which is not served: a
// Service that counts today's steps from the step-counter sensor and keeps them, with the
// app-pushed sensor steps, in its SharedPreferences; both start again at 0 on a new day. Its ongoing
// notification shows today's steps, and tapping it broadcasts to the app's BaseClickBroadcast receiver.
package com.today.step.lib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Binding hands out a binder whose three calls, like each sensor event, run checkNewDay first, so
 * the daily reset happens on the first access of a new day, not at midnight. onCreate opens the
 * preferences, registers for the step counter when the device has one, creates the notification
 * channel, works out the click intent once and posts the first notification. Sensor events and
 * manualUpdateSensorStep write to the preferences and then repost the notification with the sum of
 * both counts. onStartCommand returns START_STICKY, so the system may restart the service after
 * killing it. The last raw counter reading is not cleared by the daily reset.
 */
public class TodayStepService extends Service implements SensorEventListener {
    private static final String SP_NAME = "today_step_service";
    private static final String KEY_DAY = "day";
    private static final String KEY_STEP = "today_step";
    private static final String KEY_SENSOR_STEP = "sensor_step";
    private static final String KEY_LAST_COUNTER = "last_counter";
    private static final String CHANNEL = "today_step";
    private static final int NOTIFY_ID = 1000;

    private SharedPreferences sp;
    private SensorManager sensorManager;
    private NotificationManager notificationManager;
    private PendingIntent click;

    private final ISportStepInterface.Stub binder = new ISportStepInterface.Stub() {
        @Override
        public int getCurrentTimeSportStep() {
            checkNewDay();
            return sp.getInt(KEY_STEP, 0);
        }

        @Override
        public int getCurrentTimeSensorStep() {
            checkNewDay();
            return sp.getInt(KEY_SENSOR_STEP, 0);
        }

        @Override
        public void manualUpdateSensorStep(int step) {
            checkNewDay();
            sp.edit().putInt(KEY_SENSOR_STEP, step).apply();
            showNotification();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        sp = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL, "计步", NotificationManager.IMPORTANCE_LOW));
        click = clickIntent();
        showNotification();
    }

    /** The library names as the notification's click target the app's receiver that extends BaseClickBroadcast. */
    private PendingIntent clickIntent() {
        Intent click = new Intent();
        try {
            ActivityInfo[] receivers = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_RECEIVERS).receivers;
            for (int i = 0; receivers != null && i < receivers.length; i++) {
                if (BaseClickBroadcast.class.isAssignableFrom(Class.forName(receivers[i].name))) {
                    click.setClassName(this, receivers[i].name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return PendingIntent.getBroadcast(this, 0, click, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void showNotification() {
        Notification notification = new Notification.Builder(this, CHANNEL)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText("今日步数：" + (sp.getInt(KEY_STEP, 0) + sp.getInt(KEY_SENSOR_STEP, 0)))
                .setOngoing(true)
                .setContentIntent(click)
                .build();
        notificationManager.notify(NOTIFY_ID, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        super.onDestroy();
    }

    /**
     * The sensor gives the steps since boot; today's count grows by the difference from the last
     * reading (or by the whole reading after a reboot, when the counter starts again).
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_STEP_COUNTER) {
            return;
        }
        checkNewDay();
        int counter = (int) event.values[0];
        int last = sp.getInt(KEY_LAST_COUNTER, -1);
        int add;
        if (last < 0) {
            add = 0;
        } else if (counter < last) {
            add = counter;
        } else {
            add = counter - last;
        }
        sp.edit().putInt(KEY_LAST_COUNTER, counter).putInt(KEY_STEP, sp.getInt(KEY_STEP, 0) + add).apply();
        showNotification();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void checkNewDay() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        if (!today.equals(sp.getString(KEY_DAY, null))) {
            sp.edit().putString(KEY_DAY, today).putInt(KEY_STEP, 0).putInt(KEY_SENSOR_STEP, 0).apply();
        }
    }
}
