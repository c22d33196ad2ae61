/*
 * Assembles the encrypted request body for a remote bid call. Each eligible bidder writes its
 * impressions into one shared BidRequestBean. App and device fields from the DAUBidConstant
 * singleton are then added. The bean is serialized with Gson, encrypted and prefixed as a form
 * field. Callers must set the builder's auction ID first, since it is passed to every bidder.
 */
package com.jh.dbtbid.remote;

import android.os.Build;

import com.google.gson.Gson;
import com.jh.dbtbid.auction.biddingConstants;
import com.jh.dbtbid.bidbean.BidRequestBean;
import com.jh.dbtbid.bidders.Bidder;
import com.jh.dbtbid.bidders.InternalAuctionBidderWithNotifier;
import com.jh.dbtbid.utils.DAUBidConstant;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.EncryptUtil;
import com.weltaria.common.utils.TypeUtil;

import java.util.ArrayList;

// Builds payload for a bid request for remote bidder
public class RemoteBidderPayloadBuilder {

    private static void log(String msg) {
        DAULogger.LogDByDebug( TAG +"-"+msg);
    }

    /**
     * The leading space in the tag shows up in every log line from this class.
     */
    private static final String TAG = " RemoteBidderPayloadBuilder";

    /**
     * Returns an empty string on any exception, so the caller's request goes out with an empty
     * body.
     */
    protected static String getPayload( RemoteBidder.Builder bidderData) {
        String remoteRequestPayload = "";
        try {
            BidRequestBean bidderTempData = new BidRequestBean();
            // Keys 1 and 15 are seeded with empty lists so both appear in the JSON even when no
            // bidder adds an impression for them.
            bidderTempData.getImpList().put(1, new ArrayList<>());
            bidderTempData.getImpList().put(15, new ArrayList<>());
            for (Bidder bidder : bidderData.getBidders()) {
                // Only bidders of this type that have a remote name mapping contribute; all others
                // are skipped silently.
                if (bidder instanceof InternalAuctionBidderWithNotifier) {
                    final InternalAuctionBidderWithNotifier internalAuctionBidder =
                            (InternalAuctionBidderWithNotifier) bidder;
                    String bidderName = internalAuctionBidder.getBidderName();
                    final String remoteBidderName = biddingConstants.remoteNameFromBidderName(bidderName);
                    if (remoteBidderName != null) {
                        // The bidder adds its own data into the shared bean rather than returning
                        // it.
                        internalAuctionBidder.getPayload(bidderData.getAuctionId(), bidderTempData);
                    }
                }
            }

            bidderTempData.setCurrency(DAUBidConstant.getInstance().getCurrency());
            bidderTempData.setBidType(DAUBidConstant.getInstance().getBidType());
            bidderTempData.getApp().setBundle(DAUBidConstant.getInstance().getAppPkgName());
            bidderTempData.getApp().setName(DAUBidConstant.getInstance().getAppName());
            bidderTempData.getApp().setVer(DAUBidConstant.getInstance().getVersionCode());
            // Orientation is sent as 2 for landscape and 1 otherwise.
            if(DAUBidConstant.getInstance().isLandscape()){
                bidderTempData.getApp().setOrientation(2);
            }else {
                bidderTempData.getApp().setOrientation(1);
            }
            bidderTempData.getApp().setPrivacypolicy(1);
            bidderTempData.getDevice().setUa(DAUBidConstant.getInstance().getUa());
            bidderTempData.getDevice().setHeight(DAUBidConstant.getInstance().getScreenHeight());
            // The screen width is what gets passed to setWeight.
            bidderTempData.getDevice().setWeight(DAUBidConstant.getInstance().getScreenWith());
            bidderTempData.getDevice().setConnectionType(DAUBidConstant.getInstance().getConnectionType());
            bidderTempData.getDevice().setRegion(DAUBidConstant.getInstance().getRegion());
            bidderTempData.getDevice().setDeviceType(DAUBidConstant.getInstance().getDeviceType());
            bidderTempData.getDevice().setMake(Build.MANUFACTURER);
            bidderTempData.getDevice().setModel(Build.MODEL);
            bidderTempData.getDevice().setOs("Android");
            bidderTempData.getDevice().setOsv(TypeUtil.ObjectToString(Build.VERSION.SDK_INT));
            bidderTempData.getDevice().setLanguage(DAUBidConstant.getInstance().getLanguage());
            bidderTempData.getDevice().setAndroidId(DAUBidConstant.getInstance().getAndroidId());
            bidderTempData.getDevice().setOaid(DAUBidConstant.getInstance().getOAID());
            bidderTempData.getDevice().setTimeZone(DAUBidConstant.getInstance().getTimeZone());
            bidderTempData.getDevice().setGaid(DAUBidConstant.getInstance().getGAID());
            bidderTempData.getDevice().setImei(DAUBidConstant.getInstance().getIMEI());
            bidderTempData.getDevice().setDnt(0);//默认是不限制跟踪的
            bidderTempData.getDevice().setLmt(0);
            bidderTempData.setApiVer(DAUBidConstant.getInstance().getApiVer());
            bidderTempData.setCoppa(0);

            Gson gson = new Gson();
            String requestData = gson.toJson(bidderTempData);
            // The plain JSON is logged below, but only the encrypted text is sent.
            String ecdData = EncryptUtil.DBT_EasyEncrypt(requestData);

            log(" 数据请求 requestData:" + requestData);
            // The body has the form ENCODE_DATA=<encrypted JSON>.
            remoteRequestPayload = "ENCODE_DATA=" + ecdData;
        } catch (Exception e) {
            log(" Bid request for Remote Exception " + e);
        }
        // Empty if building the payload failed
        return remoteRequestPayload;
    }
}
