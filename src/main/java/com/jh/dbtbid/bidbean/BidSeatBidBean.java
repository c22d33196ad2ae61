/*
 * Pairs a seat name with its list of BidBidInfoBean entries.
 */
package com.jh.dbtbid.bidbean;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>竞价平台信息</p>
 * {
 * "seat":"sigmob",
 * "bid":[ * ]
 * }
 */
public class BidSeatBidBean {
    private String seat;
    /**
     * Starts as an empty list, so a seat with no bids can be read without a null check.
     */
    private List<BidBidInfoBean> bid = new ArrayList<>();

    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public List<BidBidInfoBean> getBid() {
        return bid;
    }

    public void setBid(List<BidBidInfoBean> bid) {
        this.bid = bid;
    }
}
