package com.jh.dbtbid.biddingkit.gdt;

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

/**
 * Class used to notify the outcome of an auction for {@link GdtBidder}.
 */
class GdtNotifier implements Notifier {
    private static final String TAG = "GdtNotifier";

    private final int DEFAULT_TIMEOUT_MS = 2000;

    private static final String AUCTION_AD_ID = "${AUCTION_AD_ID}";
    private static final String AUCTION_BID_ID = "${AUCTION_BID_ID}";
    private static final String AUCTION_CURRENCY = "${AUCTION_CURRENCY}";
    private static final String AUCTION_ID = "${AUCTION_ID}";
    private static final String AUCTION_IMP_ID = "${AUCTION_IMP_ID}";
    private static final String AUCTION_MBR = "${AUCTION_MBR}";
    private static final String AUCTION_PRICE = "${AUCTION_PRICE}";
    private static final String AUCTION_SEAT_ID = "${AUCTION_SEAT_ID}";
    private static final String AUCTION_LOSS = "${AUCTION_LOSS}";

    private final GdtBidder.Builder mBidderData;
    private final GdtConfig mConfiguration;
    private GdtBid mGdtBid;

    private boolean mIsDefault;

    private String mPackageName = "";
    private String mIdfa = "";

    public GdtNotifier(final GdtBidder.Builder bidDate, GdtConfig configuration) {
        mBidderData = bidDate;
        mConfiguration = configuration;
    }

    /**
     * Constructor for use when the bidder did not participate in a given auction for any reason.
     *
     * @param auctionId     ID of the auction.
     * @param configuration Configuration object for Gdt.
     */
    protected GdtNotifier(final String auctionId, GdtConfig configuration) {
        // A notifier with empty placement data; mIsDefault makes getLossCode report
        // DID_NOT_PARTICIPATE.
        this(new GdtBidder.Builder("", "", 0, null, "", "").setAuctionId(auctionId),
                configuration);
        mIsDefault = true;
    }

    /**
     * Notify when a bidder who is a part of the underlying auction wins.
     *
     * @param auctionId The ID of the auction.
     * @param winner    The winning bidder in the underlying auction.
     */
    @Override
    public void notifyBidderWinner(String auctionId, Waterfall winner) {
        // topBids[0] is the top entry and topBids[1] the runner-up; either may be null.
        WaterfallEntry[] topBids = Utils.getFirstAndSecondBidderEntries(winner);

        notifyWinner(auctionId, getEntryName(topBids[0]), getCPMCents(topBids[0], topBids[1]),
                false);
    }

    protected static String getEntryName(WaterfallEntry entry) {
        return (entry == null) ? null : entry.getEntryName();
    }

    /**
     * When Gdt itself is first it is charged the second price, otherwise the first entry's price
     * is used. Example: Gdt at 300 and the runner-up at 250 gives 250; Gdt alone gives 0.
     */
    protected static Double getCPMCents(final WaterfallEntry entry1,
                                        final WaterfallEntry entry2) {
        if (entry1 != null) {
            return GdtBidder.NAME.equals(entry1.getEntryName())
                    ? (entry2 != null ? entry2.getCPMCents() : 0d)
                    : entry1.getCPMCents();
        }

        return 0.0;
    }

    /**
     * Notify when an ad from {@code displayWinnerEntry} is displayed.
     * <p>
     * The price sent is taken from the entry; {@code cpmCents} is not used.
     *
     * @param auctionId          The ID of the auction.
     * @param displayWinnerEntry The entry that was displayed.
     * @param cpmCents           The CPM of the entry displayed.
     */
    @Override
    public void notifyDisplayWinner(String auctionId, WaterfallEntry displayWinnerEntry,
                                    double cpmCents) {
        notifyWinner(auctionId, getEntryName(displayWinnerEntry),
                displayWinnerEntry == null ? 0 : displayWinnerEntry.getCPMCents(),
                true);
    }

    protected void notifyWinner(final String auctionId, final String winningBidderName,
                                final Double cpmCents, final boolean isWinOnDisplay) {
        RequestSender.get(processUrl(isWinOnDisplay, auctionId, winningBidderName, cpmCents),
                getTimeout());
    }

    /**
     * Replaces the placeholders of the notification endpoint.
     *
     * @return A final string that has to be used as the notification URL.
     */
    @SuppressLint("CatchGeneralException")
    protected String processUrl(final boolean isWinOnDisplay, final String auctionId,
                                final String winningBidderName, final Double cpmCents) {
        String modifiedURL = getEndpoint();

        try {
            // Only the part after the first underscore is used as the price value, e.g.
            // "123_456_7" gives "456_7"; with no underscore the price becomes empty.
            String[] placementData = mBidderData.getPlacementId().split("_", 2);
            String fbidId = placementData.length >= 2 ? placementData[1] : "";

            Map<String, String> replace = new HashMap<String, String>() {{
                put(AUCTION_PRICE, fbidId);
                put(AUCTION_SEAT_ID, getPackageName());
            }};
            for (Map.Entry<String, String> entry : replace.entrySet()) {
                String value = entry.getValue();
                // A null value is replaced with empty text so the replace call does not fail.
                if (null == value) {
                    value = "";
                }
                modifiedURL = modifiedURL.replace(entry.getKey(), value);
            }
        } catch (Throwable t) {

        }
        return modifiedURL;
    }

    /**
     * Without a bid the loss counts as a timeout, otherwise as being outbid.
     */
    protected LossCode getLossCode(final String winningEntryName) {
        if (mIsDefault) {
            return LossCode.DID_NOT_PARTICIPATE;
        } else if (GdtBidder.NAME.equals(winningEntryName)) {
            return LossCode.WIN;
        } else {
            return mGdtBid == null ? LossCode.TIMEOUT : LossCode.OUTBID;
        }
    }

    protected void setGdtBid(GdtBid bid) {
        mGdtBid = bid;
    }

    protected void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    /**
     * Falls back to the app's package name when none has been set or an empty one was set.
     */
    protected String getPackageName() {
        return TextUtils.isEmpty(mPackageName) ?
                BiddingKit.getAppContext().getPackageName() : mPackageName;
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + "-" + msg);
    }
    private String getEndpoint() {
        return "";
    }

    private int getTimeout() {
        return DEFAULT_TIMEOUT_MS;
    }
}
