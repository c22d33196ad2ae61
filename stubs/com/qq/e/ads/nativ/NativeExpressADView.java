package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.GDTStandIn;

/**
 * Stand-in for the GDT SDK's express (ready-made) native ad view: a "GDT express" view; shown once
 * attached; a tap is a click; its "x" takes the ad away (closed).
 */
public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, final NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        TextView ad = GDTStandIn.adView(context, "express", Color.rgb(0xef, 0x6c, 0x00));
        ad.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked(NativeExpressADView.this);
            }
        });
        addView(ad, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setText("x");
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                View shown = NativeExpressADView.this;
                while (shown.getParent() instanceof ViewGroup && ((View) shown.getParent()).getId() != android.R.id.content) {
                    shown = (View) shown.getParent();
                }
                if (shown.getParent() instanceof ViewGroup) {
                    ((ViewGroup) shown.getParent()).removeView(shown);
                }
                listener.onADClosed(NativeExpressADView.this);
            }
        });
        addView(close, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        GDTStandIn.onAttach(this, new Runnable() {
            @Override
            public void run() {
                listener.onADExposure(NativeExpressADView.this);
            }
        });
    }

    /**
     * Reports success on the next pass of the main loop without rendering, since the view is
     * already built; the GDT SDK renders the ad here and can report onRenderFail instead.
     */
    public void render() {
        GDTStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuccess(NativeExpressADView.this);
            }
        }, 0);
    }

    public void destroy() {
        removeAllViews();
    }

    /** The ad's price in cents (the stand-in's ads all cost the same). */
    public int getECPM() {
        return 1000;
    }
}
