/*
 * Reports the outcome of one remote auction back to the bidding server. It keeps the winning bid's
 * JSON from the auction response. On notifyDisplayWinner it turns that JSON into a
 * BidNotifyInfoBean holding either the loss url, when the waterfall won, or the win url, when
 * bidding won. It then encrypts the bean and posts it to the report endpoint.
 */
package com.jh.dbtbid.remote;

import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jh.dbtbid.bidbean.BidBidInfoBean;
import com.jh.dbtbid.bidbean.BidNotifyInfoBean;
import com.jh.dbtbid.bidders.Notifier;
import com.jh.dbtbid.http.util.RequestSender;
import com.jh.dbtbid.utils.DAUBidConstant;
import com.jh.dbtbid.waterfall.Waterfall;
import com.jh.dbtbid.waterfall.WaterfallEntry;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.EncryptUtil;
import com.weltaria.common.utils.TypeUtil;

import java.util.Locale;

/**
 * A notifier which sends http events to a {@link RemoteBidder RemoteBidder}.
 */
class RemoteNotifier implements Notifier {

  private static final String TAG = " RemoteNotifier";

  // Time in ms given for remote server to respond to bid response notification
  private static final int DEFAULT_CONNECTION_TIMEOUT_MS = 2000;

  private static final String ENDPOINT = "/BiddingServer/bid/reportRes";

  private final String mAuctionId;
  private final String mRemoteAuctionUrl;
  private final String mNotificationData;

  RemoteNotifier(String remoteAuctionUrl, String auctionId, String notificationData) {
    mAuctionId = auctionId;
    mRemoteAuctionUrl = remoteAuctionUrl;
    // Null is stored as empty so that buildPayload can parse it. Gson yields null for empty input,
    // which ends in an empty payload.
    mNotificationData = notificationData == null ? "" : notificationData;
  }

  // 通知瀑布流和client bidding 竞价结果
  @Override
  public void notifyDisplayWinner(String placementId, WaterfallEntry winningNetwork, double cpm) {
    // The payload is built once to test for emptiness and again for the post, so the JSON parse
    // and the encryption run twice.
    if (TextUtils.isEmpty(buildPayload(winningNetwork, cpm))) {
      return;
    }
    RequestSender.post(
            mRemoteAuctionUrl + ENDPOINT, DEFAULT_CONNECTION_TIMEOUT_MS, buildPayload(winningNetwork, cpm));
  }

  @Override
  public void notifyBidderWinner(String placementId, Waterfall winningNetwork){

  }

  @VisibleForTesting
  String buildPayload(WaterfallEntry winningNetwork, double price) {
    String remoteRequestPayload = "";
    Gson gson = new Gson();
    BidBidInfoBean bidReportResInfo = gson.fromJson(mNotificationData, BidBidInfoBean.class);
    // Missing or empty notification data means nothing is reported.
    if(bidReportResInfo == null){
      return remoteRequestPayload;
    }
    BidNotifyInfoBean bidNotifyInfo = new BidNotifyInfoBean();

    String url = "";

    // A null winner means the waterfall won, so the loss url is reported
    if(winningNetwork == null){
      url = bidReportResInfo.getLurl();
      if(!TextUtils.isEmpty(url) && url.contains("${AUCTION_SEAT_ID}")){
        url = url.replace("${AUCTION_SEAT_ID}", "waterfall");
      }

      if(!TextUtils.isEmpty(url) && url.contains("${AUCTION_PRICE}")){
        // The price is multiplied by 1000, so 0.0025 gives 2.5, written as 2.50. For adzTag 789
        // this value is used as is; any other tag also multiplies it by DAUBidConstant.rate and by
        // 100.
        double ecpm = 1000d*price;
        log(" waterfall 胜出 ecpm price($):" + ecpm);
        if (TypeUtil.ObjectToInt(bidReportResInfo.getAdzTag()) != 789){
          ecpm = price*1000d* DAUBidConstant.rate*100d;
        }
        double ecpm_init = ecpm;
        // Formatted with two decimals and a decimal point, whatever the device's locale.
        url = url.replace("${AUCTION_PRICE}", String.format(Locale.US, "%.2f",ecpm_init));
      }

      // The loss placeholder is always filled with 1.
      if(!TextUtils.isEmpty(url) && url.contains("${AUCTION_LOSS}")){
        url = url.replace("${AUCTION_LOSS}", TypeUtil.ObjectToString(1));
      }
      log(" waterfall 胜出 数据上报 ");
      // If the list is null, the url is dropped and the report goes out without it.
      if (bidNotifyInfo.getLurls() != null){
        bidNotifyInfo.getLurls().add(url);
      }

    }else{
      log(" bidding 胜出 数据上报 nurl");
      // The win url is added as is, with no placeholder substitution.
      if (bidNotifyInfo.getNurls() != null){
        bidNotifyInfo.getNurls().add(bidReportResInfo.getNurl());
      }

    }
    String bidNotify = gson.toJson(bidNotifyInfo);
    String ecdData = EncryptUtil.DBT_EasyEncrypt(bidNotify);
    remoteRequestPayload = "ENCODE_DATA=" + ecdData;
    return remoteRequestPayload;
  }

  private void log(String msg) {
    DAULogger.LogDByDebug(TAG + "-" + mAuctionId + "-" + msg);
  }
}
