package com.qq.e.comm.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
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
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private GDTStandIn() {
    }

    public static boolean noFill(String posId) {
        return TextUtils.isEmpty(posId) || "nofill".equals(posId);
    }

    public static AdError noFillError() {
        return new AdError(5004, "no fill");
    }

    public static void post(Runnable runnable, int delay) {
        HANDLER.postDelayed(runnable, delay);
    }

    /** A plain view with a word, described as "GDT <kind> ad". */
    public static TextView adView(Context context, String kind, int color) {
        TextView view = new TextView(context);
        view.setText("GDT " + kind);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        view.setContentDescription("GDT " + kind + " ad");
        return view;
    }

    /** Runs once the view is attached to a window (the exposure), soon when it already is. */
    public static void onAttach(View view, final Runnable runnable) {
        if (view.isAttachedToWindow()) {
            post(runnable, 0);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                runnable.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
