package com.mbridge.msdk.out;

import adstandin.AdStandIn;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the Mintegral SDK's serving side: loads answer on the main thread after the load
 * call returns; an empty or "nofill" unit id (or bid token) gets no fill; a shown ad is a plain view
 * with a word on it (content description "MTG ... ad"), played PLAY_TIME before it closes.
 */
public final class MBStandIn {
    public static final int LOAD_TIME = 100;
    public static final int PLAY_TIME = 1000;
    /** The campaign image, served by the local stand-in server. */
    public static final String IMAGE_URL = standin.LocalServer.BASE_URL + "/ads/img/mtg_main.png";

    private MBStandIn() {
    }

    public static boolean noFill(String id) {
        return AdStandIn.noFill(id);
    }

    public static void post(Runnable runnable, int delay) {
        AdStandIn.post(runnable, delay);
    }

    public static TextView adView(Context context, String kind) {
        return AdStandIn.adView(context, "MTG", kind, Color.rgb(0x00, 0x69, 0x5c));
    }

    /** Runs once the view is attached to a window (the impression), soon when it already is. */
    public static void onAttach(View view, Runnable runnable) {
        AdStandIn.onAttach(view, runnable);
    }

    /** Puts a full-screen ad over the activity (start), takes it away after PLAY_TIME (end). */
    public static void play(Context context, String kind, View.OnClickListener click, Runnable start, final Runnable end) {
        final TextView view = adView(context, kind);
        view.setOnClickListener(click);
        ((Activity) context).addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        start.run();
        post(new Runnable() {
            @Override
            public void run() {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                end.run();
            }
        }, PLAY_TIME);
    }
}
