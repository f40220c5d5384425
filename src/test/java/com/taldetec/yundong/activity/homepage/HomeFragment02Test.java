/*
 * Checks the second home tab, picked through the second button of the home_menu group. For a new
 * user it shows the empty page with its list and two buttons hidden, and it takes filter results
 * passed to MainActivity. The second test calls showToast from a worker thread, then removes the
 * tab, and expects the toast once the main looper runs.
 */
package com.taldetec.yundong.activity.homepage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.other.FilterConnectActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragment02Test extends AppTestBase {

    @Test
    public void tab2ShowsTheEmptyLendingPageAndTakesAFilterResult() throws Exception {
        signIn("13300000021");
        MainActivity main = launch(MainActivity.class);
        ((RadioGroup) main.findViewById(R.id.home_menu)).getChildAt(1).performClick();
        settle();
        HomeFragment02 tab = main.mHomeFragment02;
        assertTrue(tab.isVisible());
        assertEquals(View.VISIBLE, tab.main.findViewById(R.id.null_data_layout).getVisibility());
        assertEquals(View.GONE, tab.main.findViewById(R.id.listview_data_layout).getVisibility());
        assertEquals(View.GONE, tab.title_right_img.getVisibility());
        assertEquals(View.GONE, tab.iv_request_borrow.getVisibility());

        // A filter result reaches the tab through MainActivity; a cancelled one is ignored.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(main).callOnActivityResult(FilterConnectActivity.REQUEST_FILTER, Activity.RESULT_CANCELED, null);
        assertEquals(toasts, ShadowToast.shownToastCount());
        // An OK result carrying a phone extra produces the confirming toast.
        shadowOf(main).callOnActivityResult(FilterConnectActivity.REQUEST_FILTER, Activity.RESULT_OK,
                new Intent().putExtra("phone", "13300000022"));
        assertEquals("接收到筛选条件", lastToast());
    }

    @Test
    public void aToastPostedFromAWorkerStillShowsOnceTheTabIsGone() throws Exception {
        signIn("13300000023");
        MainActivity main = launch(MainActivity.class);
        ((RadioGroup) main.findViewById(R.id.home_menu)).getChildAt(1).performClick();
        settle();
        final HomeFragment02 tab = main.mHomeFragment02;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                tab.showToast("加载完成");
            }
        });
        worker.start();
        // join makes sure showToast has returned before the tab goes, so anything it queued runs
        // only after the removal.
        worker.join();
        // commitNow removes the fragment at once instead of waiting for the main looper.
        main.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        settle();
        assertEquals("加载完成", lastToast());
    }
}
