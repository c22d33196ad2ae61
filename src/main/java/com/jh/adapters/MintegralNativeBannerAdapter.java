/*
 * Shows a single Mintegral native ad as a self-built banner inside the host's root view.
 * startRequestAd reads the app id, app key and unit id from config, then on the UI thread
 * initializes the SDK if needed and loads one campaign through MBNativeHandler. When a campaign
 * arrives, its image is fetched with Volley, and initBannerView builds the layout (image, title,
 * description, ad choice badge, "广告" tag, call-to-action and a delayed close button), registers it
 * with the SDK and reports success. A click reports itself and removes the banner two seconds
 * later, while onFinishClearCache releases the handler and detaches the container; nativeHandler,
 * container and closeBtn are shared across these steps.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;

import java.util.List;
import java.util.Map;

public class MintegralNativeBannerAdapter extends DAUBannerAdapter {

	/**
	 * Set when a request starts; only used to log how many milliseconds the image download took.
	 */
	private long time  = 0;
	/**
	 * Reset on each request and set by the click-triggered removal, so that path reports a close
	 * only once; the close button's own handler does not read it.
	 */
	private boolean isClosed = false;

	/**
	 * Rebuilt from the config's platform id by every log call, so this initial value is only a
	 * default.
	 */
	private static String TAG = "819------MTG NativeBanner ";
	public static final int ADPLAT_ID = 819;
	private RelativeLayout container;
	private MBNativeHandler nativeHandler;
	private VolleySingleton singleton;
	private Button closeBtn;
	private ImageRequest imageRequest;

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut 请求超时");
		// The image callbacks also check the inherited isTimeOut flag, so a response arriving
		// after the timeout builds no view.
		finish();
	}

	public MintegralNativeBannerAdapter(ViewGroup rootView, Context context, DAUBannerConfig bannerConfig, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener adapterBannerListener) {
		super(rootView, context, bannerConfig, adPlatConfig, adapterBannerListener);
	}

	@Override
	public boolean startRequestAd() {
		log(" 广告开始");
		isClosed = false;
		// Devices below API 23 (Android 6.0) are refused up front and the caller gets false.
		if(Build.VERSION.SDK_INT  < 23) {
			DAULogger.LogDByDebug(" MTG 6.0 以下不再请求广告 ");
			return false;
		}
		String adIdVals = adPlatConfig.adIdVals;
		// Expects "appid,appkey,unitid"; e.g. "123,abc,456" gives appid 123, appkey abc, unit 456,
		// while "123,abc," splits to only two parts (trailing empties are dropped) and fails here.
		String[] adIdArray = adIdVals.split(",");
		if (adIdArray.length<3){
			return false;
		}
		String appid = adIdArray[0];
		String appkey = adIdArray[1];
		String unitid = adIdArray[2];
		log("appid : " + appid);
		log(" pid : " + unitid);
		// The app key is passed to init without an emptiness check; only app id and unit id are
		// required.
		if(TextUtils.isEmpty(appid) || TextUtils.isEmpty(unitid)){
			return false;
		}
		// ctx is cast to Activity here and throughout, since runOnUiThread, isFinishing and the
		// window manager all need it.
		if(ctx == null || ((Activity)ctx).isFinishing()){
			return false;
		}
		time = System.currentTimeMillis();
		((Activity)ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideCloseBtn();
				// Fetched before loading so onAdLoaded has a queue to submit the image request to.
				singleton = VolleySingleton.getInstance(UserApp.curApp());
				try {
					// Already-initialized SDK loads at once; otherwise loading waits for the init
					// success callback.
					if(MintegralManager.getInstance().isInit()){
						loadAd(unitid);
					}else{
						MintegralManager.getInstance().initSDK(ctx, appid, appkey, new MintegralManager.onInitListener() {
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

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {

	}

	private void loadAd(String unitid){
		// Built with an empty placement id; ad_num 1 asks for one campaign, matching onAdLoaded's
		// use of the first list entry.
		Map<String, Object> map = MBNativeHandler.getNativeProperties("", unitid);
		map.put("ad_num", 1);
		// A new handler per load replaces the previous reference, and onFinishClearCache releases
		// whichever one is current.
		nativeHandler = new MBNativeHandler(map, ctx);
		nativeHandler.setAdListener(listener);
		nativeHandler.setTrackingListener(trackingListener);
		nativeHandler.load();
	}

	private NativeListener.NativeAdListener listener = new NativeListener.NativeAdListener() {

		@Override
		public void onAdLoaded(List<Campaign> list, int i) {
			log("onAdLoaded");
			// An empty or null campaign list counts as a failed request.
			if(list == null || list.size() <= 0){
				notifyRequestAdFail("ad null");
				return;
			}
			final Campaign campaign = list.get(0);
			String url = campaign.getImageUrl();
			if(TextUtils.isEmpty(url)){
				notifyRequestAdFail("url is null");
				return ;
			}
			// Max width and height of 0 tell Volley not to downscale; RGB_565 decodes without
			// alpha at two bytes per pixel.
			imageRequest = new ImageRequest(url,
					new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap bitmap) {
							// Drops responses after a timeout or once the activity is finishing,
							// so no view is attached to a dead screen.
							if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
								return;
							}
							if (bitmap != null) {
								log("网络图片请求成功，耗时：" + (System.currentTimeMillis()-time));
								initBannerView(bitmap,campaign);
								return;
							}
						}
					}, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
								return;
							}
							log("网络图片请求失败");
							notifyRequestAdFail("网络图片请求失败");
						}
					});
			// Volley delivers the listener calls on the main thread, which initBannerView needs
			// for building views.
			singleton.addToRequestQueue(imageRequest);


		}

		@Override
		public void onAdLoadError(String s) {
			log("onAdLoadError");
			notifyRequestAdFail(s);
		}

		@Override
		public void onAdClick(Campaign campaign) {
			log("onAdClick: " + campaign);
			// The delayed removal is posted through closeBtn, so when no close button was created
			// nothing is scheduled and the banner stays.
			notifyClickAd();
			if(closeBtn != null){
				closeBtn.postDelayed(new Runnable() {
					@Override
					public void run() {
						log("点击广告2秒后移除广告");
						onFinishClearCache();
						if (!isClosed){
							notifyCloseAd();
							isClosed = true;
						}
					}
				}, 2000);
			}
		}

		@Override
		public void onAdFramesLoaded(List<Frame> list) {
			log("onAdFramesLoaded: " + list);
		}

		@Override
		public void onLoggingImpression(int i) {
			log("onLoggingImpression: " + i);
			// Show is reported on the SDK's impression callback, not when the view is attached.
			notifyShowAd();
		}
	};

	/**
	 * Each tracking callback only logs; the loading dialog hook returns false.
	 */
	private NativeListener.NativeTrackingListener trackingListener = new NativeListener.NativeTrackingListener() {

		@Override
		public void onStartRedirection(Campaign campaign, String s) {
			log("onStartRedirection");
		}

		@Override
		public void onRedirectionFailed(Campaign campaign, String s) {
			log("onRedirectionFailed");
		}

		@Override
		public void onFinishRedirection(Campaign campaign, String s) {
			log("onFinishRedirection");
		}

		@Override
		public void onDownloadStart(Campaign campaign) {
			log("onDownloadStart");
		}

		@Override
		public void onDownloadFinish(Campaign campaign) {
			log("onDownloadFinish");
		}

		@Override
		public void onDownloadProgress(int i) {
			log("onDownloadProgress");
		}

		@Override
		public void onShowLoading(Campaign campaign) {
			log("onShowLoading");
		}

		@Override
		public void onDismissLoading(Campaign campaign) {
			log("onDismissLoading");
		}

		@Override
		public boolean onInterceptDefaultLoadingDialog() {
			return false;
		}
	};

	private void initBannerView(Bitmap bitmap, Campaign campaign){
		// Banner height is 50dp times bannerScaleSize; e.g. density 3 gives 150px, and scale 1.5
		// makes it 225 (the compound assignment truncates to int).
		int height =  CommonUtil.dip2px(ctx,50); //默认高度为50
		log("banner_scale_size:" +bannerScaleSize);
		height *= bannerScaleSize;
		//添加背景布局
		RelativeLayout.LayoutParams  relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		container = new RelativeLayout(ctx);
		RelativeLayout clickView = new RelativeLayout(ctx);
		clickView.setBackgroundColor(Color.WHITE);
		clickView.setLayoutParams(relativeParams);
		//Icon
		ImageView imageView = new ImageView(ctx);
		// The fixed id lets the title and description anchor RIGHT_OF the image.
		imageView.setId(1);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		clickView.addView(imageView);
		if (bitmap != null) {
			// Image box is sized against screen width by getPictureParams, then shifted 12px from
			// the left edge.
			RelativeLayout.LayoutParams params = getPictureParams(ctx,bitmap,false);
			params.setMargins(12, 0, 0, 0);
			imageView.setImageBitmap(bitmap);
			imageView.setLayoutParams(params);
		}
		String title = campaign.getAppName();
		String text = campaign.getAppDesc();
		// Title takes the top half of the banner height, the description below takes the bottom
		// half.
		if (title != null && !title.isEmpty()){
			TextView adTextView = new TextView(ctx);
			adTextView.setText(title);
			adTextView.setTextSize(15);
			adTextView.setSingleLine();
			adTextView.setEllipsize(TextUtils.TruncateAt.END);
			adTextView.setTextColor(Color.BLACK);
			adTextView.getPaint().setFakeBoldText(true);
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, height/2);
			titleParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
			titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			adTextView.setLayoutParams(titleParams);
			titleParams.setMargins(12, 0, 0, 0);
			adTextView.setGravity(Gravity.CENTER_VERTICAL);
			clickView.addView(adTextView);
		}
		if (text != null && !text.isEmpty()){
			TextView adTextView = new TextView(ctx);
			adTextView.setText(text);
			adTextView.setTextSize(10);
			adTextView.setTextColor(Color.BLACK);
			adTextView.setSingleLine();
			adTextView.setEllipsize(TextUtils.TruncateAt.END);
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, height/2);
			titleParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
			titleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			titleParams.setMargins(12, 0, 0, 0);
			adTextView.setLayoutParams(titleParams);
			adTextView.setGravity(Gravity.CENTER_VERTICAL);
			clickView.addView(adTextView);
		}
		// The SDK's ad choice badge is bound to this campaign.
		MBAdChoice mAdTemplate = new MBAdChoice(ctx);//广告标识
		clickView.addView(mAdTemplate);
		mAdTemplate.setCampaign(campaign);
		TextView tvAD = new TextView(ctx);//广告标识
		tvAD.setBackgroundColor(Color.argb(180, 30, 30, 30));
		tvAD.setTextColor(Color.WHITE);
		tvAD.setTextSize(10);
		tvAD.setText("广告");

		RelativeLayout.LayoutParams adParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Places the "广告" tag at the bottom end corner, over the content.
		adParam.addRule(RelativeLayout.ALIGN_PARENT_END);
		adParam.setMargins(4, 0, 0, 4);
		clickView.addView(tvAD, adParam);

		String name;
		// Falls back to "立即查看" only when the call-to-action is null; an empty one shows a blank
		// button.
		if(campaign.getAdCall() == null){
			name = "立即查看";
		}else{
			name = campaign.getAdCall();
		}
		//按钮
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(Color.BLACK);
		drawable.setCornerRadius(10);
		TextView download = new TextView(ctx);
		download.setBackground(drawable);
		download.setGravity(Gravity.CENTER);
		download.setText(TextUtils.isEmpty(name) ? "" : name);
		download.setTextColor(Color.WHITE);
		log("native banner action: " + name);
		download.setSingleLine();
		download.setEllipsize(TextUtils.TruncateAt.END);
		download.setTextSize(12 * bannerScaleSize);
		// Width 80dp and height 20dp (40dp halved), both times the scale; at density 2 and scale 1
		// that is 160x40 px.
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 80 * bannerScaleSize)
                , CommonUtil.dip2px(ctx, 40 * bannerScaleSize)/2);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		buttonParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		buttonParams.setMargins(0, 0, 10, 0);
		clickView.addView(download, buttonParams);

		// If the close drawable is not found, the method returns before anything is attached, so
		// no banner shows and neither success nor failure is reported.
		int id = CtUrlHelper.getIdByName("drawable", "ic_ad_close");
		if (id == -1) {
			return;
		}
		Drawable closeDrawable = ctx.getResources().getDrawable(id);

		closeBtn = new Button(ctx);
		closeBtn.setBackgroundDrawable(closeDrawable);
		closeBtn.setPadding(0, 0, 0, 0);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onFinishClearCache();
				notifyCloseAd();
				log(" 点击关闭广告" );
			}
		});

		// Hidden at first and shown after delay_show_closeButton_banner seconds by the runnable
		// below.
		closeBtn.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 20f), CommonUtil.dip2px(ctx, 20f));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Close button sits in the top-left or top-right corner depending on config.
		if(isShowLeftCloseBtn){
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}else{
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}

		params.setMargins(0, 0, 0, 0);

		// Sham mode keeps the close button visible but removes its click handling.
		if(isShowShamBtn){
			log( " 设置 sham 关闭按钮");
			closeBtn.setOnClickListener(null);
			closeBtn.setClickable(false);
		}

		closeBtn.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(closeBtn != null){
					log( " 关闭按钮显示");
					closeBtn.setVisibility(View.VISIBLE);
				}
			}
		}, delay_show_closeButton_banner * 1000);

		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		containerParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		this.container.addView(clickView);
		this.container.addView(closeBtn,params);
		// Root view is cleared first so only this banner occupies it.
		rootView.removeAllViews();
		rootView.addView(this.container,containerParams);

		// Binds clickView to the campaign so the SDK tracks clicks and impressions on it; success
		// is reported only after the view is in place.
		nativeHandler.registerView(clickView,campaign);
		notifyRequestAdSuccess();
	}

	private RelativeLayout.LayoutParams getPictureParams(Context context, Bitmap bitmap,boolean isLand){
		// Example: 1080px screen, density 3, scale 1, bitmap 1200x628; widthRatio 0.9 gives height
		// 565 over the 150px cap, so ratio becomes 180.5/628, width 344 stays under 540, height
		// 180, and the 4:3 crop limits width to 240, giving 240x180.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		float deviceWidth = dm.widthPixels;
        float widthRatio = deviceWidth / bitmap.getWidth();
        float ratio = widthRatio;
		int viewWidth =  bitmap.getWidth();
		int viewHeight =  bitmap.getHeight();
		// The cap is 50dp times scale; exceeding it rescales to a 60dp-times-scale target height.
		if (viewHeight*ratio > (int) (100 * dm.density*bannerScaleSize/2 + 0.5f)){ // 设置图片高度
            ratio = (120 * dm.density*bannerScaleSize/2 + 0.5f)/viewHeight;
		}

		// Image wider than half the screen falls back to half the full-width ratio.
		if (ratio*viewWidth > deviceWidth/2){ // 设置图片宽度
        	ratio = widthRatio/2;
		}
		viewWidth *=ratio;
		viewHeight *=ratio;

		// Layout width is limited to 4:3 of the height; FIT_XY then stretches the bitmap into that
		// box.
		int cropWidth = 4 * viewHeight/3;
		int picLayoutWidth = viewWidth <= cropWidth ? viewWidth : cropWidth;

		RelativeLayout.LayoutParams pictureParams = new RelativeLayout.LayoutParams(picLayoutWidth, viewHeight);
		pictureParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        return  pictureParams;
	}

	@Override
	public void onFinishClearCache() {
		// Nothing is released when the activity is gone or finishing.
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					log(" onFinishClearCache" );
					// Releases the SDK handler, then hides and detaches the container; any
					// exception is caught and logged.
					if (nativeHandler != null) {
						nativeHandler.release();
					}
					if (container != null) {
						container.setVisibility(View.GONE);
						if(container.getParent() != null){
							((ViewGroup) container.getParent()).removeView(container);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					log("onFinishClearCache  e :" + e.getMessage());
				}
			}
		});

	}


	private void log(String msg){
		TAG = adPlatConfig.platId + "------MTG NativeBanner ";
		DAULogger.LogDByDebug(TAG +  msg);
	}
}
