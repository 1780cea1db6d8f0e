/*
 * Builds a WebView as the activity's whole content view. initDatas then enables JavaScript and
 * loads the agreement page with the intent's code extra appended to the query. onDestroy releases
 * the WebView.
 */
package com.xy.common.xysdk.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the agreement document named by the extra "code" in a WebView.
 */
public class XYUserAgreementPrivacyActivity extends BaseControlActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        // This must run after the WebView has been created and set as content, otherwise initDatas
        // dereferences a null webView.
        initDatas();
    }

    @Override
    public void initDatas() {
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接仍在本WebView中打开
        webView.setWebViewClient(new WebViewClient());
        // A missing code extra is concatenated as the literal text null in the query.
        webView.loadUrl("https://www.service-desk.example/agreement?type=h5&code="
                + getIntent().getStringExtra("code"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy and must not be used after this point.
        webView.destroy();
    }
}
