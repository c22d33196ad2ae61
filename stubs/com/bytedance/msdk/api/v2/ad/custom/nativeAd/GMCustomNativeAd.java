package com.bytedance.msdk.api.v2.ad.custom.nativeAd;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.GMStandIn;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMViewBinder;

import java.util.List;

/**
 * Stand-in for the GroMore SDK's base of one custom network native ad, handed to the app as its
 * GMNativeAd: the network sets its texts and images (or marks it express and gives its view) and
 * reports render, show and click through the call* methods (any thread; the app hears them on the
 * main thread). Its price is the bidding price set, else the unit's price (GMStandIn.ECPM).
 */
public abstract class GMCustomNativeAd implements GMNativeAd {
    private String title;
    private String description;
    private String actionText;
    private String imageUrl;
    private String iconUrl;
    private boolean expressAd;
    private double biddingPrice = -1;
    private GMNativeAdListener listener;
    private GMDislikeCallback dislike;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setExpressAd(boolean expressAd) {
        this.expressAd = expressAd;
    }

    public void setBiddingPrice(double price) {
        biddingPrice = price;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getActionText() {
        return actionText;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public boolean isExpressAd() {
        return expressAd;
    }

    /** An express ad's view. */
    @Override
    public View getExpressView() {
        return null;
    }

    /** Renders an express ad; the result comes through callNativeRenderSuccess / callNativeRenderFail. */
    @Override
    public void render() {
    }

    /** Binds a self-rendered ad to the app's views. */
    @Override
    public void registerView(ViewGroup container, List<View> clickViews, List<View> creativeViews, GMViewBinder binder) {
    }

    @Override
    public void setNativeAdListener(GMNativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDislikeCallback(Activity activity, GMDislikeCallback callback) {
        dislike = callback;
    }

    @Override
    public GMAdEcpmInfo getShowEcpm() {
        return new GMAdEcpmInfo(biddingPrice >= 0 ? String.valueOf(biddingPrice) : GMStandIn.ECPM);
    }

    @Override
    public void destroy() {
        onDestroy();
    }

    public void onDestroy() {
    }

    public final void callNativeAdShow() {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }
        });
    }

    public final void callNativeAdClick() {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        });
    }

    public final void callNativeRenderSuccess(final float width, final float height) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (listener instanceof GMNativeExpressAdListener) {
                    ((GMNativeExpressAdListener) listener).onRenderSuccess(width, height);
                }
            }
        });
    }

    public final void callNativeRenderFail(final View view, final String msg, final int code) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (listener instanceof GMNativeExpressAdListener) {
                    ((GMNativeExpressAdListener) listener).onRenderFail(view, msg, code);
                }
            }
        });
    }

    /** The user chose "not interested" in the ad. */
    public final void callDislikeSelected(final int position, final String value) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (dislike != null) {
                    dislike.onSelected(position, value);
                }
            }
        });
    }

    private static void onMain(Runnable run) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            GMStandIn.post(run, 0);
        }
    }
}
