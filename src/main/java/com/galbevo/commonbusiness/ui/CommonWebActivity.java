/*
 * Shows a web page inside the app: the heading comes from the title extra and the page from the
 * path extra, with JavaScript on and links kept in this WebView.
 */
package com.galbevo.commonbusiness.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galbevo.commonbusiness.R;

import app.base.BaseActivity;

/**
 * 网页: loads the "path" address under the "title" heading.
 */
@Route(path = "/business/commonWeb")
public class CommonWebActivity extends BaseActivity {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);
        initStatusBar(true);
        String title = getIntent().getStringExtra("title");
        // A missing title extra becomes an empty heading.
        initNavigationBar(true, title == null ? "" : title);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("path"));
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's own history first and leaves the screen only when there
        // is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
