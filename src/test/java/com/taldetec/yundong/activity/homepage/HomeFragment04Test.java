/*
 * Drives the shop tab of the main screen. After sign-in and the fourth menu entry it checks the
 * title and a three-page banner. The banner, the header icons, the search bar, eight category
 * labels and four of the five tiles must each raise the tip dialog with their own text. Only the
 * first tile opens the shop-entry screen instead. The before and after hooks send plain HTTP to a
 * dead local port while each test runs and then remove that setting.
 */
package com.taldetec.yundong.activity.homepage;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.shop.EnterShopActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class HomeFragment04Test extends AppTestBase {

    /** The product list posts to a placeholder outside address: route it to a closed local port, so it is never reached. */
    @Before
    public void keepThePlaceholderAddressUnreached() throws Exception {
        // Port 0 lets the system pick a free loopback port, and closing the socket at once leaves
        // a port number with nothing listening. Requests sent through it are then refused instead
        // of waiting.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        // The JDK's default proxy selector reads these standard properties, so only HTTP
        // connections that go through that selector are redirected.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
    }

    /**
     * Clears both properties so later tests in the same JVM connect directly again.
     */
    @After
    public void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Taps a view, requires the tab's tip dialog to be showing, returns the text of its tv_tip
     * label and dismisses it. Dismissing matters: without it, the next call's isShowing check
     * could pass on the dialog left open by the previous tap.
     */
    private static String click(HomeFragment04 tab, View view) {
        view.performClick();
        assertTrue(tab.mTipDialog.isShowing());
        String tip = ((TextView) tab.mTipDialog.findViewById(R.id.tv_tip)).getText().toString();
        tab.mTipDialog.dismiss();
        return tip;
    }

    @Test
    public void shopTabShowsBannerCategoriesAndTilesWithTheirMessages() throws Exception {
        signIn("13300000041");
        MainActivity main = launch(MainActivity.class);
        ((RadioGroup) main.findViewById(R.id.home_menu)).getChildAt(3).performClick();
        // Lets the tab switch finish before the fragment's views are read.
        settle();
        HomeFragment04 tab = main.mHomeFragment04;
        assertTrue(tab.isVisible());
        assertEquals("商城中心", tab.tv_title.getText().toString());

        ViewPager banner = (ViewPager) tab.mImageCycleView.findViewById(R.id.pager_banner);
        // The banner adapter must hold exactly three pages, and the first page's image must
        // already have a picture.
        assertEquals(3, banner.getAdapter().getCount());
        ImageView first = (ImageView) banner.getChildAt(0);
        assertNotNull(first.getDrawable());
        assertEquals("敬请期待", click(tab, first));

        assertEquals("店铺尚未开放，敬请期待", click(tab, tab.iv_left));
        assertEquals("购物车功能尚未开放，敬请期待", click(tab, tab.title_right_img_01));
        assertEquals("搜索功能尚未开放，敬请期待", click(tab, tab.layout_search));
        for (TextView category : new TextView[]{tab.tv_product_type_01, tab.tv_product_type_02, tab.tv_product_type_03,
                tab.tv_product_type_04, tab.tv_product_type_05, tab.tv_product_type_06, tab.tv_product_type_07,
                tab.tv_product_type_08}) {
            assertEquals("敬请期待", click(tab, category));
        }
        for (ImageView tile : new ImageView[]{tab.iv_big_img_02, tab.iv_big_img_03, tab.iv_big_img_04, tab.iv_big_img_05}) {
            assertEquals("敬请期待", click(tab, tile));
        }

        // Empties the queue of started screens, so the single nextStarted() after the tile tap
        // sees only the screen that tap opened.
        while (nextStarted() != null) {
            // drops the screens started before this click
        }
        tab.iv_big_img_01.performClick();
        // Unlike the other four tiles, iv_big_img_01 starts a screen rather than showing the tip.
        assertEquals(EnterShopActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
