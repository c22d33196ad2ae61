package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.GDTStandIn;

import java.util.List;

/**
 * Stand-in for one GDT self-rendered native ad: its texts and image urls; bound to the app's views,
 * its container attached is the exposure and a tap on a bound view is a click.
 */
public class NativeUnifiedADData {
    private final boolean video;
    private NativeADEventListener eventListener;

    NativeUnifiedADData(boolean video) {
        this.video = video;
    }

    public String getTitle() {
        return "GDT native";
    }

    public String getDesc() {
        return "GDT native ad";
    }

    public String getImgUrl() {
        return GDTStandIn.IMAGE_URL;
    }

    public String getIconUrl() {
        return GDTStandIn.ICON_URL;
    }

    public int getAdPatternType() {
        return video ? AdPatternType.NATIVE_VIDEO : AdPatternType.NATIVE_2IMAGE_2TEXT;
    }

    public int getPictureWidth() {
        return 1280;
    }

    public int getPictureHeight() {
        return 720;
    }

    /**
     * logoParams is ignored here, unlike the GDT SDK, which places its ad logo in the container
     * with them.
     */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews) {
        container.setContentDescription("GDT native ad");
        GDTStandIn.onAttach(container, new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.onADExposed();
                }
            }
        });
        if (clickViews == null) {
            return;
        }
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (eventListener != null) {
                        eventListener.onADClicked();
                    }
                }
            });
        }
    }

    /**
     * Only paints a fixed background, unlike the GDT SDK, which loads the ad's images into these
     * views.
     */
    public void bindImageViews(List<ImageView> views, int defaultImage) {
        for (ImageView view : views) {
            view.setBackgroundColor(Color.rgb(0x15, 0x65, 0xc0));
        }
    }

    /**
     * Reports init, loaded and start at once with a fixed length, and never pause or completion;
     * the GDT SDK plays the real video and reports each event as it happens.
     */
    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener mediaListener) {
        mediaView.removeAllViews();
        mediaView.addView(GDTStandIn.adView(mediaView.getContext(), "video", Color.rgb(0x15, 0x65, 0xc0)),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mediaListener != null) {
            mediaListener.onVideoInit();
            mediaListener.onVideoLoaded(15000);
            mediaListener.onVideoStart();
        }
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    public void resume() {
    }

    public void destroy() {
        eventListener = null;
    }

    /** The ad's price in cents (the stand-in's ads all cost the same). */
    public int getECPM() {
        return 1000;
    }
}
