/*
 * Shows a web page in a WebView with JavaScript on and a native bridge object exposed to the page;
 * the title text and title bar visibility come from the starting intent.
 */
package com.alrevia.rsprojectframe.base;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alrevia.rsprojectframe.R;
import com.alrevia.rsprojectframe.utils.JavaScriptInterface;

/**
 * 网页：显示 "url"，标题为 "title"，"ShowTB" 为 0 时隐藏标题栏；页面可通过 "mobile" 调用 JavaScriptInterface。
 */
public class WebActivity extends BaseActivity {
    /**
     * Protected so subclasses can reach the loaded page.
     */
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initView();
    }

    @Override
    public void initView() {
        ((TextView) getView(R.id.title_text)).setText(getIntent().getStringExtra("title"));
        // A missing extra defaults to 1, so the bar stays visible unless a caller passes 0.
        if (getIntent().getIntExtra("ShowTB", 1) == 0) {
            getView(R.id.title_bar).setVisibility(View.GONE);
        }
        webView = getView(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JavaScriptInterface(this), "mobile");
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves the screen only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
