package adstandin;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * What the ad SDK stand-ins (GDT, Pangle, Kuaishou, Mintegral, GroMore) share: answers on the main
 * thread, the no-fill rule, the plain ad view with a word on it, the exposure on attach.
 */
public final class AdStandIn {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private AdStandIn() {
    }

    public static void post(Runnable runnable, int delay) {
        HANDLER.postDelayed(runnable, delay);
    }

    /** An empty or "nofill" placement id gets no fill. */
    public static boolean noFill(String id) {
        return TextUtils.isEmpty(id) || "nofill".equals(id);
    }

    /** A plain view with a word, described as "<network> <kind> ad". */
    public static TextView adView(Context context, String network, String kind, int color) {
        TextView view = new TextView(context);
        view.setText(network + " " + kind);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        view.setContentDescription(network + " " + kind + " ad");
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

    /** The ad view (a tap runs click) and, when close is given, an "x" in its top corner that runs it. */
    public static FrameLayout adFrame(TextView ad, View.OnClickListener click, final Runnable close) {
        FrameLayout frame = new FrameLayout(ad.getContext());
        ad.setOnClickListener(click);
        frame.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (close != null) {
            TextView x = new TextView(ad.getContext());
            x.setText("x");
            x.setTextColor(Color.WHITE);
            x.setBackgroundColor(Color.DKGRAY);
            x.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close.run();
                }
            });
            frame.addView(x, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return frame;
    }

    public static void remove(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
