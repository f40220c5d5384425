package com.taldetec.yundong;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taldetec.yundong.util.MyConstant;
import com.taldetec.yundong.util.PrefereUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.Request;
import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the server stand-in, which one JVM shares. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;

    @Before
    public void pointAppAtServer() {
        // The field is static, so the first test starts the server and every later test in the JVM
        // reuses it. Users and orders made in one test are still there in the next, and each test
        // here signs in with a mobile of its own.
        if (server == null) {
            server = StubServer.start(0);
        }
        // The address is stored again before every test, not only when the server starts, so each
        // test's preferences point the app at it.
        PrefereUtil.putString(PrefereUtil.MyIp, server.baseUrl());
        // MyConstant keeps the first test's storage folder and FileProvider caches its roots, as on a device
        // where the folder never changes; Robolectric gives each test a new one, so each test gets the first back.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(MyConstant.APP_DIR).getParent());
        // Clearing the cache makes the next FileProvider call build its roots from the folder set
        // just above.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * Lets requests and picture loads still under way answer within this test, and ends the countdowns that its
     * screens started, so that none of them reaches the main thread during the next test.
     */
    @After
    public void finishRequests() throws InterruptedException, IllegalAccessException {
        settle();
        // Every stage is searched, because a stopped or destroyed activity can still hold a timer
        // that is running.
        for (Stage stage : Stage.values()) {
            for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                endCountdowns(activity);
            }
        }
        // Waits for the loads that Glide's threads are running; their results are then queued on the main thread.
        Glide.tearDown();
        // The second settle runs the Glide results and any requests their callbacks start, all
        // within this test.
        settle();
    }

    /** Stops each java.util.Timer that the activity holds, its classes' own ones included. */
    private static void endCountdowns(Activity activity) throws InterruptedException, IllegalAccessException {
        // getDeclaredFields gives only a class's own fields, so each superclass is read in turn,
        // stopping below Activity.
        for (Class<?> cls = activity.getClass(); cls != Activity.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                // This matches only fields declared exactly as Timer; a field typed as a Timer
                // subclass or as Object is not stopped.
                if (field.getType() == Timer.class) {
                    field.setAccessible(true);
                    Timer timer = (Timer) field.get(activity);
                    if (timer != null) {
                        stop(timer);
                    }
                }
            }
        }
    }

    /** Cancels the timer from its own thread, so that none of its ticks is still running once this returns. */
    private static void stop(final Timer timer) throws InterruptedException {
        final CountDownLatch stopped = new CountDownLatch(1);
        try {
            // A countdown that reaches its end cancels its timer after its last tick, which drops a task queued
            // here; the next try then finds the timer cancelled, as it refuses any task.
            do {
                // A Timer runs its tasks on one thread, so this zero-delay task runs after any
                // tick now under way, and the cancel falls between ticks.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        stopped.countDown();
                    }
                }, 0);
            } while (!stopped.await(10, TimeUnit.MILLISECONDS));
        } catch (IllegalStateException cancelled) {
            // the timer had already been cancelled
        }
    }

    /** Lets the app's requests finish and their callbacks run on the main thread. */
    protected static void settle() {
        Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // The limit is 10 s of real time; after that the test fails with "requests did not
        // finish".
        long end = System.currentTimeMillis() + 10000;
        do {
            // The main looper is idled before the counts are read, because callbacks run here can
            // queue new requests.
            shadowOf(Looper.getMainLooper()).idle();
            if (dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            try {
                // The sleep gives OkHttp's own threads real time to answer.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("requests did not finish");
    }

    /**
     * Moves the main looper clock ahead, so messages posted with a delay up to millis run.
     * passTime(3500) runs anything due within 3.5 s, then settles the requests those messages
     * start.
     */
    protected static void passTime(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** A finger drag on a pull-to-refresh view: down = pull from the top, else push up past the end. */
    protected static void pull(ViewGroup pullView, boolean down) {
        // The first child is the scrolling content. It is put at its top or far down, so the drag
        // starts at the edge it pulls from.
        View scroll = pullView.getChildAt(0);
        scroll.scrollTo(0, down ? 0 : 100000);
        long t = SystemClock.uptimeMillis();
        // Eight events 10 ms apart: DOWN at i = 0, MOVE for 1 to 6, UP at 7. At x = 50, y runs 0
        // to 700 for down and 700 to 0 for up.
        for (int i = 0; i <= 7; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 7 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 50, down ? i * 100 : 700 - i * 100, 0));
        }
        settle();
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and visible. The settle then
        // lets the requests started there answer.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** The activity the app asked to start next, or null. */
    protected static Intent nextStarted() {
        // Each call takes the intent out of Robolectric's queue, so the next call returns the one
        // after it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /** Posts a form to the server stand-in as the app would, for setting up a user. */
    protected static String post(String path, String token, String... pairs) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // pairs alternate name and value. An odd count throws at the last name.
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(server.baseUrl() + path).post(form.build());
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        return OkHttpUtils.getInstance().getOkHttpClient().newCall(request.build()).execute().body().string();
    }

    /** Registers a user on the server stand-in (invite code may be null) and returns the raw login answer. */
    protected static String registerAndLogin(String mobile, String password, String inviteCode) throws Exception {
        post("/api/getsmscode", null, "businessType", "REGISTER", "mobile", mobile);
        post("/api/register", null, "mobile", mobile, "smsCode", server.lastSmsCode(mobile, "REGISTER"),
                "password", password, "userCode", inviteCode == null ? "" : inviteCode);
        return login(mobile, password);
    }

    /** Signs in on the server stand-in with the picture code it gives, as LoginActivity does; the raw answer. */
    protected static String login(String mobile, String password) throws Exception {
        // The picture code must be asked for first; photoCode then reads back the one the server
        // issued.
        post("/api/getphotocode", null, "businessType", "LOGIN", "userName", mobile);
        return post("/api/login", null, "username", mobile, "password", password,
                "login_code", server.photoCode(mobile), "tenantId", "000000", "grant_type", "password",
                "scope", "all", "type", "account");
    }

    /** Stores a login answer the way LoginUtils.loginSuccess does, so the app goes on as that user. */
    protected static void use(String login) throws Exception {
        PrefereUtil.putString("userLoginData", login);
        // The "account" field of the login answer is what is kept as the user's mobile.
        PrefereUtil.putString("userMobile", new JSONObject(login).getString("account"));
    }

    /** Registers a new user and starts the app signed in as them; returns the token. */
    protected static String signIn(String mobile) throws Exception {
        String login = registerAndLogin(mobile, "123456", null);
        use(login);
        return new JSONObject(login).getString("access_token");
    }
}
