/*
 * Bidding adapter for platform ids 834 and 835 that wraps a single controller from
 * KsAdControllerFactory. setConfig stores both configs, reads the app and placement ids, asks
 * DAUAdsApp to check SDK initialisation, chooses an ad format from adzType and platform id, and
 * creates the controller. getBid and setAuctionListener delegate to the controller only when it
 * implements DAUCSBidAdListener.
 */
package com.jh.dbtbid.biddingkitAdapter.ks;

import android.content.Context;
import android.text.TextUtils;

import com.jh.adapters.DAUAdsApp;
import com.jh.bidadapter.DAUBidAdapter;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBiddingConfig;
import com.jh.dbtbid.adformat.DAUAdBidFormat;
import com.jh.dbtbid.auction.AuctionListener;
import com.jh.dbtbid.bidbase.Bid;
import com.jh.dbtbid.bidbase.DAUCSBidAdListener;
import com.jh.dbtbid.biddingkitAdapter.ks.controller.KsAdControllerFactory;
import com.jh.utils.DAULogger;

public class KsAdAdapter extends DAUBidAdapter implements DAUCSBidAdListener {
    public int mPlatformId;
    public static final int ADPLAT_ID = 834;
    public static final int ADPLAT_ID2 = 835;
    private static String TAG = " DAU-Bidding-KsAdapter ";
    private String mBuyerId;
    private String mAppId;
    private DAUAdBidFormat mBidAdFormat;
    public KsAdAdapter(Context context,int platformId) {
        this.ctx = context;
        this.mPlatformId = platformId;
    }

    public void setConfig(DAUAdzBaseConfig baseConfig, DAUBiddingConfig biddingConfig) {
        setConfig(baseConfig, this.mPlatformId);
        this.bidConfig = biddingConfig;
        setIDVals();
        DAUAdBidFormat bidFormat = getAdBidFormat();
        // The controller is created only on the first call; later calls update bidConfig and the
        // ids but keep the first controller and format.
        if (mBidAdFormat == null) {
            mCurrentAdController = KsAdControllerFactory.getDefault().make(bidFormat, bidConfig, ctx);
            mBidAdFormat = bidFormat;
        }
    }

    /**
     * Always false, whatever the controller's state.
     */
    @Override
    public boolean canShow() {
        return false;
    }

    private void setIDVals(){
        String[] id_vals = bidConfig.adIdVals.split(",");
        // With fewer than two comma-separated parts, the SDK check is skipped and isCheck is left
        // unchanged.
        if (id_vals.length < 2) {
            return;
        }

        mAppId = id_vals[0];
        mPlacementId = id_vals[1];
        DAUAdsApp.getInstance().checkInitSDK(ctx,bidConfig);
        log(" appId: " + mAppId);
        log(" pid: " + mPlacementId);
        // isCheck is only ever set to true here, never reset.
        if (!TextUtils.isEmpty(this.mPlacementId)) {
            this.isCheck = true;
        }
        log(" create adapter isCheck :" + isCheck);
    }

    private DAUAdBidFormat getAdBidFormat(){
        // Any adzType other than 0 or 1 maps to REWARDED_VIDEO; adzType 1 with a platform id other
        // than 834 or 835 also stays REWARDED_VIDEO. For example, adzType 1 with 835 gives
        // HALFINTERSTITIAL.
        DAUAdBidFormat adBidFormat = DAUAdBidFormat.REWARDED_VIDEO;
        int adzType = bidConfig.adzType;
        switch (adzType) {
            case 0:
                adBidFormat = DAUAdBidFormat.BANNER;
                break;
            case 1:
                if (bidConfig.platformId ==ADPLAT_ID) {
                    adBidFormat = DAUAdBidFormat.INTERSTITIAL;
                } else if (bidConfig.platformId ==ADPLAT_ID2) {
                    adBidFormat = DAUAdBidFormat.HALFINTERSTITIAL;
                }
                break;
            case 4:
                adBidFormat = DAUAdBidFormat.REWARDED_VIDEO;
                break;
        }
        return adBidFormat;
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + "---" + msg);
    }

    private DAUCSBidAdListener getCsBid(){
        // Returns null and logs when the controller is missing or does not implement
        // DAUCSBidAdListener.
        if (mCurrentAdController!=null && mCurrentAdController instanceof DAUCSBidAdListener ){
            return (DAUCSBidAdListener)mCurrentAdController;
        }
        log("getCsBid mCurrentAdController:null");
        return null;
    }

    @Override
    public Bid getBid() {
        // Null is returned unless the controller implements DAUCSBidAdListener.
        if (mCurrentAdController!=null && mCurrentAdController instanceof  DAUCSBidAdListener){
            Bid bid = ( (DAUCSBidAdListener) mCurrentAdController ).getBid();
            return bid;
        }
        return null;
    }

    @Override
    public void setAuctionListener(AuctionListener auctionListener) {
        // The listener is silently dropped if the controller cannot take it.
        if (mCurrentAdController!=null && mCurrentAdController instanceof  DAUCSBidAdListener){
            ( (DAUCSBidAdListener) mCurrentAdController ).setAuctionListener(auctionListener);
        } 
    }
}
