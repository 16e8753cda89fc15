/*
 * Shows a web page whose title and URL come from the intent extras "title" and "webvie_url".
 * JavaScript is on, links open inside the same view, and a progress bar follows loading. onPause
 * stops loading and pauses the WebView, and onDestroy destroys it.
 */
package com.torlera.android.tourist.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.utils.ToastUtil;

public class AgreementActivity extends BaseActivity {
    private ProgressBar progressBar;
    private WebView webView;
    private boolean loadInterrupted;

    private void loadPageFromIntent() {
        String title = getIntent().getStringExtra("title");
        // The key is spelled "webvie_url", so callers must use exactly that string.
        String url = getIntent().getStringExtra("webvie_url");
        // If either extra is missing, the page stays blank and a toast reports incomplete
        // parameters.
        if (title != null && url != null) {
            setTitle(title);
            setTitleLeftText("");
            webView.loadUrl(url);
        } else {
            ToastUtil.show("页面参数不完整");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regiseragreement);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        webView = (WebView) findViewById(R.id.wb_agreement);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading each link in this view and returning true keeps navigation inside this
                // screen instead of handing the URL to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100; the bar hides only at 100 and shows again if a
                // later load reports less.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    progressBar.setProgress(newProgress);//设置进度值
                }
            }
        });
        loadPageFromIntent();
    }


    @Override
    protected void onDestroy() {
        // Destroyed before the reference is cleared and before super.onDestroy.
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        loadInterrupted = webView.getProgress() < 100;
        webView.stopLoading();
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        if (loadInterrupted) {
            loadInterrupted = false;
            webView.reload();
        }
    }
}
