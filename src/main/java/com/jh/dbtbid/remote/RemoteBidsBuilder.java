package com.jh.dbtbid.remote;

import com.jh.dbtbid.http.client.HttpResponse;
import com.jh.dbtbid.http.util.HttpStatusCode;
import com.jh.dbtbid.utils.DAUBidConstant;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.AESCrypt;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteBidsBuilder {

  private static final String TAG = "RemoteBidsBuilder";

  /**
   * Parses an {@link HttpResponse HttpResponse} and returns any bids if available.
   *
   * @param httpResponse A response to parse bids from.
   * @param auctionId An id used for parsed data log messages
   * @param startTime Unix timestamp for when request was made
   * @return The parsed bids together with notification data and latency.
   */
  protected static RemoteAuctionResult get(
      HttpResponse httpResponse, String auctionId, long startTime) {
    // Latency is measured here, so it covers the HTTP round trip only and excludes decryption and
    // parsing.
    final long latency = System.currentTimeMillis() - startTime;
    List<RemoteBid> bidsParsed = new LinkedList<>();
    String notificationData = "";

    if (httpResponse == null) {
      log(" Got empty http response");
      return new RemoteAuctionResult(notificationData, bidsParsed, latency);
    }

    String responseBody = httpResponse.getBodyAsString();
    if (responseBody == null || responseBody.isEmpty()) {
      return new RemoteAuctionResult(notificationData, bidsParsed, latency);
    }

    try {

            //在这里做解密关联逻辑
            String decodeBody = AESCrypt.decrypt(responseBody, DAUBidConstant.getInstance().getAes(), null);
            log(" action ： " + auctionId);
            log(" 数据返回 decode： " + decodeBody);
            JSONObject json = new JSONObject(decodeBody);



      bidsParsed = parseBidResponse(json);
      // Notification data is the first bid object serialized back to JSON, and it is empty when
      // that bid is missing.
      notificationData = parseNotificationDataResponse(json);
    } catch (JSONException e) {
      log(" Failed to parse response json");
    }
    return new RemoteAuctionResult(notificationData, bidsParsed, latency);
  }

  /**
   * Returns "" instead of throwing when no seat or bid exists, so the notifier falls back to
   * sending nothing.
   */
  protected static String parseNotificationDataResponse(JSONObject resultByBidder){
     String body = "";
    try {
      JSONObject seatbid = resultByBidder.getJSONArray("seatBid").getJSONObject(0);
      JSONObject bid = seatbid.getJSONArray("bid").getJSONObject(0);
      body = bid.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return body;
  }

  /**
   * Parses the bid from an auction response.
   *
   * @param auctionResponse JSONObject to parse the bid from
   * @return A list holding the parsed Bid object.
   */
  protected static List<RemoteBid> parseBidResponse(JSONObject auctionResponse) {
    List<RemoteBid> bids = new LinkedList<>();
        RemoteBid newBid = new RemoteBid(auctionResponse);
        bids.add(newBid);
    return bids;
  }

  private static String getBidderLogMessage(int statusCode, long latencyMs) {
    return new StringBuilder()
        .append("Bid request for remote finished. HTTP status: ").append(statusCode).append(".")
        .append(" Time taken: ").append(latencyMs).append("ms")
        .toString();
  }

  private static String getBidderErrorMessage(int errorCode) {
    return HttpStatusCode.getValue(errorCode).getErrorMessage();
  }

  private static void log(String msg) {
    DAULogger.LogDByDebug( TAG + "-" + msg);
  }
}
