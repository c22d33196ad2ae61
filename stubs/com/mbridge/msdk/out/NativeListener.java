package com.mbridge.msdk.out;

import java.util.List;

/** Stand-in for the Mintegral SDK's native listeners. */
public class NativeListener {
    /** Load, click and impression of native ads. */
    public interface NativeAdListener {
        void onAdLoaded(List<Campaign> campaigns, int template);

        void onAdLoadError(String msg);

        void onAdClick(Campaign campaign);

        void onAdFramesLoaded(List<Frame> frames);

        void onLoggingImpression(int adSourceType);
    }

    /** What happens after a click (redirection, download). */
    public interface NativeTrackingListener {
        void onStartRedirection(Campaign campaign, String url);

        void onRedirectionFailed(Campaign campaign, String url);

        void onFinishRedirection(Campaign campaign, String url);

        void onDownloadStart(Campaign campaign);

        void onDownloadFinish(Campaign campaign);

        void onDownloadProgress(int progress);

        void onShowLoading(Campaign campaign);

        void onDismissLoading(Campaign campaign);

        boolean onInterceptDefaultLoadingDialog();
    }
}
