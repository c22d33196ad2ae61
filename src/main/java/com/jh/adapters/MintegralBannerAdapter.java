/*
 * Shows a Mintegral banner by placing an MBBannerView in rootView with the adapter's own close
 * button. startRequestAd checks "appid,appkey,unitid" and then, on the UI thread, loads right away
 * or waits for the MintegralManager init callback. On load success the listener attaches the view,
 * reports the show, and adds a close button that appears after a delay. Pressing the close button,
 * or two seconds after an ad click, releases the view and reports the close; isClosed makes the
 * click path report the close only once per request.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;

public class MintegralBannerAdapter extends DAUBannerAdapter {
	// 網盟id
	public final static int ADPLAT_ID = 661; 
	private static String TAG = ADPLAT_ID + "------MTG Video ";
	private MBBannerView mMBBannerView;
	private Button closeBtn;
	/**
	 * Reset at each request; set only by the delayed close after an ad click.
	 */
	private boolean isClosed = false;
 
	public MintegralBannerAdapter(ViewGroup viewGroup,Context context, DAUBannerConfig config, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener coreListener) {
		super(viewGroup,context, config, adPlatConfig, coreListener);
	}

	@Override
	public boolean startRequestAd() {
		log(" 广告开始");
		isClosed = false;
		
		if(Build.VERSION.SDK_INT < 23) {
			DAULogger.LogDByDebug(" MTG 6.0 以下不再请求广告 ");
			return false;
		}
		
		String[] splitValue = adPlatConfig.adIdVals.split(",");
		// Needs three parts, e.g. "a,k,u" gives appid "a", appkey "k", unitid "u"; appkey is not
		// checked for emptiness.
		if (splitValue.length < 3) {
			return false;
		}

		final String appid = splitValue[0];
		final String appkey = splitValue[1];
		final String unitid = splitValue[2];
		log("appid : " + appid);
		log(" pid : " + unitid);
		
		if(TextUtils.isEmpty(appid) || TextUtils.isEmpty(unitid)) {
			return false;
		}
		 
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}
		
		((Activity) ctx).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Init exceptions are only printed, and startRequestAd has already returned
					// true.
					if(MintegralManager.getInstance().isInit()) {
						loadAd(unitid);
					} else {
						MintegralManager.getInstance().initSDK(ctx, appid,appkey, new MintegralManager.onInitListener() {
					        	@Override
							    public void onInitSucceed() {
					        		loadAd(unitid);
							    }
					     });
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		   
		return true;
	}     
	
	private void loadAd(String unitid) { 
		hideCloseBtn();
		
		// A new view is created for each load.
		mMBBannerView=new MBBannerView(ctx);
		RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,CommonUtil.dip2px(UserApp.curApp(),50*bannerScaleSize));
		bannerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
		mMBBannerView.setLayoutParams(bannerLayoutParams);
		// The SDK size uses the screen width in dp and the same scaled height as the layout, e.g.
		// (int)(50 × 1.5) = 75.
		mMBBannerView.init(new BannerSize(BannerSize.DEV_SET_TYPE,CommonUtil.px2dip(UserApp.curApp(),BaseActivityHelper.getScreenWidth(UserApp.curApp())),(int)(50*bannerScaleSize)), "", unitid);
		// The SDK close button is turned off because closeBtn is added instead.
		mMBBannerView.setAllowShowCloseBtn(false);
		//设置广告刷新轮询时间
		mMBBannerView.setRefreshTime(0);
		mMBBannerView.setBannerAdListener(mBannerAdListener);
		mMBBannerView.load();
	}
	
	@Override
	public void onResume() {
		if (mMBBannerView != null) {
			mMBBannerView.onResume(); 
		}
	}

	@Override
	public void onPause() {
		if (mMBBannerView != null) {
			mMBBannerView.onPause(); 
		}
	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut 请求超时");
		finish();
	}

	@Override
	public void onFinishClearCache() {
		// Nothing is released once the Activity is finishing.
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}
		
		log(" onFinishClearCache");
		if (mMBBannerView != null) {
			mMBBannerView.release();
		}
	}

	
	/**
	 * 打印日志
	 * @param msg
	 */
	private void log(String msg) {
		TAG = adPlatConfig.platId + "------MTG Banner ";
		DAULogger.LogDByDebug(TAG + msg);
	}
	
	BannerAdListener mBannerAdListener=new BannerAdListener() {
		@Override
		public void onLoadFailed(MBridgeIds ids, String requestFailedMessage) {
			// isTimeOut drops callbacks that arrive after requestTimeOut.
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			String msg = "id: "+ids +" onAdLoadFailed 请求失败  msg:"+requestFailedMessage;
			log(msg);
			notifyRequestAdFail(msg);
		}
		
		@Override
		public void onLoadSuccessed(MBridgeIds ids) {
			
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			
			log("id: "+ids +" onAdLoadSuccess 请求成功");
			// Success is reported before the view is attached on the UI thread.
			notifyRequestAdSuccess();
			
			
			((Activity) ctx).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					try {
						
						// A view that still has a parent would make addView throw
						// IllegalStateException, so it is detached first.
						if (mMBBannerView.getParent() != null) {
							((ViewGroup) mMBBannerView.getParent()).removeView(mMBBannerView);
						}
						if (rootView != null) {
							rootView.addView(mMBBannerView);
							notifyShowAd();
							// If the drawable is missing (-1), the banner stays shown with no
							// close button.
							int imageID = CtUrlHelper.getIdByName("drawable", "ic_ad_close");
							if (imageID == -1){
								return;
							}
							Drawable lcloseIcon =ctx.getResources().getDrawable(imageID);
							closeBtn = new Button(ctx);
							closeBtn.setBackgroundDrawable(lcloseIcon);
							closeBtn.setPadding(0, 0, 0, 0);
							closeBtn.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									onFinishClearCache();
									notifyCloseAd();
									log(" 点击关闭广告");
								}
							});
							
							// Hidden until the delayed runnable below makes it visible.
							closeBtn.setVisibility(View.GONE);
							
							RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
									CommonUtil.dip2px(ctx, 20), CommonUtil.dip2px(ctx, 20));
							lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
							
							if(isShowLeftCloseBtn)
							{
								lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							}else{
								lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							}
							lp1.setMargins(0, 0, 0, 0);
							
							// In sham mode the button is shown but does nothing when pressed.
							if(isShowShamBtn) {
								log(" 设置 sham 关闭按钮");
								closeBtn.setOnClickListener(null);
								closeBtn.setClickable(false);
							}
				 			// delay_show_closeButton_banner is in seconds; for example 3 gives a
				 			// 3000 ms delay.
				 			closeBtn.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									if(closeBtn != null) {
										log(" 关闭按钮显示");
										closeBtn.setVisibility(View.VISIBLE); 
									}
									
								}
							}, delay_show_closeButton_banner*1000);
							
							// Added inside the banner, so the top-left or top-right rule places
							// the button at the banner's corner.
							mMBBannerView.addView(closeBtn, lp1); 
						}
						
					} catch (Exception e) {
						log("addView err:"+e);
					}
					
					
				}
			});
		}
		
		@Override
		public void onLogImpression(MBridgeIds ids) {
			log("id: "+ids +" ==onLogImpression==");
		}
		
		@Override
		public void onClick(MBridgeIds ids) {
			log("id: "+ids +" onAdClicked 点击广告");
			notifyClickAd();
			
			// The timed close is scheduled only if load success created closeBtn.
			if (closeBtn != null){
				closeBtn.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						log("点击广告2秒后移除广告");    
						onFinishClearCache();
			            // Several clicks each schedule a runnable, but only the first one reports
			            // the close.
			            if(!isClosed){ 
			            	notifyCloseAd();
			            	isClosed = true; 
			            } 
					}
				}, 2000);
			}
			
		}
		
		@Override
		public void onLeaveApp(MBridgeIds ids) {
			log("id: "+ids +" ==onLeaveApp==");
		}
		
		@Override
		public void showFullScreen(MBridgeIds ids) {
			log("id: "+ids +" ==showFullScreen==");
		}
		
		@Override
		public void closeFullScreen(MBridgeIds ids) {
			log("id: "+ids +" ==showFullScreen==");
		}
		
		@Override
		public void onCloseBanner(MBridgeIds ids) {
			log("id: "+ids +" onAdDismissed 关闭广告");
			// This close path does not set isClosed, so a later click timer can still report a
			// close.
			notifyCloseAd();
		}
	};

	
 
}
