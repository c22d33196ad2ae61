package com.jh.dbtbid.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jh.dbtbid.auction.biddingConstants;
import com.jh.dbtbid.waterfall.Waterfall;
import com.jh.dbtbid.waterfall.WaterfallEntry;

/**
 * Static helpers for bid ranking and device and app lookups. They are not cached.
 */
public class Utils {

    private static final int CONNECTION_UNKNOWN = 0;
    private static final int CONNECTION_ETHERNET = 1;
    private static final int CONNECTION_WIFI = 2;
    private static final int CONNECTION_CELLULAR_UNKNOWN = 3;
    private static final int CONNECTION_2G = 4;
    private static final int CONNECTION_3G = 5;
    private static final int CONNECTION_4G = 6;

    private static final String TAG = "Utils";



    /**
     * Get first bidder and second bidder from the given waterfall.
     *
     * @param waterfall The waterfall.
     * @return The array of <code>WaterfallEntry</code> object. The first entry is the first bidder
     * and the second entry is the second bidder.
     * <p>
     * The first entry is not null and the second entry is null if there is a
     * single bidder in the waterfall. The first and second bidder are both null
     * if there is not bidder in the waterfall.
     */
    public static WaterfallEntry[] getFirstAndSecondBidderEntries(Waterfall waterfall) {
        // Slot 0 holds the highest CPM bidder and slot 1 the next highest. Entries that are not
        // bidders are skipped.
        WaterfallEntry[] bidders = new WaterfallEntry[2];

        if (waterfall == null) {
            return bidders;
        }

        for (WaterfallEntry entry : waterfall.entries()) {
            if (!biddingConstants.isBidder(entry.getEntryName())) {
                continue;
            }

            // CPMs 100, 300, 200 in that order end as [300, 200]. A CPM equal to the current first
            // does not displace it. It fills slot 1 only if slot 1 is empty or lower.
            if (bidders[0] == null) {
                bidders[0] = entry;
            } else if (bidders[0].getCPMCents() < entry.getCPMCents()) {
                // The old first is moved down, so the former second is dropped.
                bidders[1] = bidders[0];
                bidders[0] = entry;
            } else if (bidders[1] == null) {
                bidders[1] = entry;
            } else if (bidders[1].getCPMCents() < entry.getCPMCents()) {
                bidders[1] = entry;
            }
        }

        return bidders;
    }


    /**
     * Get the application name
     *
     * @param context The application context instance.
     * @return The application name.
     */
    public static String getApplicationName(Context context) {
        // The lookup falls back in order: the package manager label, then the labelRes string,
        // then nonLocalizedLabel. The last fallback throws if nonLocalizedLabel is null.
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        String applicationName = context.getPackageManager().getApplicationLabel(applicationInfo).toString();
        if (!TextUtils.isEmpty(applicationName)) {
            return applicationName;
        }
        if (stringId != 0) {
            return context.getString(stringId);
        } else {
            return applicationInfo.nonLocalizedLabel.toString();
        }
    }

    /**
     * Get the bundle id.
     *
     * @param context The application context instance.
     * @return The bundle id, or an empty string if it can't be retrieved.
     */
    public static String getBundle(Context context) {
        // An empty intent is wrapped in a PendingIntent only to read the package that created it.
        Intent intent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        if (pendingIntent == null) {
            return "";
        }

        // getCreatorPackage exists from API 17. Older versions use getTargetPackage.
        if (Build.VERSION.SDK_INT >= 17) {
            return pendingIntent.getCreatorPackage();
        } else {
            return pendingIntent.getTargetPackage();
        }
    }

    /**
     * Returns the operator name as reported by TelephonyManager. It can be empty when there is no
     * registered network.
     */
    public static String getCarrier(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = manager.getNetworkOperatorName();
        return carrierName;
    }




    /**
     * Uses the CONNECTION_* codes. Unlike DAUBidConstant.getConnectionType, this method has no NR
     * code, maps ethernet to 1, and returns 0 when the network exists but is not connected.
     */
    public static int getConnectionType(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo network = connectivityManager.getActiveNetworkInfo();

        if (network == null || !network.isConnected()) {
            return CONNECTION_UNKNOWN;
        } else {
            if (network.getType() == ConnectivityManager.TYPE_WIFI) {
                return CONNECTION_WIFI;
            } else if (network.getType() == ConnectivityManager.TYPE_ETHERNET) {
                return CONNECTION_ETHERNET;
            } else if (network.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (network.getSubtype()) {

                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        return CONNECTION_2G;

                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        return CONNECTION_3G;

                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                    // Subtype 19 is counted as 4G with LTE and IWLAN.
                    case 19: // not public in the SDK
                        return CONNECTION_4G;

                    // Mobile subtypes not listed, including NR, return 3.
                    default:
                        return CONNECTION_CELLULAR_UNKNOWN;
                }
            } else {
                return CONNECTION_UNKNOWN;
            }
        }
    }


}
