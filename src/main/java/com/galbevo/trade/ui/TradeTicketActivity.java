/*
 * Shows a transaction receipt page in a WebView, loading the URL passed in the ticketUrl extra.
 */
package com.galbevo.trade.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galbevo.trade.R;

import app.base.BaseActivity;

/**
 * 外卡凭条: the receipt page at "ticketUrl".
 */
public class TradeTicketActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);
        initStatusBar(true);
        initNavigationBar(true, "外卡凭条");
        WebView webView = findViewById(R.id.webView);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("ticketUrl"));
    }
}
