package com.privevel.pharmacy.activity.tiktok;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.privevel.pharmacy.config.NewMyJavascriptInterface;
import com.privevel.pharmacy.utils.HttpUtils;

/**
 * 举报：the report form (a web page) for the extra videoId; the page closes the screen through
 * the bridge's closeReportActivity.
 */
public class ReportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new NewMyJavascriptInterface(this), "injectedObject");
        setContentView(webView);
        webView.loadUrl(HttpUtils.BASE_URL + "/report.html?videoId=" + getIntent().getStringExtra("videoId"));
    }
}
