/*
 * Runs one header-bidding round at a time for a single ad type and drives the winning bidder
 * through loading, showing and closing. A config creates or reuses up to five bidder adapters.
 * startGitBid waits five seconds, then starts a server-side auction for the adapters that are not
 * client-side and asks each client-side adapter for its own price. Once every expected result has
 * landed in one shared waterfall, the highest priced entry becomes the winner. isBidWon then
 * compares that winner with the waterfall price, and the load, show and close callbacks move the
 * shared mState field until closing starts the next round.
 */
package com.jh.controllers;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.bidadapter.DAUBidAdapter;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBiddingConfig;
import com.jh.dbtbid.abtesting.ABAuction;
import com.jh.dbtbid.abtesting.ABTestSegment;
import com.jh.dbtbid.auction.AuctionListener;
import com.jh.dbtbid.bidbase.Bid;
import com.jh.dbtbid.bidbase.DAUBidAdListener;
import com.jh.dbtbid.bidbase.DAUCSBidAdListener;
import com.jh.dbtbid.biddingkitAdapter.gdt.GdtAdapter;
import com.jh.dbtbid.biddingkitAdapter.ks.KsAdAdapter;
import com.jh.dbtbid.biddingkitAdapter.mtg.MtgAdAdapter;
import com.jh.dbtbid.bridge.BiddingKit;
import com.jh.dbtbid.implclasses.ABTestImpl;
import com.jh.dbtbid.implclasses.ABTestSegmentImpl;
import com.jh.dbtbid.implclasses.WaterfallImpl;
import com.jh.dbtbid.utils.DAUBidConstant;
import com.jh.dbtbid.waterfall.Waterfall;
import com.jh.dbtbid.waterfall.WaterfallEntry;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.TypeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DAUDBTBidController {

    /**
     * Put at the front of every log line by log(), together with the current ad type.
     */
    String TAG = "DAUBidController";
    private Context ctx;

    /**
     * Empty base waterfall handed to each remote auction. Per-round results are collected in
     * allWaterfall instead.
     */
    private WaterfallImpl mWaterfall;
    /**
     * Results of the current round only. gitBid replaces it at the start of each round, so
     * callbacks from an older round can be told apart by reference.
     */
    private WaterfallImpl allWaterfall;
    private ABTestImpl mAbTest;
    private ABTestSegment mTestA;
    private ABTestSegment mControl;
    private ABAuction mABAuction;
    private GdtAdapter mGdtAdapter;
    private GdtAdapter mHalfGdtAdapter;
    private MtgAdAdapter mMtgAdAdapter;
    private DAUAdzBaseConfig config;
    private Handler mHandler;
    private DAUBidAdListener mBidAdListener;
    private long mTime;
    private String AdType;
    private DAUBidAdapter mWinBidAdapter;
    /**
     * Entry of the current winner. Its Bid is what loadBid hands to the winning adapter, and it is
     * cleared at the start of each result pass.
     */
    private WaterfallEntry mSuccessBid;
    /**
     * Client-side bidders that price themselves rather than through the remote auction. Only the
     * two KsAdAdapter platforms are added, and the list is rebuilt on every setBidConifig call.
     */
    private List<DAUCSBidAdListener> csBidingList = new ArrayList<>();

    private KsAdAdapter mKsAdAdapter;
    private KsAdAdapter mKsHalfAdAdapter;

    /**
     * Lifecycle states held in mState. The values start at -1 for a controller that has never bid,
     * so the field's initial value equals STATE_START_BID.
     */
    private static int STATE_START_BID = -1;
    private static int STATE_GET_BID = 0;
    private static int STATE_GET_BID_TIMEOUT = 1;
    private static int STATE_SUCCESS_BID = 2;
    private static int STATE_SUCCESS_PRICE = 3;
    private static int STATE_FAILE_PRICE = 4;
    private static int STATE_LOAD_BID = 5;
    private static int STATE_LOAD_BID_SUCCESS = 6;
    private static int STATE_LOAD_BID_FAILE = 7;
    private static int STATE_SHOW_BID = 8;
    private static int STATE_SHOW_BID_SUCCESS = 9;
    private static int STATE_BID_CLOSE = 10;

    private int mState = -1;

    /**
     * Error strings an auction entry can report. getPriceError turns them into numeric codes for
     * the adapters' failure reports.
     */
    private static String TIME_OUT = "timeout";
    private static String NO_BID = "nobid";
    private static String INVAILID_REQUEST = "invalidrequest";
    private static String UNKNOWN_ERROR = "unknownerror";

    private boolean isBidOpen = false;
    /**
     * Waterfall price kept by isBidWon when the ad was cached, so the loss can be reported later
     * through notifyBeforeWinner. Zero means nothing is pending.
     */
    private double beforeWinPrice = 0;
    /**
     * Number of results the current round waits for: one for the whole remote auction plus one per
     * client-side bidder. For example, one server-side adapter and two Ks adapters give 3.
     */
    private int bidNum = 0;

    public DAUDBTBidController(Context ctx) {
        this.ctx = ctx;
        init();
    }

    private void init() {
        log(" init bid : ");
        createAbTest();
        createWaterfallEntries();
        BiddingKit.init(ctx);
        // Turns on the BiddingKit debug build flag for every controller, whatever the app's build
        // type.
        BiddingKit.setDebugBuild(true);
    }

    private void createAbTest() {
        mAbTest = new ABTestImpl();
        mTestA = new ABTestSegmentImpl("test");
        mControl = new ABTestSegmentImpl("control");
        mAbTest.addSegment(mTestA);
        mAbTest.addSegment(mControl);
        // Makes the "test" segment current, so the bidders added to mTestA in getAuctionBuilder
        // are the ones that take part. The "control" segment only ever gets a null bidder.
        mAbTest.setCurrent(mTestA);
    }

    private void createWaterfallEntries() {
        mWaterfall = new WaterfallImpl();
    }

    public void onResume() {
        log(" onResume ");
        // Only the winning adapter gets lifecycle calls. It is null before the first win and after
        // closeBid.
        if (mWinBidAdapter != null) {
            mWinBidAdapter.onResume();
        }
    }

    public void onPause() {
        log(" onPause ");
        if (mWinBidAdapter != null) {
            mWinBidAdapter.onPause();
        }
    }

    public void setBidAdListener(DAUBidAdListener bidAdListener) {
        mBidAdListener = bidAdListener;
        // The Handler is bound to the calling thread's Looper. Every timeout and the delayed round
        // start post to it, so this must be called, on a thread with a Looper, before startGitBid.
        mHandler = new Handler();
    }

    public void setAdType(String adType) {
        AdType = adType;
    }

    public void setBidConifig(DAUAdzBaseConfig config) {
        // Existing adapters are kept and reconfigured rather than rebuilt. An adapter created by
        // an earlier config stays in its field even if the new list omits it, and it still counts
        // in startGitBid's adapter check.
        csBidingList.clear();
        List<DAUBiddingConfig> bidconfigs = null;
        if (config != null) {
            this.config = config;
            bidconfigs = this.config.bidPlatVirIds;
        }
        log(" setConifig bidconfigs : " + bidconfigs);
        if (bidconfigs != null && bidconfigs.size() > 0) {
            for (int i = 0; i < bidconfigs.size(); i++) {
                createAdapters(bidconfigs.get(i));
            }
            // Bidding is switched on by any non-empty list, even if no platformId in it matches a
            // known adapter.
            isBidOpen = true;
        } else
            isBidOpen = false;
    }

    public boolean isBidOpen() {
        return isBidOpen;
    }

    private void createAdapters(DAUBiddingConfig bidConfig) {
        log(" createAdapters bidConfig.platformId : " + bidConfig.platformId);
        // Shared static rate, overwritten by each config in turn, so with several bidding configs
        // the last one's rate is what remains.
        DAUBidConstant.rate = TypeUtil.ObjectToDouble(bidConfig.rate);

        // Platform ids 788 and 791 both use GdtAdapter, 834 and 835 both use KsAdAdapter, and 789
        // uses MtgAdAdapter. The Ks pair alone join csBidingList. Any other id only sets the rate
        // above.
        switch (bidConfig.platformId) {
            case 788:
                if (mGdtAdapter == null) {
                    mGdtAdapter = new GdtAdapter(ctx, 788);
                }
                mGdtAdapter.setConfig(config, bidConfig);
                mGdtAdapter.setAdListener(controllerBidAdListener);
                break;
            case 791:
                if (mHalfGdtAdapter == null){
                    mHalfGdtAdapter = new GdtAdapter(ctx, 791);
                }
                mHalfGdtAdapter.setConfig(config, bidConfig);
                mHalfGdtAdapter.setAdListener(controllerBidAdListener);
                break;
            case 834:
                if (mKsAdAdapter == null) {
                    mKsAdAdapter = new KsAdAdapter(ctx, 834);
                }
                mKsAdAdapter.setConfig(config, bidConfig);
                mKsAdAdapter.setAdListener(controllerBidAdListener);
                csBidingList.add(mKsAdAdapter);
                break;
            case 835:
                if (mKsHalfAdAdapter == null) {
                    mKsHalfAdAdapter = new KsAdAdapter(ctx, 835);
                }
                mKsHalfAdAdapter.setConfig(config, bidConfig);
                mKsHalfAdAdapter.setAdListener(controllerBidAdListener);
                csBidingList.add(mKsHalfAdAdapter);
                break;
            case 789:
                if (mMtgAdAdapter == null) {
                    mMtgAdAdapter = new MtgAdAdapter(ctx);
                }
                mMtgAdAdapter.setConfig(config, bidConfig);
                mMtgAdAdapter.setAdListener(controllerBidAdListener);
                break;
        }
        log("createAdapters csBidingList:" + csBidingList.size());
    }

    /**
     * Reports a waterfall win that isBidWon deferred because the ad was cached. Once sent, the
     * stored price is reset to 0 so it is reported once.
     */
    public void notifyBeforeWinner() {
        if (!isBidOpen) {
            log(" notifyBeforeWinner isBidOpen false ");
            return;
        }
        if (beforeWinPrice != 0) {
            notifyDisplayWinner(beforeWinPrice);
            beforeWinPrice = 0;
        }
    }

    //启动bid
    public void startGitBid() {
        // A closed config never starts a round.
        if (!isBidOpen) {
            log(" startGitBid isBidOpen false ");
            return;
        }
        log(" startGitBid mState " + mState);
        boolean canBid = false;
        // A new round may start only from an idle or finished state: never bid, bid timed out,
        // lost on price, load failed or closed. A round in progress or a won, loading or showing
        // bid blocks it.
        if (mState == STATE_START_BID || mState == STATE_GET_BID_TIMEOUT || mState == STATE_FAILE_PRICE || mState == STATE_LOAD_BID_FAILE || mState == STATE_BID_CLOSE) {
            canBid = true;
        }
        // Banners refresh while on screen, so for them a round may also start while showing or
        // after a successful show.
        if (TextUtils.equals(AdType,"banner")) {
            if (!canBid) {
                if (mState == STATE_SHOW_BID || mState == STATE_SHOW_BID_SUCCESS) {
                    canBid = true;
                }
            } else
                canBid = true;
        }
        log(" startGitBid canRequest " + canBid);
        if (canBid) {
            // The state switches to STATE_GET_BID right away, so a second call during the
            // five-second delay is refused. Which kinds of bidders exist is decided when the delay
            // ends, from the adapters present then.
            if (mGdtAdapter != null || mMtgAdAdapter != null || mHalfGdtAdapter != null || mKsAdAdapter != null || mKsHalfAdAdapter != null) {
                log(" startGitBid delay ");
                mState = STATE_GET_BID;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean hasSsBid = mGdtAdapter != null || mMtgAdAdapter != null || mHalfGdtAdapter != null;
                        boolean hasCsBid = csBidingList.size() > 0;
                        gitBid(hasSsBid, hasCsBid);
                    }
                }, 5000);

            } else {
                // With no adapters at all this only resets bidNum. The state, listener and timeout
                // are left as they were.
                gitBid(false, false);
            }
        }
    }

    private void gitBid(boolean hasSsBid, boolean hasCsBid) {
        log("gitBid hasSsBiding:" + hasSsBid + " hasCsBiding:"+hasCsBid);
        // Counting starts from zero each round. The round is finished when allWaterfall holds
        // exactly this many entries.
        bidNum = 0;
        if (hasSsBid || hasCsBid) {
            if (mBidAdListener != null) {
                mBidAdListener.onAdBidAuction();
            }
            // A fresh waterfall is what makes late results from the previous round detectable, and
            // the bid timeout is only armed when at least one bidder will answer.
            allWaterfall = new WaterfallImpl();
            mState = STATE_GET_BID;
            startBidTimeOut();
        }
        if (hasSsBid){
            bidNum += 1;
            gitSsBid();
        }

        if (hasCsBid){
            bidNum += csBidingList.size();
            gitCsBid();
        }

    }

    private void gitSsBid(){
        mABAuction = getAuctionBuilder();
        // Captures this round's waterfall, so a remote result that arrives after a newer round has
        // started is dropped in the posted runnable.
        final WaterfallImpl roundWaterfall = allWaterfall;

        AuctionListener auctionListener = new AuctionListener() {
            @Override
            public void onAuctionCompleted(final Waterfall waterfall) {
                // Handed to the main thread, where the client-side results land too, so
                // allWaterfall and bidNum are only touched from one thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        log("Auction ss Completed");
                        if (roundWaterfall != allWaterfall) {
                            return;
                        }
                        // Only the first entry of the remote auction's waterfall is kept, which is
                        // why the whole server-side auction counts as a single result in bidNum.
                        allWaterfall.insert(((WaterfallImpl)waterfall).getFirst());

                        log("auctioned num:" + allWaterfall.size() +" all bid num:"+bidNum);

                        // Example: with bidNum 3, the pass over results runs only when the third
                        // entry arrives, whichever side delivers it.
                        if (allWaterfall.size() == bidNum){
                            log("all bid Auction Completed");
                            setBidAuctionBack(allWaterfall);
                        }
                        log("Auction Completed time : " + (System.currentTimeMillis() - mTime) / 1000);
                    }
                });
            }
        };
        // Start time for the completion log below, in whole seconds.
        mTime = System.currentTimeMillis();
        mABAuction.startRemoteABAuction(DAUBidConstant.getInstance().getBidRootUrl(), mWaterfall, auctionListener);
    }

    private void gitCsBid(){
        for (DAUCSBidAdListener csBid : csBidingList){
            if (csBid != null) {
                if (csBid instanceof KsAdAdapter){
                    KsAdAdapter adapter = (KsAdAdapter) csBid;
                    // The price request is reported only for adapters whose check passes, the same
                    // rule getAuctionBuilder applies to the server-side bidders.
                    if (adapter.isCheck()){
                        adapter.reportBidPriceRequest();
                    }
                }

                // A new listener is set on every round. Each client-side result adds its own first
                // entry to whatever allWaterfall is current when it arrives.
                csBid.setAuctionListener(new AuctionListener() {
                    @Override
                    public void onAuctionCompleted(Waterfall waterfall) {
                        log("Auction cs "+((WaterfallImpl)waterfall).getFirst().getEntryName() +" Completed");
                        allWaterfall.insert(((WaterfallImpl)waterfall).getFirst());
                        log("auctioned num:" + allWaterfall.size() +" all bid num:"+bidNum);
                        if (allWaterfall.size() == bidNum){
                            log("all bid Auction Completed");
                            setBidAuctionBack(allWaterfall);
                        }
                    }
                });
            }
        }
    }

    private ABAuction getAuctionBuilder() {
        // Every adapter present adds a bidder to the test segment. When its check fails the bidder
        // is null, and no price request is reported.
        ABAuction.Builder auctionBuilder = new ABAuction.Builder(mAbTest);
        if (mGdtAdapter != null) {
            log(" get Bid gdt ");
            auctionBuilder.addBidder(mTestA, mGdtAdapter.isCheck() ? mGdtAdapter.createAuctionBidder() : null);
            if (mGdtAdapter.isCheck())
                mGdtAdapter.reportBidPriceRequest();
        }
        if (mHalfGdtAdapter != null) {
            log(" get Bid gdt ");
            auctionBuilder.addBidder(mTestA, mHalfGdtAdapter.isCheck() ? mHalfGdtAdapter.createAuctionBidder() : null);
            if (mHalfGdtAdapter.isCheck())
                mHalfGdtAdapter.reportBidPriceRequest();
        }
        if (mMtgAdAdapter != null) {
            log(" get Bid mtg ");
            auctionBuilder.addBidder(mTestA, mMtgAdAdapter.isCheck() ? mMtgAdAdapter.createAuctionBidder() : null);
            if (mMtgAdAdapter.isCheck())
                mMtgAdAdapter.reportBidPriceRequest();
        }

        // The control segment only ever receives a null bidder.
        auctionBuilder.addBidder(mControl, null);
        return auctionBuilder.build();
    }

    /**
     * Finds the highest priced valid entry in the round's results, reports a success or failure to
     * each known adapter, and makes the best one the winner. Otherwise it tells the listener that
     * the price is 0.
     */
    private void setBidAuctionBack(Waterfall waterfall) {
        if (waterfall == null)
            return;
        double tempPrice = 0;
        DAUBidAdapter tempBidAdapter = null;
        WaterfallEntry tempSuccessBid = null;
        // Cleared before the scan, so the winner check below depends only on this round's results.
        mSuccessBid = null;
        boolean hasSSFailBid = false;
        boolean hasSSBidPrice = false;
        boolean hasCSBidPrice = false;
        for (final WaterfallEntry rtbEntry : waterfall.entries()) {
            // A null entry ends the whole pass at once, with no winner chosen and no zero price
            // sent.
            if (rtbEntry == null)
                return;
            Bid bid = rtbEntry.getBid();
            String priceError = rtbEntry.getErrorMsg();
            log("getEntryName : " + rtbEntry.getEntryName());
            log("getCPMCents : " + rtbEntry.getCPMCents());
            log("getErrorMsg : " + priceError);
            // Entries whose name maps to no adapter are skipped without any report. The names used
            // are GDT_BIDDER, GDT_HALFBIDDER, MTG_BIDDER, KS_BIDDER and KS_HALFBIDDER.
            DAUBidAdapter bidAdapter = getBidAdapter(rtbEntry.getEntryName());

            if (bidAdapter != null) {
                // An entry counts as a price only with a bid, no error text and a CPM above zero.
                // Anything else is reported as a failure with a code from getPriceError.
                if (bid != null && TextUtils.isEmpty(priceError) && rtbEntry.getCPMCents() > 0) {
                    log(" reportBidPriceRequestSuccess : ");
                    bidAdapter.reportBidPriceRequestSuccess();
                    // Strict comparison, so on equal CPMs the earlier entry stays the winner.
                    if (tempPrice < rtbEntry.getCPMCents()){
                        tempPrice = rtbEntry.getCPMCents();
                        tempBidAdapter = bidAdapter;
                        tempSuccessBid = rtbEntry;
                    }
                    // Ks adapters are the client-side bidders. The two flags record whether each
                    // side produced at least one valid price.
                    if (bidAdapter instanceof KsAdAdapter) {
                        hasCSBidPrice = true;
                        continue;
                    }
                    hasSSBidPrice = true;
                } else {
                    log(" reportBidPriceRequestFail priceError : " + priceError);
                    bidAdapter.reportBidPriceRequestFail(getPriceError(priceError));
                }
            }
        }

        if (tempSuccessBid != null && tempBidAdapter!= null) {
            // When both sides priced and a client-side bidder won, the remote auction is told it
            // lost at the winning price. Example: GDT_BIDDER at 120 and KS_BIDDER at 150 cents
            // give tempPrice 150, the Ks adapter wins, and the remote auction is notified with
            // 150.
            if (hasSSBidPrice&& hasCSBidPrice){
                if (tempBidAdapter instanceof KsAdAdapter){
                    hasSSFailBid  = true;
                }
            }
            if (hasSSFailBid){
                log("ss fail to cs");
                notifyDisplayWinner(tempPrice);
            }
            if (mSuccessBid == null) {
                mSuccessBid = tempSuccessBid;
                log("mSuccessBid:"+mSuccessBid);
                setBidWinAdapter(tempBidAdapter);
            }
        }

        // With no winner the bid timeout is left pending, so when it fires the state becomes
        // STATE_GET_BID_TIMEOUT.
        if (mSuccessBid == null) {
            if (mBidAdListener != null) {
                mBidAdListener.onAdBidPrice(0);
            }
        }
    }

    private DAUBidAdapter getBidAdapter(String entryName) {
        DAUBidAdapter bidAdapter = null;
        log(" getBidAdapter entryName : " + entryName);
        if ("GDT_BIDDER".equals(entryName)) {
            bidAdapter = mGdtAdapter;
        } else if ("GDT_HALFBIDDER".equals(entryName)) {
            bidAdapter = mHalfGdtAdapter;
        } else if ("MTG_BIDDER".equals(entryName)) {
            bidAdapter = mMtgAdAdapter;
        } else if("KS_BIDDER".equals(entryName)){
            bidAdapter = mKsAdAdapter;
        }else if("KS_HALFBIDDER".equals(entryName)){
            bidAdapter = mKsHalfAdAdapter;
        }
        return bidAdapter;
    }

    /**
     * Maps known error strings to "1" for timeout, "2" for no bid, "3" for invalid request and "9"
     * for unknown error. Anything else, including null, gives "0".
     */
    private String getPriceError(String priceError) {
        if (TextUtils.equals(priceError, TIME_OUT)) {
            return String.valueOf(1);
        } else if (TextUtils.equals(priceError, NO_BID)) {
            return String.valueOf(2);
        } else if (TextUtils.equals(priceError, INVAILID_REQUEST)) {
            return String.valueOf(3);
        } else if (TextUtils.equals(priceError, UNKNOWN_ERROR)) {
            return String.valueOf(9);
        }
        return String.valueOf(0);
    }

    /**
     * Cancelling the round timeout here is what keeps the state at STATE_SUCCESS_BID instead of
     * being overwritten by a timeout. The listener gets the winner's platform id, where 0 means no
     * winner.
     */
    private void setBidWinAdapter(DAUBidAdapter bidAdapter) {
        bidAdapter.reportBidPriceHeigh();
        mWinBidAdapter = bidAdapter;
        log(" setWinAdapter bidAdapter : " + bidAdapter);
        cancelTimeOut();
        mState = STATE_SUCCESS_BID;
        if (mBidAdListener != null) {
            mBidAdListener.onAdBidPrice(mWinBidAdapter.getAdPlatId());
        }
    }

    /**
     * Changes only the state and notifies no one. Results arriving later still run the result
     * pass, which can move the state back to STATE_SUCCESS_BID.
     */
    private Runnable getBidTimeOutRunable = new Runnable() {
        @Override
        public void run() {
            log("getBidTimeOutRunable timeOut true ");
            mState = STATE_GET_BID_TIMEOUT;
        }
    };

    private void startBidTimeOut() {
        // The cast applies to bidTimeOut before the multiply, so the configured seconds are cut to
        // a whole number, then turned into milliseconds. config is read here, so setBidConifig
        // must have set it.
        int timeOut = (int) config.bidTimeOut * 1000;
        log("startBidTimeOut timeOut : " + timeOut);
        mHandler.postDelayed(getBidTimeOutRunable, timeOut);
    }

    private void cancelTimeOut() {
        mHandler.removeCallbacks(getBidTimeOutRunable);
    }

    /**
     * True while a round is running, timed out, won but not yet judged, lost, failed to load or
     * closed, and always true when bidding is off. Never bid, won on price, loading, loaded and
     * showing states return false.
     */
    public boolean isNotReady() {
        if (!isBidOpen)
            return true;
        return mState == STATE_GET_BID || mState == STATE_GET_BID_TIMEOUT || mState == STATE_SUCCESS_BID || mState == STATE_FAILE_PRICE || mState == STATE_LOAD_BID_FAILE || mState == STATE_BID_CLOSE;
    }

    public boolean isSuccessBid() {
        return mState == STATE_SUCCESS_BID;
    }

    public boolean isBidWonFailed() {
        return mState == STATE_FAILE_PRICE;
    }

    /**
     * Lets callers force any state, with no check that the value is one of the STATE constants.
     */
    public void setBidState(int mState) {
        this.mState = mState;
    }

    public boolean isBidWon(double beforeWinPrice, int platId) {
        return isBidWon(beforeWinPrice, platId, false);
    }

    /**
     * Decides whether the won bid beats the waterfall's best price beforeWinPrice, fills
     * mWinPriceMap with the win price, the lose price and the losing platform, and sends the
     * matching win or loss notice. isCacheed defers the loss notice to notifyBeforeWinner.
     */
    public boolean isBidWon(double beforeWinPrice, int platId, boolean isCacheed) {
        boolean isWin = false;
        // A timed-out round is a loss with zeroed prices and losing platform -1. The state stays
        // at timeout so a new round can start.
        if (mState == STATE_GET_BID_TIMEOUT) {
            log(" isBidWon bid time out : ");
            mWinPriceMap.put("winPrice", String.valueOf(0));
            mWinPriceMap.put("losePrice", String.valueOf(0));
            mWinPriceMap.put("losePlat", String.valueOf(-1));
            return isWin;
        }

        // Only a won bid, or one already judged as lost, is compared. Any other state returns
        // false and leaves the map unchanged.
        if (mState != STATE_SUCCESS_BID && mState != STATE_FAILE_PRICE)
            return isWin;

        if (config != null && mSuccessBid != null) {
            double wonPrice = mSuccessBid.getBid().getPrice();
            log(" get bid price:" + wonPrice);
            List<DAUBiddingConfig> bidconfigs = config.bidPlatVirIds;
            if (bidconfigs != null && bidconfigs.size() > 0) {
                for (int i = 0; i < bidconfigs.size(); i++) {
                    DAUBiddingConfig bidConfig = bidconfigs.get(i);
                    // Finds the bidding config whose platformId equals the winner's placement id
                    // read as an int, and applies its floor price.
                    if (bidConfig != null && bidConfig.platformId == TypeUtil.ObjectToInt(mSuccessBid.getBid().getPlacementId())) {
                        double floorPrice = TypeUtil.ObjectToDouble(bidConfig.floorPrice);
                        log("  get bid floorPrice:" + floorPrice);
                        // Example: floor 3.0 and bid 2.5 is a loss reported to the auction at the
                        // floor price, with a zeroed map.
                        if (floorPrice > wonPrice) {
                            mState = STATE_FAILE_PRICE;
                            log(" bidder 底价未超过设置底价 floorPrice is : " + floorPrice + " wonPrice is : " + wonPrice);
                            mWinPriceMap.put("winPrice", String.valueOf(0));
                            mWinPriceMap.put("losePrice", String.valueOf(0));
                            mWinPriceMap.put("losePlat", String.valueOf(-1));
                            notifyDisplayWinner(floorPrice);
                            return isWin;
                        }
                    }
                }
            }

            log(" isWaterfallWon waterfallPrice : " + beforeWinPrice);
            log(" isWaterfallWon wonPrice : " + wonPrice);
            double testWonPrice = wonPrice;
            log(" isWaterfallWon testWonPrice : " + testWonPrice);

            // Ties go to the bid. Example: waterfall 5.0 and bid 5.2 give winPrice "5.20000000",
            // losePrice "5.00000000" and losePlat platId, and the winning adapter receives the
            // map.
            if (beforeWinPrice <= testWonPrice) {
                log(" isBidWon bid Win : ");
                mState = STATE_SUCCESS_PRICE;
                mWinPriceMap.put("winPrice", String.format("%.8f", testWonPrice));
                mWinPriceMap.put("losePrice", String.format("%.8f", beforeWinPrice));
                mWinPriceMap.put("losePlat", String.valueOf(platId));
                isWin = true;
                if (mWinBidAdapter != null)
                    mWinBidAdapter.setWinMap(mWinPriceMap);
                notifyDisplayWinner();
            } else {
                log(" isBidWon waterfall Win : ");
                // On a loss the losing platform is the bidder's own platform id, the reverse of
                // the win case.
                mState = STATE_FAILE_PRICE;
                mWinPriceMap.put("winPrice", String.format("%.8f", beforeWinPrice));
                mWinPriceMap.put("losePrice", String.format("%.8f", testWonPrice));
                mWinPriceMap.put("losePlat", String.valueOf(mWinBidAdapter.getAdPlatId()));
                if (!isCacheed)
                    notifyDisplayWinner(beforeWinPrice);
                else
                    this.beforeWinPrice = beforeWinPrice;
            }
        } else
            mState = STATE_FAILE_PRICE;
        return isWin;
    }


    /**
     * One shared map, overwritten by every isBidWon and getDefaultPriceMap call. Callers get this
     * same instance, so its contents can change after they read it.
     */
    HashMap<String, String> mWinPriceMap = new HashMap<>();

    public HashMap<String, String> getWinPriceMap() {
        return mWinPriceMap;
    }

    /**
     * With bidding off nothing is written, and the map keeps whatever the last call left in it.
     */
    public HashMap<String, String> getDefaultPriceMap(double currectprice) {
        if (isBidOpen) {
            mWinPriceMap.put("winPrice", String.valueOf(currectprice));
            mWinPriceMap.put("losePrice", String.valueOf(0));
            mWinPriceMap.put("losePlat", String.valueOf(-1));
        }
        return mWinPriceMap;
    }

    /**
     * Reports the stored winner at price 0. The overload below reports no winner with the price
     * that beat the bid. Neither sends anything until getAuctionBuilder has built an auction.
     */
    public void notifyDisplayWinner() {
        log(" notify Bid ");
        if (mABAuction != null) {
            mABAuction.notifyDisplayWinner(mSuccessBid, 0);
        }
    }

    public void notifyDisplayWinner(double warterFailPrice) {
        log(" notify Bid ");
        if (mABAuction != null) {
            mABAuction.notifyDisplayWinner(null, warterFailPrice);
        }
    }

    public void setRootView(ViewGroup layout) {
        if (mWinBidAdapter != null) {
            mWinBidAdapter.setRootView(layout);
        }
    }

    /**
     * Dereferences mSuccessBid, so it must only follow a round that produced a winner. The load
     * timeout is armed by the adapter's onAdRequest callback, not here.
     */
    public void loadBid() {
        log(" load Bid ");
        mState = STATE_LOAD_BID;
        Bid success = mSuccessBid.getBid();
        if (mWinBidAdapter != null)
            mWinBidAdapter.loadAd(success);
    }

    public void showBid() {
        log(" show Bid ");
        mState = STATE_SHOW_BID;
        // If onAdShow does not arrive within six seconds, the show timeout closes the bid.
        setShowBidTimeOut();
        if (mWinBidAdapter != null)
            mWinBidAdapter.showAd();
    }

    public boolean isBidShow() {
        return mState == STATE_SHOW_BID_SUCCESS;
    }

    public DAUAdsAdapter getBidAdapter() {
        return mWinBidAdapter;
    }

    public boolean isCachedAd() {
        return mState == STATE_LOAD_BID_SUCCESS;
    }

    /**
     * Gives the winning adapter 60 seconds from its request to report loaded or failed.
     */
    private void setLoadBidTimeOut() {
        mHandler.postDelayed(loadBidTimeOutRunable, 60 * 1000);
    }

    private void cancelLoadBidTimeOut() {
        mHandler.removeCallbacks(loadBidTimeOutRunable);
    }

    private Runnable loadBidTimeOutRunable = new Runnable() {
        @Override
        public void run() {
            log("loadBidTimeOutRunable timeOut true ");
            mState = STATE_LOAD_BID_FAILE;
            if (mBidAdListener != null) {
                mBidAdListener.onAdLoadFailed();
            }
        }
    };


    private void setShowBidTimeOut() {
        mHandler.postDelayed(showBidTimeOutRunable, 6 * 1000);
    }

    private void cancelShowBidTimeOut() {
        mHandler.removeCallbacks(showBidTimeOutRunable);
    }

    /**
     * On timeout the listener receives onAdShowFailed and then, through closeBid, onAdClosed, and
     * a new round is started.
     */
    private Runnable showBidTimeOutRunable = new Runnable() {
        @Override
        public void run() {
            log("showBidTimeOutRunable timeOut true ");
            mState = STATE_BID_CLOSE;
            if (mBidAdListener != null) {
                mBidAdListener.onAdShowFailed("timeOut");
            }
            closeBid();
        }
    };


    /**
     * Listener given to every adapter, through which adapter events reach the controller. Auction
     * and price events from adapters are ignored, load and show events also update timeouts and
     * state, and the rest are forwarded to the outer listener.
     */
    DAUBidAdListener controllerBidAdListener = new DAUBidAdListener() {
        @Override
        public void onAdBidAuction() {
        }

        @Override
        public void onAdBidPrice(int i) {
        }

        @Override
        public void onAdRequest() {
            // Resets the timer used by the onAdLoaded log and starts the 60-second load timeout.
            mTime = System.currentTimeMillis();
            setLoadBidTimeOut();
            if (mBidAdListener != null) {
                mBidAdListener.onAdRequest();
            }
        }

        @Override
        public void onAdLoaded() {
            log(" onAdLoaded  time : " + (System.currentTimeMillis() - mTime) / 1000);
            cancelLoadBidTimeOut();
            mState = STATE_LOAD_BID_SUCCESS;
            if (mBidAdListener != null) {
                mBidAdListener.onAdLoaded();
            }
        }

        @Override
        public void onAdLoadFailed() {
            log(" onAdLoadFailed ");
            cancelLoadBidTimeOut();
            mState = STATE_LOAD_BID_FAILE;
            if (mBidAdListener != null) {
                mBidAdListener.onAdLoadFailed();
            }
        }

        @Override
        public void onAdShow(String s) {
            cancelShowBidTimeOut();
            mState = STATE_SHOW_BID_SUCCESS;
            if (mBidAdListener != null) {
                mBidAdListener.onAdShow(s);
            }
        }

        @Override
        public void onAdClick() {
            if (mBidAdListener != null) {
                mBidAdListener.onAdClick();
            }
        }

        @Override
        public void onAdCompleted() {
            if (mBidAdListener != null) {
                mBidAdListener.onAdCompleted();
            }
        }

        @Override
        public void onAdShowFailed(String errMsg) {
            if (mBidAdListener != null) {
                mBidAdListener.onAdShowFailed(errMsg);
            }
        }


        @Override
        public void onAdClosed() {
            closeBid();
        }

        @Override
        public void onAdRewarded(String path) {
            if (mBidAdListener != null) {
                mBidAdListener.onAdRewarded(path);
            }
        }
    };

    /**
     * Ends the current ad: the listener is told it closed and the winner is dropped. Because
     * STATE_BID_CLOSE permits bidding, startGitBid then schedules the next round after its
     * five-second delay.
     */
    private void closeBid() {
        mState = STATE_BID_CLOSE;
        if (mBidAdListener != null) {
            mBidAdListener.onAdClosed();
        }

        if (mWinBidAdapter!=null){
            mWinBidAdapter = null;
        }

        startGitBid();
    }

    private void log(String text) {
        DAULogger.LogDByDebug(TAG + "-" + AdType + "-" + text);
    }
}
