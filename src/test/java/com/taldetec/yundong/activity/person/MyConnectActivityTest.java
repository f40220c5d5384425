/*
 * Robolectric tests of MyConnectActivity, a paged screen of connect-order lists, plus static
 * view-reading helpers other tests import. The screen's list requests go to one fixed outside
 * host. Each test therefore starts a Placeholder: a local JDK HttpServer set as the JVM's HTTP
 * proxy, which records every request and answers with a status and body the test can change
 * midway. The records show which tab loaded (type is the tab index plus one), which page, and what
 * a broadcast reloads. The rows show what each kind of answer leads to.
 */
package com.taldetec.yundong.activity.person;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.BaseActivity;
import com.taldetec.yundong.bean.ConnectBean;
import com.taldetec.yundong.util.BroadcastConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MyConnectActivityTest extends AppTestBase {

    /** Answers for the placeholder address as an HTTP proxy, so it is never reached; records "host form". */
    static final class Placeholder implements Closeable, HttpHandler {
        /**
         * Synchronized because the handler thread adds entries while the test thread reads and
         * clears the list.
         */
        final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
        /**
         * volatile so a status or body set by the test thread is seen by the handler thread on the
         * next request.
         */
        volatile int status;
        volatile String body;
        private final HttpServer http;

        Placeholder(int status, String body) throws IOException {
            this.status = status;
            this.body = body;
            // Binds to loopback on port 0, so the system picks a free port; backlog 0 means the
            // system default.
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            http.createContext("/", this);
            http.start();
            // The standard proxy properties send plain-HTTP requests that use the JVM's default
            // proxy selection to this server, which still sees the original Host header.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            // Each record is the Host header, a space and the form body, for example the host
            // followed by type=3&current=1&size=10.
            requests.add(exchange.getRequestHeaders().getFirst("Host") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            // The exact byte length is passed, so the reply goes out with a fixed Content-Length.
            exchange.sendResponseHeaders(status, out.length);
            exchange.getResponseBody().write(out);
            // Closing the exchange ends the reply so the client's read completes.
            exchange.close();
        }

        @Override
        public void close() {
            // The proxy properties are cleared before stopping so later tests connect directly;
            // stop(0) does not wait for running exchanges.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            http.stop(0);
        }
    }
    /** Rows the list shows; 0 when the empty page shows. */
    static int rows(View root) {
        ListView list = (ListView) root.findViewById(R.id.listview_data_layout);
        // A hidden list must mean the empty page is showing; otherwise the assertion fails rather
        // than returning 0 for a blank screen.
        if (list.getVisibility() != View.VISIBLE) {
            assertEquals(View.VISIBLE, root.findViewById(R.id.null_data_layout).getVisibility());
            return 0;
        }
        return list.getAdapter().getCount();
    }

    static View row(View root, int position) {
        ListView list = (ListView) root.findViewById(R.id.listview_data_layout);
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the screen's one-button dialog. */
    static String tip(BaseActivity activity) {
        return ((TextView) activity.mTipDialog.findViewById(R.id.tv_tip)).getText().toString();
    }

    /**
     * Starts the screen through launche on the given tab, then waits 500 ms for that tab's first
     * load.
     */
    private static MyConnectActivity open(int currIndex) {
        MyConnectActivity.launche(Robolectric.setupActivity(Activity.class), currIndex);
        MyConnectActivity activity = launch(MyConnectActivity.class, nextStarted());
        passTime(500);
        return activity;
    }

    private static View page(MyConnectActivity activity, int index) {
        // The pages are read from the activity's private viewList field by reflection; the index
        // matches the pager position.
        return ReflectionHelpers.<List<View>>getField(activity, "viewList").get(index);
    }

    @Test
    public void opensOnItsTabWhoseTestRowsShowWhenThePlaceholderAnswersNoSuccessAndOpenTheirDetail() throws Exception {
        // An HTML page with status 200 is not a success answer, and the tab then shows two rows.
        try (Placeholder placeholder = new Placeholder(200, "<html>2345</html>")) {
            MyConnectActivity activity = open(2);
            assertEquals("我的互联", text(activity, R.id.tv_title));
            assertEquals(2, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
            // Only the opening tab, index 2, has loaded: one request, with type=3, page 1 and size
            // 10.
            assertEquals(Arrays.asList("www.2345.com type=3&current=1&size=10"), placeholder.requests);

            View page = page(activity, 2);
            assertEquals(2, rows(page));
            View overdue = row(page, 0);
            assertEquals("订单号：6669787", text(overdue, R.id.tv_order_no));
            assertEquals("借款金额：6000.00", text(overdue, R.id.tv_lend_money));
            assertEquals("借款期限：99天", text(overdue, R.id.tv_lend_day));
            assertEquals("已逾期", text(overdue, R.id.tv_tips));
            // The overdue row hides its confirm-repayment button; its complain button answers with
            // the 申诉 tip.
            assertEquals(View.GONE, overdue.findViewById(R.id.tv_confirm_refund).getVisibility());
            overdue.findViewById(R.id.tv_complain).performClick();
            assertEquals("申诉", tip(activity));
            View repaid = row(page, 1);
            assertEquals("已还款", text(repaid, R.id.tv_tips));
            repaid.findViewById(R.id.tv_confirm_refund).performClick();
            assertEquals("确认还款", tip(activity));

            // Tapping a row opens ConnectDetailActivity with its bean in mConnectBean, here order
            // 8888999.
            repaid.performClick();
            Intent detail = nextStarted();
            assertEquals(ConnectDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("8888999", ((ConnectBean) detail.getSerializableExtra("mConnectBean")).orderNo);
        }
    }

    @Test
    public void tabsLoadWhenFirstShownReloadOnTheBroadcastAndPageOn() throws Exception {
        // A success answer with empty data leaves tab 0 on its empty page.
        try (Placeholder placeholder = new Placeholder(200, "{\"success\":true,\"code\":200,\"data\":{}}")) {
            MyConnectActivity activity = open(0);
            assertEquals(0, rows(page(activity, 0)));
            // The second tab is opened while the proxy answers 500; it also ends on the empty
            // page, and the records show one load per tab, type=1 then type=2.
            placeholder.status = 500;
            activity.findViewById(R.id.tab02).performClick();
            passTime(500);
            assertEquals(0, rows(page(activity, 1)));
            assertEquals(Arrays.asList("www.2345.com type=1&current=1&size=10", "www.2345.com type=2&current=1&size=10"),
                    placeholder.requests);

            placeholder.status = 200;
            // A body with success false and status 200 is also a non-success answer, and it fills
            // each reloaded tab with two rows.
            placeholder.body = "{\"success\":false}";
            placeholder.requests.clear();
            // The Update_Trade_Order_List broadcast brings exactly two requests, one of them tab
            // 0's page 1; contains() leaves their order unchecked.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BroadcastConstant.Update_Trade_Order_List));
            settle();
            assertEquals(2, placeholder.requests.size());
            assertTrue(placeholder.requests.contains("www.2345.com type=1&current=1&size=10"));
            assertEquals(2, rows(page(activity, 0)));
            assertEquals(2, rows(page(activity, 1)));
            assertEquals("订单号：1367878", text(row(page(activity, 1), 1), R.id.tv_order_no));

            // A pull-up on tab 1 asks for page 2, the third request recorded, and appends two rows
            // for 4 in all.
            pull((ViewGroup) page(activity, 1).findViewById(R.id.pull_refresh_scrollview), false);
            assertEquals("www.2345.com type=2&current=2&size=10", placeholder.requests.get(2));
            assertEquals(4, rows(page(activity, 1)));
        }
    }
}
