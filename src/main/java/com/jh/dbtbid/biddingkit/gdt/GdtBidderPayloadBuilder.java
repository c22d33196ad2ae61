/*
 * Fills a shared BidRequestBean with GDT's part of a bid request: one impression built from the
 * Builder's platform ID, placement and ad format, plus GDT-specific buyer, codec, splash and app
 * fields. Everything GDT adds goes under key 1 of the request's keyed collections, so the
 * impression list at slot 1 must already exist before this is called.
 */
package com.jh.dbtbid.biddingkit.gdt;

import com.jh.dbtbid.bidbean.BidImpBean;
import com.jh.dbtbid.bidbean.BidRequestBean;
import com.jh.dbtbid.utils.DAUBidConstant;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.TypeUtil;
import com.qq.e.comm.managers.GDTAdSdk;

class GdtBidderPayloadBuilder {
    private static final String TAG = " GdtBidderPayloadBuilder";

    protected static void getPayload(GdtBidder.Builder bidDate,
                              BidRequestBean mBidRequestBean, final long timeStart) {
        int bidPlatId = bidDate.getPlatformId();

        String appId = bidDate.getAppId();
        String placementId = bidDate.getPlacementId();
        // The buyer ID comes from the GDT SDK at call time, not from the Builder's buyer ID field.
        String buyerId =  GDTAdSdk.getGDTAdManger().getBuyerId(null);
        log(" appId: " + appId + " placementId: " + placementId + " buyerId: " + buyerId);

        BidImpBean impBean = new BidImpBean();
        impBean.setAdzTag(TypeUtil.ObjectToString(bidPlatId));
        // Height and width are picked for the current orientation that DAUBidConstant reports.
        impBean.getVideo().setHeight(bidDate.getAdFormat().getHeight(DAUBidConstant.
                getInstance().isLandscape()));
        impBean.getVideo().setWeight(bidDate.getAdFormat().getWidth(DAUBidConstant.
                getInstance().isLandscape()));
        impBean.getVideo().setMinDuration(5);
        impBean.getVideo().setMaxDuration(45);
        impBean.getVideo().setBoxingAllowed(0);
        impBean.getVideo().setPos(7);
        impBean.setTagId(placementId);

        mBidRequestBean.getImpList().get(1).add(impBean);

        mBidRequestBean.getExt().getBuyerId().put(1, buyerId);
        mBidRequestBean.getExt().setSupportH265(DAUBidConstant.
                getInstance().isH265EncoderSupport());
        mBidRequestBean.getExt().setSupportSplashZoomout(1);
        mBidRequestBean.getApp().getAppId().put(1, appId);
    }

    private static void log(String msg) {
        DAULogger.LogDByDebug(TAG + "-" + msg);
    }
}
