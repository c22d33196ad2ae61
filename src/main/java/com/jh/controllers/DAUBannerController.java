/*
 * Drives one banner slot: it owns a BannerCantiner container, builds waterfall adapters for it by
 * reflection and also runs a bidding path through bidAdListener. Whichever path shows an ad,
 * onShowAd or onShowBidAd finishes the previously shown adapter, keeps the new one in the shared
 * adapter field, then tells the app's DAUBannerListener. The reqTimer and task pair paces
 * refreshes: pause and the close button shut the timer down, and resume or the delayed
 * close-button runnable rebuild it only if it was shut down rather than set to null by close().
 * The onResume flag lets a paused screen hold back a finished bid.
 */
package com.jh.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUBannerAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.dbtbid.bidbase.DAUBidAdListener;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.listenser.DAUBannerListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.jh.view.BannerCantiner;
import com.weltaria.common.ContantReader;
import com.weltaria.common.utils.CommonUtil;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class DAUBannerController extends DAUWaterFallController implements DAUBannerCoreListener{

	BannerCantiner adView;
	String TAG = "DAUBannerController";
	Context ctx;
	DAUBannerListener callbackListener;
	/**
	 * -1 until the first resume or pause, then 1 after resume and 0 after pause; only 0 holds back
	 * a loaded bid ad.
	 */
	int onResume = -1;
	RelativeLayout bidRootView;
	/**
	 * Static, so one value is shared by every controller; setCloseBannerTime stamps it with the
	 * current epoch milliseconds.
	 */
	private static volatile long closeBannerTime = 0;
	public RelativeLayout getAdView(){
		return adView;
	}
	
	/**
	 * Field initializers such as bidAdListener and closeBtnClick have already run here, so initBid
	 * receives a non-null listener. AdType and adapters are assigned before super.init because
	 * DAUBaseController.init reads the adapters list to map platform ids to classes, and initBid
	 * passes AdType on to the bid controller.
	 */
	public DAUBannerController(DAUBannerConfig config, Context ctx, DAUBannerListener call){
		this.config = config;
		this.ctx = ctx;
		this.callbackListener = call;
		AdType = "banner";
		config.AdType = AdType;
		adapters = (List) DAUAdzManager.getInstance().getAdapterClass().get(AdType);
		super.init(ctx);
		initBid(ctx, bidAdListener);
		startRequestBid();
	}
	
	public void show(){
		// close() finishes the old adapter, stops the timer, detaches the container and sets
		// adView to null, so each show builds a fresh container.
		close();
		if(adView == null){
			adView = new BannerCantiner(ctx);
		}
		adView.setVisibility(View.VISIBLE);
		startRequestAd();
	}
	
	public void show(boolean setHighMemorySDK){
		super.setHighMemorySDK(setHighMemorySDK);
		close();
		if(adView == null){
			adView = new BannerCantiner(ctx);
		}
		adView.setVisibility(View.VISIBLE);
		startRequestAd();
	}
	
	public void startRequestAd(){
		super.startRequestAd(0);
	}
	
	@Override
	protected DAUAdsAdapter newDAUAdsdapter(Class<?> cls, DAUAdPlatDistribConfig adCfg){
		// 转型为具体的Adapter并且完成实例化 广告的时候都是这么传值，少数情况有区别
		try {
			// Every banner adapter must expose this exact five-argument constructor; it receives
			// the current adView, so an adapter stays bound to the container that existed when it
			// was made.
			Constructor<?> ct = cls.getConstructor(ViewGroup.class, Context.class, DAUBannerConfig.class, DAUAdPlatDistribConfig.class,
					DAUBannerCoreListener.class);
			return (DAUBannerAdapter) ct.newInstance(adView, ctx,
					config, adCfg, this);
		} catch (Exception e) {
			// Any reflective failure, including a class that is not a DAUBannerAdapter, ends here
			// and the method returns null.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onReceiveAdSuccess(final DAUBannerAdapter adapter) {
		callbackListener.onReceiveAdSuccess();
	}

	@Override
	public void onReceiveAdFailed(final DAUBannerAdapter adapter, String error) {
		// Only the failed adapter is detached and finished; the app listener hears about failures
		// through notifyReceiveAdFailed instead.
		if (adapter != null) {
			adapter.setReaAdListener(null);
			adapter.finish();
		}
	}

	@Override
	public void onShowAd(final DAUBannerAdapter adapter) {
		// After close() or destroy() there is no container or context to draw into, so the show is
		// ignored.
		if(adView == null || ctx == null)
			return;
		if(adapter != null && adapter.showCloseBtn){
			// The close button needs three things: the adapter allows it, the config sets closeBtn
			// to 1, and the ShowBannerCloseButton constant is true, which defaults to false.
			if(((DAUBannerConfig)config).closeBtn == 1 && ContantReader.getAdsContantValueBool("ShowBannerCloseButton", false)){
				Button closeBtn = getCloseButton(ctx, adView);
				adView.addView(closeBtn);
			}
		}
		log("onShowAd------old---this.adapter : " + this.adapter);
		// The previously shown adapter loses its listener and is finished before the new one
		// replaces it, so only one adapter stays current.
		if(this.adapter != null){
			this.adapter.setReaAdListener(null);
			this.adapter.finish();
			this.adapter = null;
		}
		this.adapter = adapter;
		callbackListener.onShowAd();
	}

	@Override
	public void onClickAd(final DAUBannerAdapter adapter) {
		callbackListener.onClickAd();
	}

	@Override
	public void onCloseAd(DAUBannerAdapter adapter) {
		callbackListener.onCloseAd();
	}
	/**
	 * Hides the banner for a while and then brings it back. getBannerCloseTime gives milliseconds
	 * and anything under 15000 becomes 60000, so a 10-second setting waits a minute while a
	 * 30-second one waits 30000 ms.
	 */
	private View.OnClickListener closeBtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			log("closeBtnClick------onClick : ");
			if(adView != null){
				adView.setVisibility(View.GONE);
				stopBanner();
				int closeTime = getBannerCloseTime();
				if(closeTime < 15000){
					closeTime = 60000;
				}
				log("closeBtnClick------closeTime " + closeTime);
				// The Handler binds to the looper of the thread running onClick, the UI thread, so
				// startBanner and the visibility change run there.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						startBanner();
						log("closeBtnClick------onClick adView : " + adView);
						if(adView != null){
							adView.setVisibility(View.VISIBLE);
						}
					}
				}, closeTime);
			}
			// The app hears onCloseAd even when adView was already gone.
			callbackListener.onCloseAd();
		}
	};
	
	/**
	 * Each step checks for null first, so a second call does nothing more. Setting reqTimer to
	 * null, rather than only shutting it down, keeps startBanner from restarting refreshes
	 * afterwards.
	 */
	public void close(){
		if (adapter != null) {
			adapter.setReaAdListener(null);
			adapter.finish();
			adapter = null;
		}
		if (reqTimer != null) {
			reqTimer.shutdownNow();
			reqTimer = null;
		}
		if (task != null) {
			task = null;
		}
		if(adView != null){
			adView.removeAllViews();
			ViewGroup vg = (ViewGroup)adView.getParent();
			if(vg != null)
				vg.removeView(adView);
			adView = null;
		}
	}
	
	public void destroy(){
		close();
		// Without ctx, later onShowAd and onShowBidAd calls return early and bid loads skip
		// clearing the container.
		ctx = null;
	}
	
	public void resume(){
		onResume = 1;
		log(" resume =-=====" );
		startBanner();
	}
	
	/**
	 * The timer is rebuilt only when the refresh time is at most 600000 ms or no banner adapter is
	 * current, and the timer exists but was shut down, as stopBanner leaves it; a null timer after
	 * close() is left alone. The next request then fires 5000 ms later on a one-thread scheduler.
	 */
	public void startBanner(){
		if((adapter == null || !(adapter instanceof DAUBannerAdapter) ||
				((DAUBannerAdapter)adapter).getBannerRefreshTime() <= 600000) 
				&& reqTimer != null && reqTimer.isShutdown()){
			reqTimer = null;
			reqTimer = Executors.newScheduledThreadPool(1);
			if (task != null) {
				task = null;
			}
			task = new ReqAdTask();
			reqTimer.schedule(task, 5000, TimeUnit.MILLISECONDS);
		}
		// The adapter is resumed whether or not the timer was rebuilt.
		if(adapter != null){
			adapter.onResume();
		}
	}
	
	public void pause(){
		onResume = 0;
		log(" pause =-=====" );
		stopBanner();
	}
	/**
	 * Uses the same refresh-time test as startBanner; it shuts the timer down but keeps the
	 * reference so startBanner can see isShutdown and rebuild it. An adapter refreshing slower
	 * than 600000 ms keeps its timer running.
	 */
	public void stopBanner(){
		if((adapter == null || !(adapter instanceof DAUBannerAdapter) ||
				((DAUBannerAdapter)adapter).getBannerRefreshTime() <= 600000) 
				&& reqTimer != null) {
			reqTimer.shutdownNow();
		}
		if(adapter != null){
			adapter.onPause();
		}
	}
	
	public boolean onBackPressed(){
		if(adapter != null){
			return adapter.onBackPressed();
		}
		return false;
	}

	@Override
	protected void notifyReceiveAdFailed(String error) {
		callbackListener.onReceiveAdFailed(error);
	}
	
	/**
	 * Prefers the current banner adapter's own close time; otherwise converts the config's
	 * banCloseTime from seconds, so 12.5 becomes 12500 ms after truncation.
	 */
	private int getBannerCloseTime() {
		int time =  0;
		if(adapter != null && adapter instanceof DAUBannerAdapter) {
			time = ((DAUBannerAdapter)adapter).getBannerCloseTime();
		} else {
			time = new Double(1000.0*((DAUBannerConfig)config).banCloseTime).intValue();
		
		}
		
		return time;
		
		
	}
	
	public static long getCloseBannerTime() {
		
		return closeBannerTime;
	}
	
	public static void setCloseBannerTime() {
		 closeBannerTime = System.currentTimeMillis();
		 DAULogger.LogD("设置关闭时间:"+closeBannerTime);
	}
	/**
	 * Builds a 20 dp square button with the ic_ad_close drawable. When adView has no id (-1,
	 * View.NO_ID) it pins to the parent's top-right corner, otherwise it aligns top and right with
	 * adView's id; the -1 passed to addRule is RelativeLayout.TRUE.
	 */
	private Button getCloseButton(Context context, View adView){
		int closeBtnID = getResourcesID(context, "drawable", "ic_ad_close");
		Drawable closeBtnIcon = context.getResources().getDrawable(closeBtnID);
		Button closeBtn = new Button(context);
		closeBtn.setBackgroundDrawable(closeBtnIcon);
		closeBtn.setPadding(0, 0, 0, 0);
		closeBtn.setOnClickListener(closeBtnClick);
		int wBtn = CommonUtil.dip2px(context,20);
		int hBtn = CommonUtil.dip2px(context,20);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wBtn, hBtn);
		int adId= adView.getId();
		if(adId == -1){
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		}
		else{
			lp.addRule(RelativeLayout.ALIGN_TOP, adId);
			lp.addRule(RelativeLayout.ALIGN_RIGHT, adId);
		}
		lp.setMargins(0, 0, 0, 0);
		closeBtn.setLayoutParams(lp);
		return closeBtn;
	}
	
	/**
	 * getIdentifier looks the name up in the application's own package and returns 0 when no such
	 * resource exists.
	 */
	private int
	getResourcesID(Context context, String type, String name){
		String packageName = context.getApplicationInfo().packageName;
		Resources resources = context.getResources();
		int xmlID = resources.getIdentifier(name, type, packageName);
		return xmlID;
	}
	/**
	 * Bridges bidding events into this banner: load or show failures hand back to
	 * checkRequestComplete, a shown bid becomes the current adapter through onShowBidAd, and an
	 * auction is reported through reportBidderRequest.
	 */
	DAUBidAdListener bidAdListener = new DAUBidAdListener() {

		@Override
		public void onAdRequest() {
			log("bidAdListener------onAdRequest  ");
			setRootView(adView);
		}
		
		@Override
		public void onAdLoaded() {
			log("bidAdListener------onAdLoaded  ");
			// While paused the loaded bid is recorded with state 4 and not shown.
			if(onResume == 0){
				log("bidAdListener------onResume  " + onResume);
				setBidStat(4);
				return;
			}
			if(adView != null){
				log("bidAdListener------adView  " + adView);
				// ctx is cast to Activity, so the controller must be built with an Activity
				// context; old ad views are cleared on the UI thread before the container is
				// handed to the bid side.
				if(ctx != null){
					((Activity) ctx).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							try {
								if(adView != null) {
									adView.removeAllViews();
								}
								
							} catch (Exception e) {
								log("bidAdListener removeAllViews Exception "+e);
							}
							
							
						}
					});
				}
				
				setRootView(adView);
			}
			// showBid is called even when adView is null.
			showBid();
		}

		@Override
		public void onAdLoadFailed() {
			log("bidAdListener------onAdLoadFailed  ");
			checkRequestComplete();
		}

		@Override
		public void onAdShow(String adName) {
			log("bidAdListener------onAdShow  ");
			onShowBidAd();
			setBidShowSuccess();
		}

		@Override
		public void onAdClick() {
			log("bidAdListener------onAdClick  ");
		}

		@Override
		public void onAdShowFailed(String error) {
			log("bidAdListener------onAdShowFailed  ");
			checkRequestComplete();
		}
		@Override
		public void onAdCompleted() {
			log("bidAdListener------onAdCompleted  ");
		}
		@Override
		public void onAdClosed() {
			log("bidAdListener------onAdClosed  ");
		}
		@Override
		public void onAdRewarded(String rewardName) {
			log("bidAdListener------onAdRewarded reward : " + rewardName);
		}
		@Override
		public void onAdBidPrice(int wonState) {
			log("bidAdListener------onAdBidPrice  ");
		}
		@Override
		public void onAdBidAuction() {
			log("bidAdListener------onAdBidAuction  ");
			// 上报
			reportBidderRequest();
		}
	};
	/**
	 * Works like onShowAd but without the adapter's showCloseBtn check. The old adapter is
	 * finished only when it is not the bid adapter itself, so a bid ad shown again is not torn
	 * down.
	 */
	private void onShowBidAd(){
		if(adView == null || ctx == null)
			return;
		if(((DAUBannerConfig)config).closeBtn == 1 && ContantReader.getAdsContantValueBool("ShowBannerCloseButton", false)){
			Button closeBtn = getCloseButton(ctx, adView);
			adView.addView(closeBtn);
		}
		log("onShowBidAd------this.adapter 111 : " + adapter);
		if(adapter != null && adapter != getBidAdapter()){
			adapter.setReaAdListener(null);
			adapter.finish();
		}
		adapter = getBidAdapter();
		log("onShowBidAd------this.adapter 222 : " + adapter);
		callbackListener.onShowAd();
	}
	
	/**
	 * Every line is prefixed with TAG and AdType.
	 */
	private void log(String msg){
		DAULogger.LogDByDebug(TAG + "-" + AdType +"-" + msg);
	}
}
