/*
 * Holds one bidding platform entry: platform id, ad id values, slot type, a video-interstitial
 * flag, and rate and floor price kept as strings; toString prints only the first three.
 */
package com.jh.config;

public class DAUBiddingConfig {

    // 广告平台id
    public int platformId = 0;
    //  广告标识ID值
    public String adIdVals = "";


    // 广告位类型
    public int adzType = -1;

    // 是否是平台的视频插屏
    public boolean isVideoInter = false;

    //Bid 汇率
    public String rate = "6.3898";

    //Bid 广告ID底价
    public String floorPrice = "0";

    @Override
    public String toString() {
        return String.format("platformId=%s, adIdVals=%s, adzType=%s"
                , platformId, adIdVals, adzType);
    }

}
