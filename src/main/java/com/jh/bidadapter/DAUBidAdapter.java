/*
 * Adapts a bid ad controller to the ad-adapter base. setConfig, loadAd, showAd and finish pass
 * down to mCurrentAdController, and the controller's callbacks come back through
 * adapterBidAdListener, which relays them to controllerBidAdListener and reports them. The flags
 * isLoadBack, isShowBack and isClose are shared by both paths and by onResume, and they drop
 * repeated loaded, shown and closed callbacks. onResume can report a close by itself when the app
 * comes back to the foreground after a show.
 */
package com.jh.bidadapter;

import android.os.Handler;
import android.view.ViewGroup;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBiddingConfig;
import com.jh.dbtbid.bidbase.Bid;
import com.jh.dbtbid.bidbase.DAUBaseAdController;
import com.jh.dbtbid.bidbase.DAUBidAdListener;
import com.jh.utils.DAULogger;

public class DAUBidAdapter extends DAUAdsAdapter {
    String TAG = "DAUBidAdapter";

    /**
     * Caller's listener for the relayed callbacks; it may be null, and every relay checks for
     * that.
     */
    protected DAUBidAdListener controllerBidAdListener;
    /**
     * Each forwarding method dereferences this, so it must be assigned before setAdListener,
     * setRootView, loadAd, showAd or finish is called.
     */
    protected DAUBaseAdController mCurrentAdController;
    protected String mAppId;
    protected String mPlacementId;

    protected boolean isCheck = false;
    /**
     * Close state: -1 before any showAd, 0 after showAd, 1 once onAdShow arrives, 2 after a close
     * has been relayed; 2 blocks further close reports until showAd resets it to 0.
     */
    int isClose = -1;
    /**
     * Set by the first onAdLoaded so later ones are dropped; cleared by loadAd, onAdRequest and
     * onAdClosed.
     */
    boolean isLoadBack = false;
    boolean isShowBack = false;
    /**
     * Time in milliseconds of the last click, which onResume compares against.
     */
    long clickTime = 0;
    boolean isResume = true;//isResume默认为true。表示程序一运行，就没有进入到暂停状态。
    /**
     * Only the two-argument setConfig assigns this; otherwise it stays null.
     */
    protected DAUBiddingConfig bidConfig;

    //设置配置文件
    public void setConfig(DAUAdzBaseConfig config, int bidVal) {
        this.adzConfig = config;
        this.adPlatConfig = getPlatConfig(bidVal);
    }

    //设置配置文件和竞价配置
    public void setConfig(DAUAdzBaseConfig config, DAUBiddingConfig bidConfig) {
        // bidConfig must be non-null, since its platformId becomes the platform config's platId.
        setConfig(config, bidConfig.platformId);
        this.bidConfig = bidConfig;
    }

    /** The bidder of a server-side auction; null for a platform that prices itself. */
    public com.jh.dbtbid.bidders.Bidder createAuctionBidder() {
        return null;
    }

    /**
     * Builds a new config each call with only platId filled; every other field keeps its default.
     */
    private DAUAdPlatDistribConfig getPlatConfig(int bidVal) {
        DAUAdPlatDistribConfig adPlatDistribConfig = new DAUAdPlatDistribConfig();
        adPlatDistribConfig.platId = bidVal;
        return adPlatDistribConfig;
    }

    public void setAdListener(DAUBidAdListener listener) {
        controllerBidAdListener = listener;
        // The controller gets adapterBidAdListener, not the caller's listener, so every callback
        // passes through the dedup and report logic below.
        mCurrentAdController.setAdListener(adapterBidAdListener);
    }

    public void setRootView(ViewGroup rootView) {
        mCurrentAdController.setRootView(rootView);
    }

    //拉取广告数据
    public void loadAd(Bid bid) {
        isLoadBack = false;
        mCurrentAdController.loadAd(bid);
    }

    //展示广告
    public void showAd() {
        // Arms close detection: both onAdClosed and onResume report a close only when isClose >=
        // 0.
        isClose = 0;
        isShowBack = false;
        mCurrentAdController.showAd();
    }

    //销毁广告
    public void finish() {
        mCurrentAdController.finishAd();
    }


    public boolean isCheck() {
        return isCheck;
    }

    @Override
    public void onResume() {
        isResume = true;
        // A resume within 2000 ms of the last click is not treated as the ad closing; for example,
        // a click at t and a resume at t+1500 give 1500 < 2000, so the method returns.
        if (System.currentTimeMillis() - clickTime < 2000) {
            return;
        }

        // A Handler built without a Looper binds to the calling thread's looper, so onResume must
        // run on a thread that has one.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After the 1000 ms delay, isResume is checked again; an onPause in between sets
                // it to false, and no close is reported.
                if (isResume) {//true, 不存在暂停状态
                    if (isClose == 2) {
                        return;
                    }
                    // States 0 and 1 report the close once and move to 2; -1 means showAd was
                    // never called, so nothing is reported.
                    if (isClose >= 0) {
                        isClose = 2;
                        if(controllerBidAdListener!=null){
                            controllerBidAdListener.onAdClosed();
                        }
                    }
                }
            }
        }, 1000);
    }

    @Override
    public void onPause() {
        isResume = false;
    }

    @Override
    public void notifyRequestAdSuccess() {
    }

    @Override
    public void notifyShowAd() {
    }

    @Override
    public void notifyClickAd() {
    }

    @Override
    public void notifyRequestAdFail(String msg) {
    }

    @Override
    public void notifyShowAdError(int error, String msg) {
        reportShowAdError(error, msg);
    }

    @Override
    public boolean handle(int resultCode) {
        return false;
    }


    @Override
    public void requestTimeOut() {
    }

    private void log(String log) {
        // Dereferences adzConfig, so setConfig must run before any listener callback.
        DAULogger.LogDByDebug(TAG + "-" + adzConfig.AdType + "-" + log);
    }

    public DAUBidAdListener adapterBidAdListener = new DAUBidAdListener() {
        @Override
        public void onAdRequest() {
            log(" onAdRequest ");
            if (controllerBidAdListener != null) {
                controllerBidAdListener.onAdRequest();
            }
            // Reports the request, then clears isLoadBack so the coming onAdLoaded is relayed.
            reportRequestAd();
            isLoadBack = false;
        }

        @Override
        public void onAdBidAuction() {


        }

        @Override
        public void onAdBidPrice(int price) {


        }

        @Override
        public void onAdLoaded() {
            log(" onAdLoaded isLoadBack : " + isLoadBack);
            if (isLoadBack) {
                return;
            }
            isLoadBack = true;
            if (controllerBidAdListener != null) {
                controllerBidAdListener.onAdLoaded();
            }
            // Only the first load after a request or loadAd is relayed and counted here.
            reportRequest();
        }

        @Override
        public void onAdLoadFailed() {
            log(" onAdLoadFailed ");
            if (controllerBidAdListener != null) {
                controllerBidAdListener.onAdLoadFailed();
            }
        }

        @Override
        public void onAdShow(String s) {
            log(" onAdShow ");
            // Only the first onAdShow after each showAd is relayed and reported; isClose becomes
            // 1.
            if (isShowBack) {
                return;
            }
            isShowBack = true;
            isClose = 1;
            if (controllerBidAdListener != null) {
                controllerBidAdListener.onAdShow(s);
            }
            reportShow(s);
        }

        @Override
        public void onAdClick() {
            log(" onAdClick ");
            // Stored so that onResume ignores the resume that follows this click.
            clickTime = System.currentTimeMillis();
            if (controllerBidAdListener != null) {
                controllerBidAdListener.onAdClick();
            }
            reportClick();
        }

        @Override
        public void onAdCompleted() {
            log(" onAdCompleted ");
            if (controllerBidAdListener != null) {
                controllerBidAdListener.onAdCompleted();
            }
        }

        @Override
        public void onAdShowFailed(String s) {
            log(" onAdShowFailed ");
            if (controllerBidAdListener != null) {
                controllerBidAdListener.onAdShowFailed(s);
            }
        }

        @Override
        public void onAdClosed() {
            log(" onAdClosed isClose : " + isClose);
            // Clearing this here lets the next onAdLoaded through even if loadAd is not called
            // again.
            isLoadBack = false;
            // If onResume already reported the close (isClose 2), the controller's own close
            // arriving later is dropped.
            if (isClose == 2) {
                return;
            }
            if (isClose >= 0) {
                isClose = 2;
                if (controllerBidAdListener != null) {
                    controllerBidAdListener.onAdClosed();
                }
            }
        }

        @Override
        public void onAdRewarded(String s) {
            log(" onAdRewarded ");
            if (controllerBidAdListener != null) {
                controllerBidAdListener.onAdRewarded(s);
            }

        }
    };
}
