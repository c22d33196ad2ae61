package com.kwad.sdk.api;

/** Stand-in for an ad inside a Kuaishou rewarded video. */
public interface KsInnerAd {
    int getType();

    interface KsInnerAdInteractionListener {
        void onAdShow(KsInnerAd ad);

        void onAdClicked(KsInnerAd ad);
    }
}
