/*
 * Shows either a web page or an HTML string inside CommonWebViewFragment. Each launcher stores a
 * title plus a URL or a content string as extras. initView sets the title, or "网页浏览" when no title
 * is given, and passes the URL and content on as fragment arguments. Back presses go to the
 * fragment first, and the activity closes only when the fragment has no page history to go back
 * through.
 */
package com.taldetec.yundong.activity.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.taldetec.yundong.R;
import com.taldetec.yundong.activity.base.SwipeBackActivity;

/**
 * 通用 webview activity
 *
 */
public class CommonWebViewActivity extends SwipeBackActivity {
    private FragmentManager mFragmentManager;
    private CommonWebViewFragment fragment;
    private String titleTextStr, webUrl, webContent;

    public static void launche(Context ctx, String titleTextStr, String webUrl) {
        Intent intent = new Intent();
        intent.setClass(ctx, CommonWebViewActivity.class);
        intent.putExtra("titleTextStr", titleTextStr);
        intent.putExtra("webUrl", webUrl);
        ctx.startActivity(intent);
    }

    /**
     * This overload stores no webUrl, so the fragment finds the URL empty and loads webContent
     * instead.
     */
    public static void launche(Context ctx, String titleTextStr, boolean isContent, String webContent) {
        Intent intent = new Intent();
        intent.setClass(ctx, CommonWebViewActivity.class);
        intent.putExtra("titleTextStr", titleTextStr);
        intent.putExtra("webContent", webContent);
        ctx.startActivity(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_common_webview);
        initSwipeBackView();
        titleTextStr = getIntent().getStringExtra("titleTextStr");
        webUrl = getIntent().getStringExtra("webUrl");
        webContent = getIntent().getStringExtra("webContent");
        if (!TextUtils.isEmpty(titleTextStr)) {
            titleText(titleTextStr);
        } else {
            titleText("网页浏览");
        }
        fragment = new CommonWebViewFragment();
        // The fragment reads these two keys from its arguments in onCreate, so the key names must
        // match on both sides.
        Bundle bundle = new Bundle();
        bundle.putString("webUrl", webUrl);
        bundle.putString("webContent", webContent);
        fragment.setArguments(bundle);
        mFragmentManager = getSupportFragmentManager();
        // The fragment replaces any one restored after recreation, so only this one is shown and
        // handles back.
        mFragmentManager.beginTransaction().replace(R.id.webview_fragment, fragment).commit();
    }


    @Override
    public void onBackPressed() {
        // When the fragment returns true, it has moved back one page and the activity stays open.
        // When it returns false, the activity finishes.
        if (null != fragment && !fragment.onBackPressed()) {
            finish();
        }
    }

}
