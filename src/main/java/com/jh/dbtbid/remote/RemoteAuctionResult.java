/*
 * Holds the outcome of one remote auction in final fields: the parsed bids, the winning bid's raw
 * JSON used later for reporting, and the request latency in milliseconds.
 */
package com.jh.dbtbid.remote;

import java.util.List;

public class RemoteAuctionResult {

  private final List<RemoteBid> mBids;
  private final String mNotificationData;
  private final long mLatency;

  public RemoteAuctionResult(
      String notificationData,
      List<RemoteBid> bid,
      long latency) {
    mNotificationData = notificationData;
    mBids = bid;
    mLatency = latency;
  }

  public List<RemoteBid> getBids() {
    return mBids;
  }

  public String getNotificationData() {
    return mNotificationData;
  }

  public long getLatency() {
    return mLatency;
  }
}
