/*
 * Logs each page load's start and finish URL at debug level and then runs WebViewClient's default
 * handling, so subclasses keep the logging as long as they call super.
 */
package com.weltaria.common.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltaria.common.utils.DBTLogger;

/**
 * SDK 网页的 WebViewClient 基类：记录网页开始与结束加载。
 */
public class FixedWebViewClient extends WebViewClient {
    private static final String TAG = "DBT-WebView";

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        DBTLogger.LogD(TAG, "onPageStarted: " + url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        DBTLogger.LogD(TAG, "onPageFinished: " + url);
        super.onPageFinished(view, url);
    }
}
