package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

/** Stand-in for a Pangle express (ready-made) ad: render() hands its view to the listener. */
public interface TTNativeExpressAd {
    void setExpressInteractionListener(ExpressAdInteractionListener listener);

    void render();

    void destroy();

    void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback);

    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /** The listener of an express ad that can be dismissed as a whole. */
    interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
