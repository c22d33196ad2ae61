package com.mbridge.msdk.out;

/** Stand-in for the Mintegral SDK's banner size (a type and a size in dp; the stand-in fills its view). */
public class BannerSize {
    public static final int DEV_SET_TYPE = 5;

    public BannerSize(int type, int width, int height) {
    }
}
