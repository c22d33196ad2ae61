package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

/** Stand-in for a Kuaishou template feed ad. */
public interface KsFeedAd {
    View getFeedView(Context context);

    int getECPM();

    void setAdInteractionListener(AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }
}
