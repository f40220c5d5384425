/*
 * Tests the followed-stores list against a Placeholder server that records requests and can be
 * switched to an error status. Load-more pages in ten rows per request, and failures toast. A
 * failed pull-down refresh empties the list.
 */
package com.taldetec.yundong.activity.person;

import android.view.View;
import android.view.ViewGroup;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;

import org.junit.Test;

import java.util.Arrays;

import static com.taldetec.yundong.activity.person.MyConnectActivityTest.Placeholder;
import static com.taldetec.yundong.activity.person.MyConnectActivityTest.row;
import static com.taldetec.yundong.activity.person.MyConnectActivityTest.rows;
import static com.taldetec.yundong.activity.person.MyConnectActivityTest.tip;
import static org.junit.Assert.assertEquals;

public class CollectStoreActivityTest extends AppTestBase {

    @Test
    public void followedStoresShowTheBuiltInListPageOnAndAFailedRefreshEmptiesThePage() throws Exception {
        // try-with-resources closes the placeholder even if an assert fails.
        try (Placeholder placeholder = new Placeholder(200, "<html>2345</html>")) {
            CollectStoreActivity activity = launch(CollectStoreActivity.class);
            // Gives the first page request time to finish.
            passTime(500);
            View root = activity.getWindow().getDecorView();
            assertEquals("关注的店铺", text(activity, R.id.tv_title));
            assertEquals(Arrays.asList("www.2345.com current=1&size=10"), placeholder.requests);
            // The first page gives three rows of the screen's built-in stores while the
            // placeholder answers with its own body.
            assertEquals(3, rows(root));
            View store = row(root, 2);
            assertEquals("M字头专卖店", MyConnectActivityTest.text(store, R.id.tv_name));
            assertEquals("1.3万人关注", MyConnectActivityTest.text(store, R.id.tv_attention_count));

            // A pull with false loads more, requesting current=2 and adding three more rows.
            pull((ViewGroup) root.findViewById(R.id.pull_refresh_scrollview), false);
            assertEquals("www.2345.com current=2&size=10", placeholder.requests.get(1));
            assertEquals(6, rows(root));
            store.findViewById(R.id.tv_option_02).performClick();
            assertEquals("敬请期待", tip(activity));
            // From here every request fails with status 500.
            placeholder.status = 500;
            pull((ViewGroup) root.findViewById(R.id.pull_refresh_scrollview), false);
            assertEquals("服务器异常（500），请稍后重试", lastToast());
            // The failed load-more, recorded at index 2, keeps the existing six rows.
            assertEquals(6, rows(root));
            pull((ViewGroup) root.findViewById(R.id.pull_refresh_scrollview), true);
            // Pull-down asks for page 1 again; its failure clears the list to zero rows.
            assertEquals("www.2345.com current=1&size=10", placeholder.requests.get(3));
            assertEquals(0, rows(root));
        }
    }
}
