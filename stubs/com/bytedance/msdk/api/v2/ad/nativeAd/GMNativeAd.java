package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMDislikeCallback;

import java.util.List;

/**
 * Stand-in for one GroMore native ad: express (a ready view, rendered) or self-rendered (texts and
 * images bound to the app's views).
 */
public interface GMNativeAd {
    String getTitle();

    String getDescription();

    String getActionText();

    String getImageUrl();

    String getIconUrl();

    boolean isExpressAd();

    View getExpressView();

    void render();

    /** Takes a GMNativeExpressAdListener for an express ad. */
    void setNativeAdListener(GMNativeAdListener listener);

    void setDislikeCallback(Activity activity, GMDislikeCallback callback);

    void registerView(ViewGroup container, List<View> clickViews, List<View> creativeViews, GMViewBinder binder);

    GMAdEcpmInfo getShowEcpm();

    void destroy();
}
