/*
 * Configures one bidding ad source from a DAUBiddingConfig and builds its auction bidder.
 * setConfig keeps the config and splits adIdVals into an app id and a placement id. It then asks
 * DAUAdsApp to initialise the SDK, picks an ad format from adzType and platformId, and on the
 * first call asks GdtAdControllerFactory for the matching controller. createAuctionBidder reads
 * the fields that setConfig filled, so setConfig has to run first.
 */
package com.jh.dbtbid.biddingkitAdapter.gdt;

import android.content.Context;
import android.text.TextUtils;

import com.jh.adapters.DAUAdsApp;
import com.jh.bidadapter.DAUBidAdapter;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBiddingConfig;
import com.jh.dbtbid.adformat.DAUAdBidFormat;
import com.jh.dbtbid.bidders.Bidder;
import com.jh.dbtbid.biddingkit.gdt.GdtBidder;
import com.jh.dbtbid.biddingkitAdapter.gdt.controller.GdtAdControllerFactory;
import com.jh.utils.DAULogger;

public class GdtAdapter extends DAUBidAdapter {

    private static String TAG = " DAU-Bidding-GdtAdapter ";

    private String mPlacementId ;//广告id
    private String mAppId;
    private String mBuyerId;
    /**
     * Platform id given to the constructor and passed to the base setConfig and to the bidder,
     * while getAdBidFormat reads bidConfig.platformId instead.
     */
    private int mPlatformId = 0;
    private DAUAdBidFormat mBidAdFormat;

    public static final int ADPLAT_ID = 788;
    public static final int ADPLAT_ID2 = 791;

    public GdtAdapter(Context ctx, int adPlatId) {
        this.ctx = ctx;
        this.mPlatformId = adPlatId;
    }

    @Override
    public void setConfig(DAUAdzBaseConfig adzBaseConfig, DAUBiddingConfig biddingConfig) {
        setConfig(adzBaseConfig, mPlatformId);
        bidConfig = biddingConfig;

        //app和广告位id
        setIDVals();
        DAUAdBidFormat adBidFormat =  getAdBidFormat();
        // Only the first call creates a controller; later calls keep the first controller and
        // format even if adzType has changed.
        if(mBidAdFormat == null) {
            mCurrentAdController = GdtAdControllerFactory.getDefault().make(adBidFormat,bidConfig, ctx);
            mBidAdFormat = adBidFormat;
        }

    }

    private void setIDVals() {
        String[] idvals = bidConfig.adIdVals.split(",");
        // An empty adIdVals splits to one element, so with fewer than two parts the ids keep their
        // earlier values, SDK init is skipped and isCheck is left unchanged.
        if (idvals.length < 2) {
            return;
        }
        // For "123,456" appId is 123 and placementId is 456; any parts after the second are
        // ignored.
        mAppId = idvals[0];
        mPlacementId = idvals[1];

        DAUAdsApp.getInstance().checkInitSDK(ctx, bidConfig);

        log(" appId: " + mAppId);
        log(" pid: " + mPlacementId);

        if (!TextUtils.isEmpty(mPlacementId)) {
            isCheck = true;
        }

        log(" create adapter isCheck :" + isCheck);
    }

    private DAUAdBidFormat getAdBidFormat() {
        // Types other than 0, 1 and 4 fall back to rewarded video, as does type 1 when platformId
        // matches neither constant.
        DAUAdBidFormat dauAdBidFormat = DAUAdBidFormat.REWARDED_VIDEO;
        // 0:banner广告，1：插屏，4：激励视频
        int adzType = bidConfig.adzType;
        switch (adzType) {
            case 0:
                dauAdBidFormat = DAUAdBidFormat.BANNER;
                break;
            case 1:
                if(bidConfig.platformId == ADPLAT_ID) {
                    dauAdBidFormat = DAUAdBidFormat.INTERSTITIAL;
                }else if(bidConfig.platformId == ADPLAT_ID2){
                    dauAdBidFormat = DAUAdBidFormat.HALFINTERSTITIAL;
                }
                break;
            case 4:
                dauAdBidFormat = DAUAdBidFormat.REWARDED_VIDEO;
                break;
        }

        return dauAdBidFormat;
    }


    @Override
    public Bidder createAuctionBidder() {
        GdtBidder.Builder builder = new GdtBidder.Builder(mAppId, mPlacementId,
                mPlatformId, mBidAdFormat, mBuyerId, "");
        Bidder bidder = builder.build();
        return bidder;
    }

    private void log(String log) {
        DAULogger.LogDByDebug(TAG + "---" + log);
    }
}
