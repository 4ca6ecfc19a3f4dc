/*
 * Shows the portal news page in an embedded WebView with JavaScript and a bridge object enabled.
 * Links on the portal's own scheme, host and port load inside the WebView, and any other link goes
 * to whatever app can view it. Two floating buttons step back and forward through the WebView
 * history and hide while the page scrolls down. The hardware back key also goes back while history
 * exists. The scroll listener needs API 23, hence the RequiresApi markings.
 */
package com.alrevia.rsprojectframe.ui.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.alrevia.rsprojectframe.R;
import com.alrevia.rsprojectframe.base.BaseFragment;
import com.alrevia.rsprojectframe.base.BaseUrl;
import com.alrevia.rsprojectframe.utils.JavaScriptInterface;

public class NewsFragment extends BaseFragment{

    /**
     * Built from BaseUrl.ip when the class loads. It is both the start page and the reference that
     * isPortalUrl compares links against.
     */
    private static final String NEWS_URL = BaseUrl.ip + "/portal/rznews";

    private WebView webView;
    private ImageView forward_btn;
    private ImageView back_btn;
    private FloatingActionButton qianjin_btn;
    private FloatingActionButton houtui_btn;

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return initView(inflater.inflate(R.layout.fragment_news, container, false));
    }
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View initView(View view) {

        webView = getView(view, R.id.webView);
        forward_btn = getView(view, R.id.forward_btn);
        back_btn = getView(view, R.id.back_btn);
        qianjin_btn = getView(view, R.id.qianjin_btn);
        houtui_btn = getView(view, R.id.houtui_btn);

        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true); // 关键点
        webView.getSettings().setLoadWithOverviewMode(true); // 关键点

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //优先使用单列显示
        webView.getSettings().setJavaScriptEnabled(true);

        // Page scripts can call the JavaScriptInterface object as a global named mobile.
        webView.addJavascriptInterface(new JavaScriptInterface(getActivity()), "mobile");

        webView.setWebViewClient(new WebViewClient() {
            @Override

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null hit-test result makes the method return true, so the navigation is
                // dropped and neither the WebView nor another app opens it.
                if (webView.getHitTestResult() == null) {
                    return true;
                }
                // Returning false lets the WebView load portal links itself.
                if (isPortalUrl(url)) {
                    return false;
                }
                try {
                    // Any other link is offered to an external viewer. If no app handles it, the
                    // exception is swallowed, and returning true still keeps the WebView on its
                    // current page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException ignored) {
                }
                return true;

            }

        });


        webView.setWebChromeClient(new WebChromeClient() {

        });
        webView.loadUrl(NEWS_URL);

        houtui_btn.setOnClickListener(v -> webView.goBack());
        qianjin_btn.setOnClickListener(v -> webView.goForward());

        // hide the navigation buttons while scrolling down
        webView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // A positive delta means the page moved further down. For example, oldScrollY 280 and
            // scrollY 300 give 20, so the buttons hide. Any upward or zero change shows them
            // again.
            if (scrollY - oldScrollY > 0) {
                houtui_btn.hide();
                qianjin_btn.hide();
            } else {
                houtui_btn.show();
                qianjin_btn.show();
            }

        });
        webView.setOnKeyListener((v, keyCode, event) -> {
            // Without this check, each back press would act on both its down and up events. The up
            // event falls through and returns false.
            if (event.getAction() == KeyEvent.ACTION_DOWN) { //只处理按下的事件
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
            }
            return false;
        });

        return view;
    }

    private static boolean isPortalUrl(String url) {
        Uri uri = Uri.parse(url);
        Uri portal = Uri.parse(NEWS_URL);
        return portal.getScheme().equalsIgnoreCase(uri.getScheme())
                && portal.getHost().equalsIgnoreCase(uri.getHost())
                && portal.getPort() == uri.getPort();
    }
}
