/*
 * Shows a shop web page in a WebView built in code, with JavaScript on and the bridge exposed.
 */
package com.privevel.pharmacy.activity.shop;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.privevel.pharmacy.config.NewMyJavascriptInterface;
import com.tencent.liteav.demo.liveroom.roomutil.http.HttpUtilShop;

/**
 * A shop's page (the shop web app), for the extra shopId, or authorID from a profile.
 */
public class MarketActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of an outside
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new NewMyJavascriptInterface(this), "injectedObject");
        setContentView(webView);
        String id = getIntent().getStringExtra("shopId");
        // shopId wins; authorID is used only when shopId is null, and if both are null
        // concatenation writes the text null.
        webView.loadUrl(HttpUtilShop.USER_SHOP + "?id=" + (id != null ? id : getIntent().getStringExtra("authorID")));
    }
}
