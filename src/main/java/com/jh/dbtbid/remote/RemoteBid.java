/*
 * Turns a decrypted remote auction response into a single Bid. The constructor reads the first bid
 * of the first seatBid and maps its adzTag to a known bidder name. Only for a known bidder does it
 * fill the price, pre-price, platform id and token. The getters return whatever the constructor
 * managed to set.
 */
package com.jh.dbtbid.remote;

import android.annotation.SuppressLint;

import com.jh.dbtbid.auction.biddingConstants;
import com.jh.dbtbid.bidbase.Bid;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.TypeUtil;

import org.json.JSONObject;

public class RemoteBid implements Bid {

    /**
     * The price of the bid (response price divided by 1000).
     */
    private double mPriceCents = 0.00;

    private int mPrePrice = 0;

    /**
     * A string token representing the bid.
     */
    private String mCurrency = "";

    /**
     * A payload associated with a bid.
     */
    private String mPayload = "";


    /**
     * The placementId (adzTag) of the bid.
     */
    private String mPlacementId;

    /**
     * The name of the owner of the bid returned by a network request.
     */
    private String mBidderName = "";

    private int mPlatId;


    private static final String TAG = "RemoteBid";

    /**
     * Parses response body JSON and sets bidder fields.
     */
    @SuppressLint({"CatchGeneralException", "BadCatchBlock"})
    protected RemoteBid(JSONObject responseBody) {
        // Any parse failure is swallowed, so the fields keep their defaults: price 0 and empty
        // currency and payload. If the failure happens before adzTag is read, the placement id
        // stays null.
        try {
            JSONObject seatbid = responseBody.getJSONArray("seatBid").getJSONObject(0);
            JSONObject bid = seatbid.getJSONArray("bid").getJSONObject(0);
            mPlacementId = bid.getString("adzTag");
            int adzTag = TypeUtil.ObjectToInt(mPlacementId);
            String bidderName = biddingConstants.bidderNameFromRemoteName(adzTag);
            log(" bidder_name:" + bidderName);
            if (bidderName != null) {
                mBidderName = bidderName;
                mPrePrice = TypeUtil.ObjectToInt(bid.optDouble("price", 0.0));
                // The top-level price, not the bid's, is scaled down by 1000: a response price of
                // 2500 gives 2.5, and a missing price gives 0.
                mPriceCents = responseBody.optDouble("price", 0.0) / 1000;
                mPlatId = responseBody.getInt("platId");
                // Platform 15 carries its token in bidId and every other platform in token. If
                // that key is missing, an exception is thrown and the currency stays empty.
                if (mPlatId == 15){
                    mCurrency = responseBody.getString("bidId");
                }else{
                    mCurrency = responseBody.getString("token");
                }
            } else {
                // For an unknown adzTag the bidder name falls back to the numeric tag, and the
                // price stays 0.
                mBidderName = TypeUtil.ObjectToString(adzTag);
            }
        } catch (Exception e) {
            log(" Failed to parse bid response body");
        }
        log(" mToken:" + mCurrency + " price:" + mPriceCents);
    }

    @Override
    public double getPrice() {
        return mPriceCents;
    }

    @Override
    public int getPrePrice() {
        return mPrePrice;
    }

    @Override
    public String getBidderName() {
        return mBidderName;
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }

    @Override
    public String getPayload() {
        return mPayload;
    }

    @Override
    public String getCurrency() {
        return mCurrency;
    }

    @Override
    public int getPlatId(){
        return mPlatId;
    }

    private void log(String msg) {
        DAULogger.LogDByDebug("RemoteBid"+"-"+msg);
    }

}
