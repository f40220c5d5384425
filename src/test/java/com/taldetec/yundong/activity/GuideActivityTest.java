/*
 * Checks the first-run guide, reached as the app reaches it. launchFromSplash starts Splash,
 * grants any pending permission request, taps skip and reads the screen Splash asked to open.
 * openedAfterTheButton launches that intent and checks the three-page pager, its dot indicator and
 * the button that shows only on the last page; it then taps the button and returns the class it
 * opens. The guide flag in PrefereUtil ties the steps together, since a second launch after the
 * button skips the guide.
 */
package com.taldetec.yundong.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.homepage.MainActivity;
import com.taldetec.yundong.activity.login.LoginActivity;
import com.taldetec.yundong.util.PrefereUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GuideActivityTest extends AppTestBase {

    /** The x of every dot the indicator draws, the filled one last. */
    private static List<Float> dots(GuideActivity activity) {
        final List<Float> xs = new ArrayList<>();
        View indicator = activity.findViewById(R.id.guide_banner_indicator);
        // Only drawCircle is overridden and super is never called, so nothing is painted. The
        // bitmap just gives the canvas a size, and each centre x is kept in draw order.
        indicator.draw(new Canvas(Bitmap.createBitmap(400, 60, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                xs.add(cx);
            }
        });
        return xs;
    }

    private static String openedAfterTheButton(Intent intent) {
        GuideActivity activity = launch(GuideActivity.class, intent);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.guide_banner);
        View button = activity.findViewById(R.id.guide_btn);
        assertEquals(3, pager.getAdapter().getCount());
        List<Float> dots = dots(activity);
        // Three pages give four circles, one per page plus the filled one; the filled x equalling
        // the first means page 0 is selected.
        assertEquals(4, dots.size());
        assertEquals(dots.get(0), dots.get(3));
        assertEquals(View.GONE, button.getVisibility());

        // With smoothScroll false the page changes at once, so the button and dots are updated
        // before the next assert.
        pager.setCurrentItem(2, false);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(dots(activity).get(2), dots(activity).get(3));
        pager.setCurrentItem(1, false);
        // Going back hides the button again, so its visibility follows the current page.
        assertEquals(View.GONE, button.getVisibility());
        pager.setCurrentItem(2, false);

        button.performClick();
        // The default 0 means a flag that was never written fails here.
        assertEquals(1, PrefereUtil.getInt(PrefereUtil.GUIDE, 0));
        assertTrue(activity.isFinishing());
        Intent next = nextStarted();
        return next.getComponent().getClassName();
    }

    /** Launches the app from Splash, allows its permissions if it asks and taps skip; returns the screen it opens. */
    private static Intent launchFromSplash() {
        SplashActivity splash = launch(SplashActivity.class);
        if (shadowOf(splash).getLastRequestedPermission() != null) {
            SplashActivityTest.allow(splash);
        }
        splash.findViewById(R.id.tv_jump_over).performClick();
        settle();
        return SplashActivityTest.nextScreen();
    }

    @Test
    public void firstLaunchShowsTheGuideWhoseLastPageButtonOpensLoginAndTheNextLaunchSkipsIt() {
        Intent guide = launchFromSplash();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), openedAfterTheButton(guide));
        assertEquals(LoginActivity.class.getName(), launchFromSplash().getComponent().getClassName());
    }

    @Test
    public void signedInUserGoesFromTheGuideToMain() throws Exception {
        signIn("13200000001");
        assertEquals(MainActivity.class.getName(), openedAfterTheButton(launchFromSplash()));
    }
}
