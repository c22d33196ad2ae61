package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle SDK's app-download listener (the stand-in downloads nothing). */
public interface TTAppDownloadListener {
}
