/*
 * Shows a page from webUrl, or an HTML string from webContent, in an X5WebView. The web view sits
 * inside a pull-to-refresh scroll view, with a loading overlay on top. onCreate reads both values
 * from the arguments, onCreateView inflates the layout, and initView picks the source.
 * MyWebViewClient removes the overlay and ends any refresh when a page finishes. The web view's
 * resume, pause and destroy follow the fragment's own lifecycle, and onBackPressed lets the host
 * activity step back through page history.
 */
package com.taldetec.yundong.activity.other;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.example.x5.X5WebView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.BaseFragment;
import com.taldetec.yundong.layoutmanager.LoadingLayoutMgr;
import com.taldetec.yundong.util.NetUtil;
import com.taldetec.yundong.util.Tools;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 通用 webview fragment
 *
 */
public class CommonWebViewFragment extends BaseFragment {
    private View mView;
    private X5WebView mWebView;
    private String webUrl, webContent;
    private RelativeLayout load_layout;
    private PullToRefreshScrollView pull_refresh_scrollview;
    private LoadingLayoutMgr ld;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment expects an arguments bundle, as CommonWebViewActivity provides. Either key
        // may be absent, which yields null.
        webUrl = getArguments().getString("webUrl");
        webContent = getArguments().getString("webContent");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_common_webview, null);
        initView();
        return mView;
    }

    @SuppressLint({"SetJavaScriptEnabled", "InlinedApi"})
    private void initView() {
        load_layout = mView.findViewById(R.id.load_layout);
        pull_refresh_scrollview = mView.findViewById(R.id.pull_refresh_scrollview);
        mWebView = mView.findViewById(R.id.mWebView);
        // 加载布局
        if (getActivity() != null) {
            ld = new LoadingLayoutMgr(getActivity(), false, "正在加载...");
            load_layout.addView(ld.getLayout());
        }
        // 下拉刷新
        pull_refresh_scrollview.setMode(PullToRefreshBase.Mode.DISABLED);
        pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The header and footer branches behave the same way. With a connection the page
                // reloads, and the spinner is stopped later in onPageFinished. Without one the
                // spinner stops at once and a toast appears.
                if (refreshView.isHeaderShown()) { // 下拉刷新
                    if (NetUtil.isConnect()) {
                        mWebView.reload();
                    } else {
                        pull_refresh_scrollview.onRefreshComplete();
                        if (getActivity() != null) {
                            showToast(R.string.toast_no_net);
                        }
                    }
                } else { // 上拉加载
                    if (NetUtil.isConnect()) {
                        mWebView.reload();
                    } else {
                        pull_refresh_scrollview.onRefreshComplete();
                        if (getActivity() != null) {
                            showToast(R.string.toast_no_net);
                        }
                    }
                }// end Mode
            }
        });
        // 设置
        Tools.commonWebSetting(mWebView.getSettings());
        mWebView.setWebViewClient(new MyWebViewClient());
        // 网址？
        if (!TextUtils.isEmpty(webUrl) && !webUrl.equals("null")) {
            pull_refresh_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mWebView.loadUrl(webUrl);
        } else if (!TextUtils.isEmpty(webContent) && !webContent.equals("null")) { // 内容？
            // An HTML string offers nothing to refresh, so pulling stays off and the overlay is
            // removed straight away.
            pull_refresh_scrollview.setMode(PullToRefreshBase.Mode.DISABLED);
            if (load_layout != null) {
                load_layout.removeAllViews();
            }
            // Common markup from Tools is prepended to every content string, which is read as
            // UTF-8 text, not as a URL-encoded data address.
            mWebView.loadDataWithBaseURL(null, Tools.addCommonWebSetText() + webContent, "text/html", "UTF-8", null);
        }
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // 上拉下拉完毕
            if (pull_refresh_scrollview != null) {
                pull_refresh_scrollview.onRefreshComplete();
            }
            // 移除布局
            if (load_layout != null) {
                load_layout.removeAllViews();
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            // 证书错误时不继续加载
            sslErrorHandler.cancel();
        }

    }

    /**
     * Returns true when back navigation was handled inside the web view; on false the host
     * activity closes itself.
     */
    public boolean onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This pause and resume forwarding assumes onCreateView has already assigned mWebView.
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web view is released when the fragment is destroyed, so it must not be used after
        // this point.
        mWebView.destroy();
    }
}
