/*
 * Holds the bidder name tags and maps them to remote identifiers: a tag to a short remote name,
 * and an integer remote id to a tag. Lookups of unmapped keys return null; for example, remote id
 * 791 gives GDT_HALFBIDDER, but GDT_HALFBIDDER has no remote name.
 */
package com.jh.dbtbid.auction;

import java.util.HashMap;
import java.util.Map;

public class biddingConstants {
    public static final String REMOTE_BIDDER = "REMOTE_BIDDER";

    public static final String GDT_BIDDER = "GDT_BIDDER";
    public static final String GDT_HALFBIDDER = "GDT_HALFBIDDER";
    public static final String MTG_BIDDER = "MTG_BIDDER";
    public static final String KS_BIDDER = "KS_BIDDER";
    public static final String KS_HALFBIDDER = "KS_HALFBIDDER";




    private static final Map<String, String> localToRemoteName = new HashMap<>();
    private static final Map<Integer, String> remoteToLocalName = new HashMap<>();

    static {
        localToRemoteName.put(GDT_BIDDER,"gdt");
        remoteToLocalName.put(788, GDT_BIDDER);
        remoteToLocalName.put(791, GDT_HALFBIDDER);
        localToRemoteName.put(MTG_BIDDER, "mtg");
        remoteToLocalName.put(789,MTG_BIDDER);
        localToRemoteName.put(KS_BIDDER,"ks");
        remoteToLocalName.put(834, KS_BIDDER);
        remoteToLocalName.put(835,KS_HALFBIDDER);

    }
    /**
     * True only for the three full bidder tags. Half-bidder tags, REMOTE_BIDDER and null give
     * false.
     */
    public static boolean isBidder(String tag){
        if( GDT_BIDDER.equals(tag) || MTG_BIDDER.equals(tag) || KS_BIDDER.equals(tag)){
            return true;
        }
        return false;
    }
    public static String remoteNameFromBidderName(String bidderName) {
        return localToRemoteName.get(bidderName);
    }

    /**
     * The int is boxed for the lookup, and an id with no entry returns null.
     */
    public static String bidderNameFromRemoteName(int remoteName) {
        return remoteToLocalName.get(remoteName);
    }
}
