/*
 * Width and height are chosen together by the same flag. INTERSTITIAL gives 1280 by 720 in
 * landscape and 720 by 1280 in portrait, while BANNER and HALFINTERSTITIAL give the same size in
 * both.
 */
package com.jh.dbtbid.adformat;

/**
 * The ad formats a bid is asked for, with their size in pixels by orientation.
 */
public enum DAUAdBidFormat {
    BANNER(640, 100, 640, 100),
    INTERSTITIAL(1280, 720, 720, 1280),
    HALFINTERSTITIAL(600, 500, 600, 500),
    REWARDED_VIDEO(1280, 720, 720, 1280);

    private final int landscapeWidth;
    private final int landscapeHeight;
    private final int portraitWidth;
    private final int portraitHeight;

    /**
     * The argument order is landscape width, landscape height, portrait width, portrait height.
     */
    DAUAdBidFormat(int landscapeWidth, int landscapeHeight, int portraitWidth, int portraitHeight) {
        this.landscapeWidth = landscapeWidth;
        this.landscapeHeight = landscapeHeight;
        this.portraitWidth = portraitWidth;
        this.portraitHeight = portraitHeight;
    }

    public int getWidth(boolean isLandscape) {
        return isLandscape ? landscapeWidth : portraitWidth;
    }

    public int getHeight(boolean isLandscape) {
        return isLandscape ? landscapeHeight : portraitHeight;
    }
}
