/*
 * Leaves onAuctionCompleted, which receives the finished waterfall, abstract so each subclass
 * supplies its own handling.
 */
package com.jh.dbtbid.implclasses;

import com.jh.dbtbid.auction.AuctionListener;
import com.jh.dbtbid.waterfall.Waterfall;

public abstract class AuctionListenerImpl implements AuctionListener {

    @Override
    public abstract void onAuctionCompleted(Waterfall waterfall);
}
