/*
 * Tests the shared web-page screen opened through its static launche overloads. One loads a URL,
 * and pulling down reloads it. The other shows HTML with no URL under a default title. The screen
 * must also hold a single page after it is recreated. The open helper launches the intent that
 * launche just started, so launche has to run first.
 */
package com.taldetec.yundong.activity.other;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommonWebViewActivityTest extends AppTestBase {

    /**
     * Searches the view tree depth first and returns the first WebView it finds, or null if the
     * tree has none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static CommonWebViewActivity open() {
        // Reads the activity that launche started from the application shadow; without a launche
        // call just before, there is no intent to take.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return launch(CommonWebViewActivity.class, intent);
    }

    @Test
    public void pageByAddressLoadsAndReloadsOnPullDown() {
        String url = server.baseUrl() + "/page/about";
        CommonWebViewActivity.launche(RuntimeEnvironment.getApplication(), "关于我们", url);
        CommonWebViewActivity activity = open();

        assertEquals("关于我们", text(activity, R.id.tv_title));
        ShadowWebView web = shadowOf(webView(activity.findViewById(R.id.mWebView)));
        assertEquals(url, web.getLastLoadedUrl());
        // A pull with true is the pull-down refresh, which should reload the page exactly once.
        pull((ViewGroup) activity.findViewById(R.id.pull_refresh_scrollview), true);
        assertEquals(1, web.getReloadInvocations());
    }

    @Test
    public void htmlContentIsShownWithoutAnAddress() {
        // With an empty title the screen falls back to "网页浏览". The HTML goes through
        // loadDataWithBaseURL, so the test checks only that the data ends with the content and
        // uses UTF-8. The loading area stays empty.
        CommonWebViewActivity.launche(RuntimeEnvironment.getApplication(), "", true, "<p>活动内容</p>");
        CommonWebViewActivity activity = open();

        assertEquals("网页浏览", text(activity, R.id.tv_title));
        ShadowWebView web = shadowOf(webView(activity.findViewById(R.id.mWebView)));
        ShadowWebView.LoadDataWithBaseURL data = web.getLastLoadDataWithBaseURL();
        assertTrue(data.data.endsWith("<p>活动内容</p>"));
        assertEquals("UTF-8", data.encoding);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.load_layout)).getChildCount());
    }

    @Test
    public void recreatedScreenHoldsOnePage() {
        CommonWebViewActivity.launche(RuntimeEnvironment.getApplication(), "", true, "<p>活动内容</p>");
        ActivityController<CommonWebViewActivity> controller = Robolectric.buildActivity(CommonWebViewActivity.class,
                nextStarted()).setup().recreate();
        settle();
        CommonWebViewActivity activity = controller.get();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.webview_fragment)).getChildCount());
    }
}
