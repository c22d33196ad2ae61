package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

/** Stand-in for a Kuaishou self-rendered native ad. */
public interface KsNativeAd {
    View getVideoView(Context context, KsAdVideoPlayConfig config);

    List<KsImage> getImageList();

    /** 1 video, 2 single image. */
    int getMaterialType();

    String getAppName();

    String getProductName();

    String getAdDescription();

    String getActionDescription();

    String getAppIconUrl();

    int getECPM();

    void registerViewForInteraction(Activity activity, ViewGroup root, Map<View, Integer> clickViews, AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }
}
