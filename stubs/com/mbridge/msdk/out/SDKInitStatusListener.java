package com.mbridge.msdk.out;

/** Stand-in for the Mintegral SDK's init listener. */
public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail(String msg);
}
