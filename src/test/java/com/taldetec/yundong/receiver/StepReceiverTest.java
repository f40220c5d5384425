/*
 * Checks where a tap on the step-counting service's notification leads. `tapStepNotice` reads the
 * notification the service posts and confirms that its tap intent is a broadcast to StepReceiver.
 * It delivers that intent to a new receiver and returns the screen the receiver starts, or null.
 * The test covers a signed-out user, a signed-in user, and the case where an app screen is already
 * in front.
 */
package com.taldetec.yundong.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.activity.homepage.MainActivity;
import com.taldetec.yundong.activity.login.LoginActivity;
import com.today.step.lib.TodayStepService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StepReceiverTest extends AppTestBase {

    /** Taps the step service's notification and returns the screen it opens. */
    private static Intent tapStepNotice() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service's notification is the first one posted, so index 0 is taken.
        Notification notice = shadowOf(manager).getAllNotifications().get(0);
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertTrue(shadowOf(notice.contentIntent).isBroadcast());
        assertEquals(StepReceiver.class.getName(), tap.getComponent().getClassName());
        // the system hands the tap to the receiver the broadcast names
        new StepReceiver().onReceive(app, tap);
        return nextStarted();
    }

    @Test
    public void tappingTheStepNoticeOpensLoginOrMain() throws Exception {
        // Creating the service posts the notification that the taps read.
        Robolectric.buildService(TodayStepService.class).create();
        Intent next = tapStepNotice();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The flags are compared exactly, so no other flag may be set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());

        // Once signed in, the same tap opens the main screen.
        signIn("13700000031");
        next = tapStepNotice();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // with a screen of the app in front, the tap opens nothing
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertNull(tapStepNotice());
    }
}
