/*
 * Runs one KS rewarded-video ad inside the bidding auction, with shared state `ecpm` linking the
 * load, auction and show phases. `setAuctionListener` is the real entry point: it parses the app
 * id and placement id from the config, then on the UI thread either re-reports an already loaded
 * ad or initialises the SDK and requests a new one, with this object as the load callback.
 * `onRewardVideoAdLoad` keeps the ad, wires its playback events to the `DAUBidAdListener`, derives
 * `ecpm` and hands the auction a one-entry waterfall. `onError` does the same with a price of -1.
 * `showAd` later plays the stored ad.
 */
package com.jh.dbtbid.biddingkitAdapter.ks.controller;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.jh.adapters.KSAdApp;
import com.jh.config.DAUBiddingConfig;
import com.jh.dbtbid.auction.AuctionListener;
import com.jh.dbtbid.bidbase.Bid;
import com.jh.dbtbid.bidbase.DAUBaseAdController;
import com.jh.dbtbid.bidbase.DAUBidAdListener;
import com.jh.dbtbid.bidbase.DAUCSBidAdListener;
import com.jh.dbtbid.implclasses.WaterfallEntryImpl;
import com.jh.dbtbid.implclasses.WaterfallImpl;
import com.jh.dbtbid.utils.DAUBidConstant;
import com.jh.utils.DAULogger;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;

import java.util.List;

public class KsRewardedVideoAdController
		implements DAUBaseAdController, DAUCSBidAdListener, KsLoadManager.RewardVideoAdListener {
	private static String TAG = " DAU-Bidding-KsRewardedVideoAdController ";
	private DAUBidAdListener mBidAdListener;
	private Context mContext;
	private DAUBiddingConfig mConfig;
	/**
	 * Built once from the placement id on the first request and reused by every later request.
	 */
	private KsScene scene;
	private AuctionListener auctionListener;

	private KsRewardVideoAd mFullScreenVideoAd;
	/**
	 * Positive only while a loaded ad is waiting to be shown; it is set to -1 on load error and
	 * again when playback starts.
	 */
	private double ecpm;

	public KsRewardedVideoAdController(Context context, DAUBiddingConfig bidConfig) {
		mContext = context;
		this.mConfig = bidConfig;
	}

	@Override
	public void setRootView(ViewGroup rootView) {
		log(" setRootView");

	}

	@Override
	public void setAdListener(DAUBidAdListener listener) {
		mBidAdListener = listener;
	}

	@Override
	public void loadAd(final Bid bid) {
		// No SDK request happens here; it immediately reports request and loaded, because the
		// actual load was already driven by setAuctionListener.
		log("loadAd");
		if (mBidAdListener != null) {
			mBidAdListener.onAdRequest();
			mBidAdListener.onAdLoaded();
		}
	}

	@Override
	public void showAd() {
		// The context is cast to Activity, so the controller must be built with an Activity.
		if (mContext == null || ((Activity) mContext).isFinishing()) {
			return;
		}
		log(" ==startShowAd==");
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Nothing is shown if no ad has loaded yet or the SDK reports it is no longer
				// enabled.
				if (mFullScreenVideoAd != null && mFullScreenVideoAd.isAdEnable()) {
					mFullScreenVideoAd.showRewardVideoAd((Activity) mContext, null);
				} else {
					log(" ==is no AdEnable ==");
				}
			}
		});
	}

	@Override
	public void finishAd() {

	}

	private void log(String msg) {
		DAULogger.LogDByDebug(TAG + "---" + msg);
	}

	@Override
	public void onError(int paramCode, String paramString) {
		if (mContext == null || ((Activity) mContext).isFinishing()) {
			return;
		}
		String msg = "paramCode : " + paramCode + " paramString : " + paramString;

		log(" onError 广告请求失败 msg : " + msg);
		// A negative price makes the auction entry lose and keeps canShow false.
		ecpm = -1;
		if (auctionListener != null) {
			WaterfallImpl waterfall = new WaterfallImpl();
			WaterfallEntryImpl entry = new WaterfallEntryImpl(getBid(), ecpm / 1000, "KS_BIDDER");
			waterfall.insert(entry);
			auctionListener.onAuctionCompleted(waterfall);
		}
	}

	@Override
	public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> list) {
		log(" ==onRewardVideoResult== :");
	}

	@Override
	public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
		if (mContext == null || ((Activity) mContext).isFinishing()) {
			return;
		}
		if (list != null && list.size() > 0) {

			// Only the first ad in the list is used.
			mFullScreenVideoAd = list.get(0);

			log(" onFullScreenVideoAdLoad 请求成功  ");
			mFullScreenVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
				@Override
				public void onPageDismiss() {
					log(" onADClosed 关闭广告");
					if (mBidAdListener != null) {
						mBidAdListener.onAdClosed();
					}
				}

				@Override
				public void onVideoPlayError(int i, int i1) {
					log(" onVideoPlayError 播放出错");
					if (mBidAdListener != null) {
						mBidAdListener.onAdShowFailed(String.valueOf(i));
					}
				}

				@Override
				public void onVideoPlayEnd() {
					log(" onVideoPlayEnd 播放完成");
				}

				@Override
				public void onVideoPlayStart() {
					log(" onVideoPlayStart 开始播放 ");
					if (mBidAdListener != null) {
						// Multiplying by rate undoes the division applied when ecpm was computed,
						// reporting the value in the SDK's unit divided by 100.
						mBidAdListener.onAdShow(String.valueOf(ecpm * DAUBidConstant.rate));
					}
					// Resetting here makes canShow false, so the next setAuctionListener loads a
					// fresh ad.
					ecpm = -1;
				}

				@Override
				public void onRewardVerify() {
					log(" onRewardVerify");
					if (mBidAdListener != null) {
						mBidAdListener.onAdRewarded("");
					}
				}

				@Override
				public void onVideoSkipToEnd(long l) {

				}

				@Override
				public void onRewardStepVerify(int i, int i1) {

				}

				@Override
				public void onAdClicked() {
					log(" onADClicked 点击广告");
					if (mBidAdListener != null) {
						mBidAdListener.onAdClick();
					}
				}
			});
			// The SDK eCPM is divided by 100 times DAUBidConstant.rate; the waterfall entry and
			// getPrice divide again by 1000, e.g. 2500 with rate 1 gives ecpm 25 and a price of
			// 0.025.
			ecpm = mFullScreenVideoAd.getECPM() / (100*DAUBidConstant.rate);
			log(" getECPM:" + ecpm);

			if (auctionListener != null) {
				WaterfallImpl waterfall = new WaterfallImpl();
				WaterfallEntryImpl entry = new WaterfallEntryImpl(getBid(), ecpm / 1000, "KS_BIDDER");
				waterfall.insert(entry);
				auctionListener.onAuctionCompleted(waterfall);
			}

		}
	}

	@Override
	public Bid getBid() {
		// A new Bid is created on each call and reads ecpm when it is queried, so its price
		// follows later changes to ecpm.
		return new Bid() {
			@Override
			public double getPrice() {
				return ecpm / 1000;
			}

			@Override
			public int getPrePrice() {
				// Casts ecpm to int, dropping the fraction.
				return (int) ecpm;
			}

			@Override
			public int getPlatId() {
				return 834;
			}

			@Override
			public String getPlacementId() {
				return String.valueOf(834);
			}

			@Override
			public String getBidderName() {
				return "KS_BIDDER";
			}

			@Override
			public String getCurrency() {
				return "USD";
			}

			@Override
			public String getPayload() {
				return null;
			}
		};
	}

	@Override
	public void setAuctionListener(final AuctionListener auctionListener) {
		this.auctionListener = auctionListener;
		String adIdVals = mConfig.adIdVals;
		// Expects "appId,placementId"; with fewer parts it returns with the listener stored but
		// never called.
		String[] adIdAarr = adIdVals.split(",");
		if (adIdAarr.length < 2) {
			return;
		}
		final String appId = adIdAarr[0];
		final String pid = adIdAarr[1];

		log(" setAuctionListener");
		log(" appId:" + appId);
		log(" pid:" + pid);

		if (mContext == null || ((Activity) mContext).isFinishing()) {
			return;
		}

		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run () {
				// A still-unshown loaded ad is re-offered at its price without a new request.
				if (canShow()) {
					if (auctionListener != null) {
						WaterfallImpl waterfall = new WaterfallImpl();
						WaterfallEntryImpl entry = new WaterfallEntryImpl(getBid(), ecpm / 1000,
								"KS_BIDDER");
						waterfall.insert(entry);
						auctionListener.onAuctionCompleted(waterfall);
					}
					return;
				}
				KSAdApp.getInstance().initSDK(mContext, appId);
				if (mFullScreenVideoAd != null) {
					// Drops the previous ad so a failed reload cannot leave an old ad showable.
					mFullScreenVideoAd = null;
				}

				if (scene == null) {
					// Long.parseLong throws if the placement id is not numeric.
					scene = new KsScene.Builder(Long.parseLong(pid))
							.build();
				}
				if (KsAdSDK.getLoadManager() == null) {
					// Without a load manager, no request is made and the auction listener is not
					// called.
					return;
				}
				KsAdSDK.getLoadManager().loadRewardVideoAd(scene, KsRewardedVideoAdController.this);
			}
		});
	}

	@Override
	public boolean canShow() {
		if (ecpm > 0) {
			log("canShow true");
			return true;
		} else {
			log("canShow false");
			return false;
		}
	}

}
