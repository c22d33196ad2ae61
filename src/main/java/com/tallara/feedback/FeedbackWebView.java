/*
 * WebView whose constructor turns on JavaScript, DOM storage and file access and sets UTF-8 as the
 * default text encoding, so every instance has these settings for the pages it loads.
 */
package com.tallara.feedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 意见反馈等 SDK 网页用的 WebView：网页脚本通过 JS 接口与应用交互，并可选择本地图片上传。
 */
public class FeedbackWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public FeedbackWebView(Context context) {
        super(context);
        // The settings are applied at construction, before any page can load; UTF-8 is used only
        // when a page declares no encoding of its own.
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("UTF-8");
    }
}
