package com.qq.e.comm.util;

import adstandin.AdStandIn;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the GDT (Tencent) ad SDK's serving side: what every stand-in ad class shares. Answers
 * come on the main thread after the call that asked returns; an empty or "nofill" placement id gets
 * no fill; a shown ad is a plain view with a word on it (content description "GDT ... ad").
 */
public final class GDTStandIn {
    /** Images of the stand-in ads, served by the local stand-in server. */
    public static final String IMAGE_URL = standin.LocalServer.BASE_URL + "/ads/img/main.png";
    public static final String ICON_URL = standin.LocalServer.BASE_URL + "/ads/img/icon.png";
    /** How long a load takes. */
    public static final int LOAD_TIME = 100;

    private GDTStandIn() {
    }

    public static boolean noFill(String posId) {
        return AdStandIn.noFill(posId);
    }

    public static AdError noFillError() {
        return new AdError(5004, "no fill");
    }

    public static void post(Runnable runnable, int delay) {
        AdStandIn.post(runnable, delay);
    }

    /** A plain view with a word, described as "GDT <kind> ad". */
    public static TextView adView(Context context, String kind, int color) {
        return AdStandIn.adView(context, "GDT", kind, color);
    }

    /** Runs once the view is attached to a window (the exposure), soon when it already is. */
    public static void onAttach(View view, Runnable runnable) {
        AdStandIn.onAttach(view, runnable);
    }
}
