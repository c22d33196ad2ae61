package com.jh.dbtbid.remote;

import android.support.annotation.VisibleForTesting;

import com.jh.dbtbid.bidders.Bidder;
import com.jh.dbtbid.http.client.HttpResponse;
import com.jh.dbtbid.http.util.RequestSender;
import com.jh.dbtbid.waterfall.WaterfallEntry;
import com.jh.utils.DAULogger;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A Bidder whose bids are all requested from a remote bidding server.
 */
public class RemoteBidder implements Bidder {

  // Bidder identifying name
  public static final String NAME = "REMOTE_BIDDER";

  // Time in ms given for remote server to respond to bid request
  private static final int DEFAULT_CONNECTION_TIMEOUT_MS = 1000;

  // A remote service to request bids from
  private static final String ENDPOINT = "/BiddingServer/bid/reqBid";
  // A map with assigned notifiers for each remote auction ID
  private final Map<String, RemoteNotifier> mRemoteNotifiers;
  // Builder with data used to make remote bid requests
  protected final Builder mBidderData;
  // Logging tag
  private static final String TAG = "RemoteBidder";

  private RemoteBidder(Builder bidderData) {
    mBidderData = bidderData;
    // Synchronized because requestBids and notifyDisplayWinner may run on different threads for
    // different auctions.
    mRemoteNotifiers = Collections.synchronizedMap(new HashMap<>());
  }

    /**
   * A Builder for a RemoteDataBidder. Provides a set of data used by the Bidder to operate with
   * remote server.
   */
  public static class Builder {

    // Auction ID
    private String mAuctionId = "";
    // URL of the remote server
    private String mAuctionUrlBase = "";
    // List of bidders to request data about
    private List<Bidder> mBidders = new LinkedList<>();

    public Builder setAuctionId(String auctionId) {
      mAuctionId = auctionId;
      return this;
    }

    public String getAuctionId() { return mAuctionId; }

    public Builder setAuctionUrlBase(String url) {
      mAuctionUrlBase = url;
      return this;
    }

    public String getAuctionUrlBase() { return mAuctionUrlBase; }

    public Builder setBidders(List<Bidder> bidders) {
      mBidders = bidders;
      return this;
    }

    public List<Bidder> getBidders() {
      return mBidders;
    }

    public Bidder build() {
      return new RemoteBidder(this);
    }
  }

  /**
   * Blocking network call with a one-second timeout; always returns a result, empty when the
   * request or parsing fails.
   */
  public RemoteAuctionResult requestBids(String auctionId) {
    log(" requestBids: " + auctionId);
    long startTime = System.currentTimeMillis();

    HttpResponse httpResponse = RequestSender.post(mBidderData.getAuctionUrlBase() + ENDPOINT,
              DEFAULT_CONNECTION_TIMEOUT_MS,
              getPayload(auctionId));

    final RemoteAuctionResult remoteAuctionResult =
        RemoteBidsBuilder.get(httpResponse, auctionId, startTime);
    // A notifier is stored per auction even when no bid came back, and a repeated auction ID
    // replaces the earlier notifier.
    mRemoteNotifiers.put(
        auctionId,
        new RemoteNotifier(
            mBidderData.getAuctionUrlBase(),
            auctionId,
            remoteAuctionResult.getNotificationData()
            ));
    return remoteAuctionResult;
  }

  @VisibleForTesting
  String getPayload(String auctionId){
    // Mutates the shared builder, so setting the auction ID and building the payload are done
    // together while holding the builder's lock.
    synchronized (mBidderData) {
      mBidderData.setAuctionId(auctionId);
      return RemoteBidderPayloadBuilder.getPayload(mBidderData);
    }
  }

  public void notifyDisplayWinner(String placementId, WaterfallEntry winningNetwork, double cpm, String auctionId) {
    // Removing the notifier makes notification one-shot per auction; a second call for the same ID
    // does nothing.
    final RemoteNotifier remoteNotifier = mRemoteNotifiers.remove(auctionId);
    if (remoteNotifier != null) {
      remoteNotifier.notifyDisplayWinner(placementId, winningNetwork, cpm);
    }
  }

  private void log(String msg) {
    DAULogger.LogDByDebug(TAG + "-" + msg);
  }

  @Override
  public String getBidderName() {
    return NAME;
  }
}
