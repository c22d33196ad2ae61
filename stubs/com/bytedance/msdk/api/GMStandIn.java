package com.bytedance.msdk.api;

import adstandin.AdStandIn;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the GroMore mediation SDK's serving side, shared by its ad classes: loads answer on
 * the main thread after the load call returns; an empty or "nofill" unit id gets no fill; a shown
 * ad is a plain view with a word on it (content description "GM ... ad"), shown once attached, a
 * tap is a click, its "x" closes it; full-screen videos play PLAY_TIME, then close; every ad shown
 * is priced ECPM (in cents, as getShowEcpm().getPreEcpm() gives it).
 */
public final class GMStandIn {
    public static final int LOAD_TIME = 100;
    public static final int PLAY_TIME = 1000;
    public static final int SPLASH_TIME = 5000;
    public static final int NO_FILL = 20005;
    public static final String ECPM = "1250";
    public static final String IMAGE_URL = standin.LocalServer.BASE_URL + "/ads/img/main.png";
    public static final String ICON_URL = standin.LocalServer.BASE_URL + "/ads/img/icon.png";

    private GMStandIn() {
    }

    public static void post(Runnable runnable, int delay) {
        AdStandIn.post(runnable, delay);
    }

    public static boolean noFill(String unitId) {
        return AdStandIn.noFill(unitId);
    }

    public static AdError noFillError() {
        return new AdError(NO_FILL, "no fill");
    }

    /** Answers after LOAD_TIME: no fill to noFill, else fill. */
    public static void answer(final String unitId, final Runnable fill, final Runnable noFill) {
        post(new Runnable() {
            @Override
            public void run() {
                if (noFill(unitId)) {
                    noFill.run();
                } else {
                    fill.run();
                }
            }
        }, LOAD_TIME);
    }

    public static TextView adView(Context context, String kind) {
        return AdStandIn.adView(context, "GM", kind, Color.rgb(0x6a, 0x1b, 0x9a));
    }

    /** Runs once the view is attached to a window (the exposure), soon when it already is. */
    public static void onAttach(View view, Runnable runnable) {
        AdStandIn.onAttach(view, runnable);
    }

    /** A view with the ad (a tap runs click) and, when close is given, an "x" in its top corner that runs it. */
    public static FrameLayout adFrame(Context context, String kind, final Runnable click, Runnable close) {
        return AdStandIn.adFrame(adView(context, kind), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.run();
            }
        }, close);
    }

    public static void remove(View view) {
        AdStandIn.remove(view);
    }

    /** What a full-screen ad tells its listener. */
    public interface FullScreenEvents {
        void shown();

        void clicked();

        /** The video played to its end (only for a video). */
        void completed();

        void closed();
    }

    /**
     * Shows a full-screen ad over the activity: shown once attached, a tap is a click; a video
     * plays PLAY_TIME, completes and closes by itself, any other ad closes by its "x".
     */
    public static void showFullScreen(Activity activity, String kind, final boolean video, final FullScreenEvents events) {
        final View[] shown = new View[1];
        final Runnable close = new Runnable() {
            @Override
            public void run() {
                if (shown[0].getParent() == null) {
                    return;
                }
                remove(shown[0]);
                if (video) {
                    events.completed();
                }
                events.closed();
            }
        };
        shown[0] = adFrame(activity, kind, new Runnable() {
            @Override
            public void run() {
                events.clicked();
            }
        }, video ? null : close);
        onAttach(shown[0], new Runnable() {
            @Override
            public void run() {
                events.shown();
            }
        });
        activity.addContentView(shown[0], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (video) {
            post(close, PLAY_TIME);
        }
    }
}
