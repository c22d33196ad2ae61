/*
 * Adds this bidder's part to a shared BidRequestBean, all under key 15. That part is one
 * BidImpBean with the platform ID as adz tag, the placement ID as tag ID and the SDK info as
 * display manager version. The buyer UID from BidManager and the builder's app ID go into the
 * bean's ext and app maps.
 */
package com.jh.dbtbid.biddingkit.mtg;

import com.jh.dbtbid.bidbean.BidImpBean;
import com.jh.dbtbid.bidbean.BidRequestBean;
import com.jh.utils.DAULogger;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.TypeUtil;

import java.util.List;
import java.util.Map;

class MtgBidderPayloadBuilder {

    private static final String TAG = " MtgBidderPayloadBuilder";

    protected static void getPayload(MtgBidder.Builder sDKBidData, BidRequestBean bidRequestBean, long timeStart) {

        int platformId = sDKBidData.getPlatformId();
        String appId = sDKBidData.getAppId();
        String placementId = sDKBidData.getPlacementId();
        String sdkInfo = sDKBidData.getSdkInfo();
        // The buyer UID is fetched from BidManager at payload time; the builder's own buyer ID is
        // not used here.
        String buyerId = BidManager.getBuyerUid(UserApp.curApp());
        log(" platformId: " + platformId + " placementId: " + placementId + " sdkInfo: " + sdkInfo);
        log(" buyerId: " + buyerId);

        BidImpBean bidImpBean = new BidImpBean();
        bidImpBean.setAdzTag(TypeUtil.ObjectToString(platformId));
        bidImpBean.setTagId(placementId);
        bidImpBean.setDisplayManagerVer(sdkInfo);
        // Precondition: the bean's impression map must already hold a list for key 15; this call
        // appends to that list rather than replacing it.
        List<BidImpBean> eachPlatImpBean = bidRequestBean.getImpList().get(15);

        eachPlatImpBean.add(bidImpBean);

        Map<Integer, String> buyerIdMap = bidRequestBean.getExt().getBuyerId();
        buyerIdMap.put(15, buyerId);

        Map<Integer, String> appIdMap = bidRequestBean.getApp().getAppId();
        appIdMap.put(15, appId);
    }

    private static void log(String str) {
        DAULogger.LogDByDebug(TAG + "-" + str);
    }

}
