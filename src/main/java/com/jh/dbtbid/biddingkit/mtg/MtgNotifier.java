/*
 * Sends auction result notifications for one auction as a GET through RequestSender with a 2000 ms
 * timeout. notifyBidderWinner takes the first two bidder entries from the waterfall and reports
 * the first entry's name with a CPM picked by getCPMCents. notifyDisplayWinner reports the given
 * entry's own CPM. Both end in notifyWinner, which builds the URL with processUrl by filling
 * ${...} placeholders in the endpoint. getLossCode classifies the outcome from the placeholder
 * flag, the winner name and whether MtgBidder linked a bid through setGdtBid.
 */
package com.jh.dbtbid.biddingkit.mtg;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.jh.dbtbid.bidders.LossCode;
import com.jh.dbtbid.bidders.Notifier;
import com.jh.dbtbid.bridge.BiddingKit;
import com.jh.dbtbid.http.util.RequestSender;
import com.jh.dbtbid.utils.Utils;
import com.jh.dbtbid.waterfall.Waterfall;
import com.jh.dbtbid.waterfall.WaterfallEntry;
import com.jh.utils.DAULogger;

import java.util.HashMap;
import java.util.Map;

class MtgNotifier implements Notifier {

    private static final String TAG = "GdtNotifier";

    private final MtgBidder.Builder mBidderData;

    private final MtgConfig mConfiguration;

    private MtgBid mMtgBid;

    private final int DEFAULT_TIMEOUT_MS = 2000;

    /**
     * Set only by the sequence-ID constructor; it marks a placeholder notifier that getLossCode
     * reports as DID_NOT_PARTICIPATE.
     */
    private boolean mIsDefault;

    private String mPackageName = "";

    private String mIdfa = "";

    public MtgNotifier(MtgBidder.Builder bidderData, MtgConfig mtgConfig) {
        this.mBidderData = bidderData;
        this.mConfiguration = mtgConfig;
    }

    /**
     * The placeholder carries only the auction ID, on a builder with empty strings, platform 0 and
     * a null format.
     */
    protected MtgNotifier(String sequencialId, MtgConfig mtgConfig) {
        this(new MtgBidder.Builder("", "", 0, null, "", "")
                .setAuctionId(sequencialId), mtgConfig);
        mIsDefault = true;
    }

    @Override
    public void notifyBidderWinner(String winnerName, Waterfall waterfall) {
        // Entries 0 and 1 are passed on as first and second; getEntryName and getCPMCents treat a
        // null entry as no name and 0.
        WaterfallEntry[] firstAndSecondBidderEntries = Utils.getFirstAndSecondBidderEntries
                (waterfall);
        notifyWinner(winnerName,
                getEntryName(firstAndSecondBidderEntries[0]),
                getCPMCents(firstAndSecondBidderEntries[0], firstAndSecondBidderEntries[1]), false);
    }

    protected static String getEntryName(WaterfallEntry firstEntry) {
        return firstEntry == null ? null : firstEntry.getEntryName();
    }

    /**
     * When MtgBidder.NAME is first, the second entry's price is reported. For example, with first
     * MTG_BIDDER at 300 and second at 250, the result is 250. When the first entry is null, the
     * result is 0.
     */
    protected static Double getCPMCents(WaterfallEntry firstEntry, WaterfallEntry secondEntry) {
        if (firstEntry == null) {
            return 0d;
        }

        if (MtgBidder.NAME.equals(firstEntry.getEntryName())) {
            return secondEntry == null ? 0d : secondEntry.getCPMCents();
        } else {
            return firstEntry.getCPMCents();
        }
    }

    @Override
    public void notifyDisplayWinner(String winnerName, WaterfallEntry winnerEntry, double cpmCents) {
        // The price comes from winnerEntry itself, or 0 when it is null, rather than from the
        // cpmCents parameter.
        notifyWinner(winnerName, getEntryName(winnerEntry),
                winnerEntry == null ? 0 : winnerEntry.getCPMCents(), true);
    }

    protected void notifyWinner(String winnerName, String entryName, Double entryCpmCents, boolean display) {
        String url = processUrl(display, winnerName, entryName, entryCpmCents);
        RequestSender.get(url, getTimeout());
    }

    /**
     * Placeholder tokens that processUrl can replace in the endpoint; only the price and seat ID
     * tokens get values.
     */
    private static final String AUCTION_LOSS = "${AUCTION_LOSS}";
    private static final String AUCTION_BID_ID = "${AUCTION_BID_ID}";
    private static final String AUCTION_IMP_ID = "${AUCTION_IMP_ID}";
    private static final String AUCTION_ID = "${AUCTION_ID}";
    private static final String AUCTION_SEAT_ID = "${AUCTION_SEAT_ID}";
    private static final String AUCTION_AD_ID = "${AUCTION_AD_ID}";
    private static final String AUCTION_PRICE = "${AUCTION_PRICE}";
    private static final String AUCTION_MBR = "${AUCTION_MBR}";
    private static final String AUCTION_CURRENCY = "${AUCTION_CURRENCY}";

    @SuppressLint("CatchGeneralException")
    protected String processUrl(final boolean isWon, String winnerBidderName,
                                String firstPriceName, Double firstPriceCpmCents) {
        String url = getEndpoint();

        try {
            // The placement ID is split at its first underscore and the rest becomes the price
            // token's value: "abc_123_x" gives "123_x", and an ID with no underscore gives an
            // empty string.
            String[] split = mBidderData.getPlacementId().split("_", 2);
            final String mPlacementId = split.length >= 2 ? split[1] : "";

            // The two tokens do not overlap, so the order in which the HashMap yields them does
            // not change the result.
            final Map<String, String> token = new HashMap<String, String>() {{
                put(AUCTION_PRICE, mPlacementId);
                put(AUCTION_SEAT_ID, getPackageName());
            }};

            for (Map.Entry<String, String> entry : token.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // A null value becomes an empty string because String.replace throws on a null
                // replacement.
                if (value == null) {
                    value = "";
                }
                url = url.replace(key, value);
            }
        } catch (Throwable e) {

        }
        return url;
    }

    /**
     * Checks run in order: a placeholder notifier first, then a MtgBidder.NAME winner, then no bid
     * recorded (TIMEOUT), and otherwise OUTBID.
     */
    protected LossCode getLossCode(String winnerName) {
        if (mIsDefault) {
            return LossCode.DID_NOT_PARTICIPATE;
        } else if (MtgBidder.NAME.equals(winnerName)) {
            return LossCode.WIN;
        } else if (mMtgBid == null) {
            return LossCode.TIMEOUT;
        } else {
            return LossCode.OUTBID;
        }
    }

    private String getEndpoint() {
        return "";
    }

    private int getTimeout() {
        return DEFAULT_TIMEOUT_MS;
    }

    private void log(String str) {
        DAULogger.LogDByDebug(TAG + "-" + str);
    }

    protected void setGdtBid(MtgBid mtgBid) {
        mMtgBid = mtgBid;
    }

    protected void setPackageName(String packageN) {
        mPackageName = packageN;
    }

    protected String getPackageName() {
        // An empty or null stored name falls back to the app context's package name;
        // setPackageName can override it.
        return TextUtils.isEmpty(mPackageName) ? BiddingKit.getAppContext().getPackageName() :
                mPackageName;
    }
}
