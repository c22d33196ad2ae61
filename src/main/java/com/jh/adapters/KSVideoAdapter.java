/*
 * Loads and shows a rewarded video through the KsAdSDK load manager. startRequestAd reads an app
 * id and placement id from the config, initializes the SDK through KSAdApp, builds a KsScene once
 * and asks for a rewarded video. The listener keeps the first ad returned, attaches play and
 * reward callbacks, and reports success. mRewardVideoAd and isloaded are shared by the request,
 * the load callback, startShowAd, isLoaded and onFinishClearCache, and isLoaded needs both to be
 * set.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInnerAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;

import java.util.List;

public class KSVideoAdapter extends DAUVideoAdapter {
	public final static int ADPLAT_ID = 711; 
	/**
	 * log() rebuilds this tag from adPlatConfig.platId on every call, so this initial value is
	 * replaced at the first log.
	 */
	private static String TAG = ADPLAT_ID + "------KS Video ";
	/**
	 * Set true only in onRewardVideoAdLoad; cleared at each request start, on load error, on page
	 * dismiss and in onFinishClearCache.
	 */
	private boolean isloaded = false;
	/**
	 * Built on the first request and reused, so later requests keep the first pid and orientation.
	 */
	private KsScene scene;
	/**
	 * Request start time; the load callback logs the elapsed milliseconds since it.
	 */
	private long mTime;
	// 1 竖屏，2 横屏
	private int screenOrientation = 1;
	private KsRewardVideoAd mRewardVideoAd;

	public KSVideoAdapter(Context ctx, DAUVideoConfig config, DAUAdPlatDistribConfig adPlat,
			DAUVideoCoreListener coreListener) {
		super(ctx, config, adPlat, coreListener);
	}

	@Override
	public boolean startRequestAd() {
		log("广告开始");
		isloaded = false;
		// adIdVals is "appid,pid"; for example "a,123" gives appid "a" and pid "123", and a value
		// with fewer than two parts fails the request.
		String[] splitValue = adPlatConfig.adIdVals.split(",");
		if (splitValue.length < 2) {
			return false;
		}
		String appid = splitValue[0];
		String pid = splitValue[1];
		
		log("appid : " + appid);
		log("pid : " + pid);
		if(TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
			return false;
		}
		
		mTime = System.currentTimeMillis();
		
		// ctx is cast to Activity here and in every callback, so the adapter expects an Activity
		// context.
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}
		
		// Drops the previous ad so isLoaded stays false until the new load arrives.
		if(mRewardVideoAd != null) {
			mRewardVideoAd = null;
		}
		
		KSAdApp.getInstance().initSDK(ctx, appid);
        
        if(scene == null) {
        	// Portrait (1) when height exceeds width, otherwise landscape (2); a square screen
        	// counts as landscape.
        	if (CommonUtil.getScreenHeight(UserAppHelper.curApp()) > CommonUtil.getScreenWidth(UserAppHelper.curApp())) {
    			screenOrientation = 1;
    		} else {
    			screenOrientation = 2;
    		}
    		
        	// pid must be a decimal number, because Long.parseLong throws NumberFormatException
        	// otherwise.
        	scene = new KsScene.Builder(Long.parseLong(pid))
        			.screenOrientation(screenOrientation)
        			.build();
        }
		
        if(KsAdSDK.getLoadManager() == null) {
        	return false;
        }
        
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, rewardVideoAdListener);
        
		// True means only that the request was sent; the result arrives later through
		// rewardVideoAdListener.
		return true;
	}

	@Override
	public void startShowAd() {
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}

		((Activity) ctx).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The ad is checked again on the UI thread because it may have become unusable
				// since loading; null is passed as the play configuration.
				if (mRewardVideoAd != null && mRewardVideoAd.isAdEnable()) {
					mRewardVideoAd.showRewardVideoAd((Activity) ctx,null);
				} else {
					log("暂无可用激励视频广告，请等待缓存加载或者重新刷新");
				}
			}
		});
	}

	@Override
	public boolean isLoaded() {
		return mRewardVideoAd != null && mRewardVideoAd.isAdEnable() && isloaded;
	}

	@Override
	public void onFinishClearCache() {
		isloaded = false;
		if(mRewardVideoAd != null) {
			mRewardVideoAd = null;
		}
	}

	
	@Override
	public void requestTimeOut() {
		log("requestTimeOut");
		finish();
	}
	
	private void log(String msg) {
		// Uses the configured platId, so logs show that id rather than 711.
		TAG = adPlatConfig.platId + "------KS Video ";	
		DAULogger.LogDByDebug(TAG + msg);
	}
	
	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}
	
	@Override
	public long getDelayReqTime() {
		long delayTime = 60;
		
		// 这里设置 1分钟
		return delayTime;
	}
	
	KsLoadManager.RewardVideoAdListener rewardVideoAdListener = new KsLoadManager.RewardVideoAdListener() {
		
		@Override
		public void onError(int paramCode, String paramString) {
			// Once the Activity is finishing, failures are not reported to the core listener.
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			
			String msg = "paramCode : " + paramCode + " paramString : " + paramString;
			log(" 激励视频广告请求失败 msg : " + msg);
			
			notifyRequestAdFail(msg);
			
			isloaded = false;
		}
		
		@Override
		public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> list) {
			// Only logged; the ad is taken from onRewardVideoAdLoad.
			log(" onRewardVideoResult msg : " + list);
		}
		
		@Override
		public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			
			// A null or empty list returns without reporting success or failure.
			if(list != null && list.size() > 0) {
				mRewardVideoAd = list.get(0);
				
				log(" onRewardVideoAdLoad 请求成功 " + " : " + (System.currentTimeMillis() - mTime));
				isloaded = true;
				
				log("视频是否缓存成功：" + mRewardVideoAd.isAdEnable());
				
				mRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
					
					@Override
					public void onAdClicked() {
						log(" 点击广告");
						
						notifyClickAd();
					}

					@Override
					public void onPageDismiss() {
						log(" 关闭广告");
						
						notifyCloseVideoAd();
						// Resetting here stops the same ad from counting as loaded after it has
						// been shown.
						isloaded = false;
					}
					
					@Override
					public void onVideoPlayError(int paramInt1, int paramInt2) {
						log(" 激励视频广告播放出错");
						
						// A play error is reported as start, error with the second code as text,
						// then close, so the core listener still sees a full show sequence.
						notifyVideoStarted();
						notifyShowAdError(paramInt1, paramInt2+"");
						notifyCloseVideoAd();
					}
					
					@Override
					public void onVideoPlayEnd() {
						log(" onVideoComplete");
						
						notifyVideoCompleted();
					}
					
					@Override
					public void onVideoPlayStart() {
						log(" 播放开始");
						
						if (ctx == null || ((Activity) ctx).isFinishing()) {
							return;
						}
						
						notifyVideoStarted();
					}
					
					@Override
					public void onVideoSkipToEnd(long paramLong) {
					}
					
					@Override
					public void onRewardVerify() {
						// For example getAdPrice() 0.5 and rate 2 give 0.5 × 2 × 1000 = 1000,
						// reported as "1000".
						double priceDouble = getAdPrice() * adPlatConfig.rate * 1000;
						String price = String.valueOf(Math.round(priceDouble));
						log(" onReward : " + price);

						notifyVideoRewarded(price);
					}
					
					@Override
					public void onRewardStepVerify(int paramInt1, int paramInt2) {

					}
				});
				
				// Inner ad events are only logged and never reported to the core listener.
				mRewardVideoAd.setInnerAdInteractionListener(new KsInnerAd.KsInnerAdInteractionListener() {
					@Override
					public void onAdShow(KsInnerAd paramKsInnerAd) {
						if(paramKsInnerAd != null) {
							log(" 激励视频内部\u2f34告曝光:" + paramKsInnerAd.getType());
						}
					}
					
					@Override
					public void onAdClicked(KsInnerAd paramKsInnerAd) {
						if(paramKsInnerAd != null) {
							log(" 激励视频内部\u2f34告点击:" + paramKsInnerAd.getType());
						}
					}
				});
				
				// Success is reported only after both interaction listeners are attached.
				notifyRequestAdSuccess();
			}
		}
	};
}
