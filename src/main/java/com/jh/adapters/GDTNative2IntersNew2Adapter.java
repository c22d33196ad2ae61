/*
 * Loads one native ad through the NativeUnifiedAD SDK and shows it as a full-screen interstitial
 * built by hand from drawable resources. startRequestAd starts an asynchronous load, and
 * mNativeADUnifiedListener reports success or failure back through the base adapter's notify
 * methods. For video ads, success is reported only after the ad's icon image has downloaded
 * through Volley. startShowAd then builds the overlay on the UI thread, adds it to the Activity
 * and binds the ad's click and media listeners. isRquestSuccess is the state these paths share:
 * isLoaded reads it, and closeAd and onFinishClearCache reset it.
 */
package com.jh.adapters;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.TypeUtil;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 广点通原生广告 插屏  插屏广告2.0样式
 */
public class GDTNative2IntersNew2Adapter extends DAUInterstitialAdapter {

	// 平台ID
	public final static int ADPLAT_ID = 770;

	/**
	 * Static, so every instance shares it; log rebuilds it from the instance's platId before each
	 * message.
	 */
	private static String TAG = ADPLAT_ID + "------GDT Native 2.0 Inters New2 ";

	private VolleySingleton singleton;

	/**
	 * Kept so that onFinishClearCache can cancel an icon download that is still in flight.
	 */
	private ImageRequest imageRequest;

	/** 请求广告开始时间 */
	private long time = 0;

	/**
	 * Created in startRequestAd and used in startShowAd to delay showing the close button, so a
	 * request has to happen before a show.
	 */
	private Handler mHander;

	/**
	 * 关闭按钮
	 */
	private ImageView closeImg;

	/**
	 * 安装按钮
	 */
	private FrameLayout action;

	/**
	 * Full-screen overlay that holds the ad; initIntersView creates it and closeAd or
	 * onFinishClearCache detach it.
	 */
	private RelativeLayout intersRootView = null;

	/**
	 * 是否请求成功
	 */
	private boolean isRquestSuccess = false;

	private NativeUnifiedAD mAdManager;

	/**
	 * Created in initIntersView only for video ads; bindMediaView attaches the video to it after
	 * the overlay is added.
	 */
	private MediaView mMediaView;

	/**
	 * Holds the first ad from the last load; the view building, video binding and resume code all
	 * read it.
	 */
	private NativeUnifiedADData mAdData;

	public GDTNative2IntersNew2Adapter(Context ctx, DAUInterstitialConfig intersConfig, DAUAdPlatDistribConfig dtAdPlatDistrib, DAUInterstitialCoreListener dtInterstitialCoreListener) {

		super(ctx, intersConfig, dtAdPlatDistrib, dtInterstitialCoreListener);
	}

	/**
	 * Returns true only when a load has been started, with the real result arriving later in
	 * mNativeADUnifiedListener. It returns false on tablets, when adIdVals has fewer than two
	 * comma-separated parts or an empty part, and when ctx is null or finishing.
	 */
	@Override
	public boolean startRequestAd() {
		log("广告开始");
		if (DevicesUtils.isTabletDevice(ctx)) {
			log("屏蔽平板广告请求");
			return false;
		}
		isRquestSuccess = false;
		String platId = adPlatConfig.adIdVals;
		// For example, adIdVals "K,P" gives appKey "K", which goes to initSDK, and appID "P",
		// which is the placement passed to NativeUnifiedAD; any parts after the second are
		// ignored.
		String[] ss = platId.split(",");
		time = System.currentTimeMillis();
		String appKey = null;
		String appID = null;
		if (ss.length >= 2) {
			appKey = ss[0];
			appID = ss[1];
		} else {
			return false;
		}

		if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(appKey)) {
			return false;
		}
		// ctx is cast to Activity here and in the rest of the class, so the adapter assumes it was
		// built with an Activity.
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}
		GDTAdApp.getInstance().initSDK(ctx, appKey);
		log(" appid : " + appKey);
		log(" pid : " + appID);
		mHander = new Handler();
		singleton = VolleySingleton.getInstance(UserAppHelper.curApp());
		singleton = VolleySingleton.getInstance(UserAppHelper.curApp());
		mAdManager = new NativeUnifiedAD(ctx, appID, mNativeADUnifiedListener);
		// Asks for a single ad, which matches onADLoaded using only the first entry.
		mAdManager.loadData(1);
		return true;
	}

	/**
	 * 初始化插屏视图
	 */
	private void initIntersView() {
		// Called from startShowAd; it returns without building anything if no ad has loaded or the
		// Activity is finishing.
		log("网络图片请求成功");
		if (mAdData == null) {
			return;
		}
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}
		intersRootView = new RelativeLayout(ctx);
		intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30));
		// Consuming every touch on the overlay keeps taps from reaching the game underneath.
		intersRootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 阻止广告后面的事件穿透
				return true;
			}
		});
		float width = BaseActivityHelper.getScreenWidth(ctx);
		Drawable containerDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable","native_new2_container"));
		// Every size is scaled against a 1080-pixel-wide design. This scale stretches the
		// container drawable to the full screen width: on a 720-pixel screen with a 360-pixel-wide
		// drawable, the scale is 2 and both sides of the drawable double.
		float scale = width * 1080f / 1080f / containerDrawable.getIntrinsicWidth();
		Size containerSize = new Size();
		containerSize.width = (int) (containerDrawable.getIntrinsicWidth() * scale);
		containerSize.height = (int) (containerDrawable.getIntrinsicHeight() * scale);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(containerSize.width, containerSize.height);
		containerParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		// The bottom margin shifts the centered container up a little; on a 1080-wide screen it is
		// 100 px.
		containerParams.setMargins(0, 0, 0, (int) (width * 100f / 1080f));
		// NativeAdContainer is the view that bindAdToView registers below, so the clickable
		// children must sit inside it.
		NativeAdContainer container = new NativeAdContainer(ctx);
		container.setBackground(containerDrawable);
		intersRootView.addView(container, containerParams);


		Drawable topDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable","native_new2_top"));
		Size topSize = new Size();
		// The header is sized to 800/1080 of the screen width, keeping the drawable's aspect
		// ratio.
		float topScale = width * 800f / 1080f / topDrawable.getIntrinsicWidth();
		topSize.width = (int) (topDrawable.getIntrinsicWidth() * topScale);
		topSize.height = (int) (topDrawable.getIntrinsicHeight() * topScale);
		FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(topSize.width, topSize.height);
		topParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		FrameLayout topLayout = new FrameLayout(ctx);
		topLayout.setBackground(topDrawable);
		container.addView(topLayout, topParams);

		DAULogger.LogDByDebug(TAG + " request success mAdData.getTitle() : " + mAdData.getTitle());
		String text = "游戏使人快乐";
		// The placeholder text is used only when the ad has no title. A title longer than six
		// characters is cut to its first five; for example, an 8-character title keeps characters
		// 0 to 4.
		if (mAdData.getTitle() != null) {
			text = mAdData.getTitle();
			if (text.length() > 6) {
				text = text.substring(0, 5);
			}
		}
		TextView title = new TextView(ctx);
		title.setSingleLine();
		title.setEllipsize(TextUtils.TruncateAt.END);
		title.setText(text);
		title.setTextSize(32);
		title.setTextColor(Color.rgb(0x3E, 0x00, 0x02));
		FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleParams.gravity = Gravity.CENTER;
		titleParams.setMargins(0, (int) (width * 24 / 1080f), 0, 0);
		topLayout.addView(title, titleParams);


		Drawable pictureDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable","native_new2_adback"));
		Size pictureSize = new Size();
		// This width, 654/1080 of the screen, is also used to scale the action button, so the two
		// line up.
		float pictureWidth = width * 654f / 1080f;
		float pictureScale = pictureWidth / pictureDrawable.getIntrinsicWidth();
		pictureSize.width = (int) (pictureDrawable.getIntrinsicWidth() * pictureScale);
		pictureSize.height = (int) (pictureDrawable.getIntrinsicHeight() * pictureScale);
		FrameLayout.LayoutParams pictureParams = new FrameLayout.LayoutParams(pictureSize.width, pictureSize.height);
		pictureParams.gravity = Gravity.CENTER_HORIZONTAL;
		pictureParams.setMargins(0, (int) (width * 445f / 1080f), 0, 0);
		FrameLayout pictureLayout = new FrameLayout(ctx);
		pictureLayout.setBackground(pictureDrawable);
		container.addView(pictureLayout, pictureParams);
		Size picture = new Size();
		// The picture or video area is 638 by 460 in design units, which is 638 by 460 px on a
		// 1080-wide screen. It sits centred inside the frame drawable.
		picture.width = (int) (width * 638f / 1080f);
		picture.height = (int) (width * 460f / 1080f);
		// 2 为视频素材
		if (mAdData.getAdPatternType() == 2) {
			log("视频控件宽高 :" + picture.width + "   " + picture.height);
			mMediaView = new MediaView(ctx);
			FrameLayout.LayoutParams mediaParams = new FrameLayout.LayoutParams(picture.width, picture.height);
			mediaParams.gravity = Gravity.CENTER;
			pictureLayout.addView(mMediaView, mediaParams);
		} else {
			FrameLayout.LayoutParams pictureImgParams = new FrameLayout.LayoutParams(picture.width, picture.height);
			pictureImgParams.gravity = Gravity.CENTER;
			ImageView adImg = new ImageView(ctx);
			adImg.setScaleType(ImageView.ScaleType.FIT_XY);
			// Handing the ImageView to the SDK lets the ad data fill it with the ad image.
			List<ImageView> clickableViews = new ArrayList<>();
			clickableViews.add(adImg);
			mAdData.bindImageViews(clickableViews, 0);
			pictureLayout.addView(adImg, pictureImgParams);
		}

		TextView AD = new TextView(ctx);
		AD.setBackgroundColor(Color.argb(180, 30, 30, 30));
		AD.setTextColor(Color.rgb(0xB4, 0xB4, 0xB4));
		AD.setTextSize(9);
		AD.setText("广告");
		FrameLayout.LayoutParams ADParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ADParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
		ADParams.setMargins((int)(width * 16f / 1080), 0, 0, (int)(width * 16f / 1080));
		pictureLayout.addView(AD, ADParams);


		DAULogger.LogDByDebug(TAG + " request success mAdData.getDesc() : " + mAdData.getDesc());
		TextView bottomTitle = new TextView(ctx);
		// getDesc is used directly; the null check only guards mAdData, which was already checked
		// at the top of the method.
		bottomTitle.setText(mAdData != null ? mAdData.getDesc(): "");
		bottomTitle.setTextSize(14);
		bottomTitle.setTextColor(Color.rgb(250, 227, 175));
		bottomTitle.setEllipsize(TextUtils.TruncateAt.END);
		// The width leaves 30 design units less than the picture frame so the text fits within it.
		FrameLayout.LayoutParams bottomTitleParams = new FrameLayout.LayoutParams(pictureSize.width - (int) (width * 30 / 1080f), ViewGroup.LayoutParams.WRAP_CONTENT);
		bottomTitleParams.gravity = Gravity.CENTER_HORIZONTAL;
		bottomTitleParams.setMargins(0, (int) (width * 970 / 1080f), 0, 0);
		container.addView(bottomTitle, bottomTitleParams);


		Drawable actionDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable","native_new2_bottom"));
		Size actionSize = new Size();
		// The button uses the same 654/1080 target width as the picture frame.
		float actionScale = pictureWidth / actionDrawable.getIntrinsicWidth();
		actionSize.width = (int) (actionDrawable.getIntrinsicWidth() * actionScale);
		actionSize.height = (int) (actionDrawable.getIntrinsicHeight() * actionScale);
		FrameLayout.LayoutParams actionParams = new FrameLayout.LayoutParams(actionSize.width, actionSize.height);
		actionParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		actionParams.setMargins(0, 0, 0, (int) (width * 176f / 1080f));
		action = new FrameLayout(ctx);
		// Left unclickable itself; the tap is picked up through the clickableViews list passed to
		// bindAdToView.
		action.setClickable(false);
		action.setBackground(actionDrawable);
		container.addView(action, actionParams);
		TextView actionText = new TextView(ctx);
		actionText.setSingleLine();
		actionText.setEllipsize(TextUtils.TruncateAt.END);
		actionText.setText("点击安装");
		actionText.setTextSize(32);
		actionText.setTextColor(Color.rgb(0x91, 0x0B, 0x00));
		FrameLayout.LayoutParams actionTextParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		actionTextParams.gravity = Gravity.CENTER;
		actionTextParams.setMargins(0, 0, 0, (int) (width * 10f / 1080f));
		action.addView(actionText, actionTextParams);
		// 关闭按钮
		Drawable closeDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable","native_new2_close"));
		Size closeSize = new Size();
		// The close icon is scaled to 38/1080 of the screen width.
		float closeScale = width * 38f / 1080f / closeDrawable.getIntrinsicWidth();
		closeSize.width = (int) (closeDrawable.getIntrinsicWidth() * closeScale);
		closeSize.height = (int) (closeDrawable.getIntrinsicHeight() * closeScale);
		FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(closeSize.width, closeSize.height);
		// An online config value of 0, or one that is missing and falls back to 0, always puts the
		// close button top-left. Any other value picks left or right at random: 0 from nextInt(2)
		// gives left, 1 gives right.
		int closeBtnState = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_location_two"), 0);
		if (closeBtnState != 0) {
			int d = new Random().nextInt(2);
			log( " initView  d : " + d);
			if (d == 0) {
				// 显示在左上角
				closeParams.setMargins((int) (width * 58f / 1080f), (int) (width * 405f / 1080f), 0, 0);
			} else {
				// 显示在右上角
				closeParams.gravity = Gravity.RIGHT;
				// Both positions use the same top offset of 405 design units and a 58-unit inset
				// from the chosen side.
				closeParams.setMargins(0, (int) (width * 405f / 1080f), (int) (width * 58f / 1080f), 0);
			}
		} else {
			// 显示在左上角
			closeParams.setMargins((int) (width * 58f / 1080f), (int) (width * 405f / 1080f), 0, 0);
		}
		closeImg = new ImageView(ctx);
		closeImg.setImageDrawable(closeDrawable);
		closeImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closeAd();
			}
		});
		container.addView(closeImg, closeParams);
		// The button starts hidden; startShowAd makes it visible after the configured delay.
		closeImg.setVisibility(View.GONE);
		// Taps on the picture, the action button, the header and the description are handed to the
		// SDK as ad clicks. The close button is not in this list, so tapping it only closes the
		// ad.
		List<View> clickableViews = new ArrayList<>();
		clickableViews.add(pictureLayout);
		clickableViews.add(action);
		clickableViews.add(topLayout);
		clickableViews.add(bottomTitle);
		mAdData.bindAdToView(ctx, container, null, clickableViews);
		mAdData.setNativeAdEventListener(new NativeADEventListener() {
			@Override
			public void onADExposed() {
				log("onADExposed");
			}

			@Override
			public void onADClicked() {
				// Ad clicks are forwarded to the base adapter's click notification; exposure and
				// error events are only logged.
				notifyClickAd();
				log("onADClicked");
			}

			@Override
			public void onADError(AdError error) {
				log("onADError");
			}

			@Override
			public void onADStatusChanged() {
			}
		});
	}

	/**
	 * Plain holder for the pixel sizes computed in initIntersView.
	 */
	class Size {
		public int width;
		public int height;
	}

	/**
	 * 关闭按钮逻辑
	 */
	private void closeAd() {
		// The overlay is detached only if it was actually added to a parent, so calling this twice
		// is harmless.
		if (intersRootView != null) {
			ViewGroup parent = (ViewGroup) intersRootView.getParent();
			if (parent != null) {
				parent.removeView(intersRootView);
			}
		}
		notifyCloseAd();
		// Resetting the flag makes isLoaded return false until a new request succeeds.
		isRquestSuccess = false;
	}

	/**
	 * 绑定视频控件和视频监听
	 */
	private void bindMediaView() {
		// Called by startShowAd only for video ads, after the overlay is attached. It depends on
		// mMediaView having been created by initIntersView.
		VideoOption videoOption = new VideoOption.Builder()
				.setAutoPlayPolicy(1)
				.setAutoPlayMuted(true)
				.setNeedCoverImage(true)
				.setNeedProgressBar(true)
				.setEnableDetailPage(true)
				.setEnableUserControl(false)
				.build();
		// The media callbacks only log; playback state does not change the adapter's flags.
		mAdData.bindMediaView(mMediaView, videoOption, new NativeADMediaListener() {
			@Override
			public void onVideoInit() {
				log(" onVideoInit");
			}

			@Override
			public void onVideoLoading() {
				log(" onVideoLoading");
			}

			@Override
			public void onVideoReady() {
				log(" onVideoReady");
			}

			@Override
			public void onVideoLoaded(int videoDuration) {
				log(" onVideoLoaded");
			}

			@Override
			public void onVideoStart() {
				log(" onVideoStart");
			}

			@Override
			public void onVideoPause() {
				log(" onVideoPause");
			}

			@Override
			public void onVideoResume() {
				log(" onVideoResume");
			}

			@Override
			public void onVideoCompleted() {
				log(" onVideoCompleted");
			}

			@Override
			public void onVideoError(AdError error) {
				log(" onVideoError");
			}

			@Override
			public void onVideoStop() {
				log(" onVideoStop");
			}

			@Override
			public void onVideoClicked() {
				log(" onVideoClicked");
			}
		});
	}

	/**
	 * 注册广告请求监听
	 */
	NativeADUnifiedListener mNativeADUnifiedListener = new NativeADUnifiedListener() {

		// Every callback first drops results that arrive after a timeout or after the Activity has
		// started finishing; in those cases nothing is notified.
		@Override
		public void onADLoaded(List<NativeUnifiedADData> ads) {
			if (isTimeOut) {
				return;
			}
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			// An empty or null list counts as a failed request.
			if (ads == null || ads.size() == 0) {
				log(" ads is null or size = 0");
				isRquestSuccess = false;
				notifyRequestAdFail("ads is null or size = 0");
				return;
			}
			log("广告成功  ads.size() : " + ads.size());
			// Only the first ad is kept, matching the loadData(1) request.
			mAdData = ads.get(0);
			if (mAdData.getAdPatternType() == 2) {
				String iconUrl = mAdData.getIconUrl();
				log("广告成功  视频 IconUrl: " + iconUrl);
				// For video ads, the icon is downloaded before success is reported, so the ad is
				// marked loaded only once its image is available. Passing 0, 0 as the maximum size
				// means Volley does not scale the image down. RGB_565 decodes it without an alpha
				// channel.
				imageRequest = new ImageRequest(
						iconUrl,
						new Response.Listener<Bitmap>() {
							@Override
							public void onResponse(Bitmap response) {
								if (isTimeOut) {
									return;
								}
								if (ctx == null || ((Activity) ctx).isFinishing()) {
									return;
								}
								// A null bitmap leaves the flag unchanged and sends no
								// notification.
								if (response != null) {
									log("网络图片请求成功，耗时：" + (System.currentTimeMillis() - time));
									isRquestSuccess = true;
									notifyRequestAdSuccess();
								}
							}
						},
						0, 0,
						ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError e) {
								if (isTimeOut) {
									return;
								}
								if (ctx == null || ((Activity) ctx).isFinishing()) {
									return;
								}
								log("网络图片请求失败");
								isRquestSuccess = false;
								notifyRequestAdFail("网络图片请求失败");
							}
						});
				// The download is asynchronous; its listeners above report the outcome.
				singleton.addToRequestQueue(imageRequest);
			} else {
				// Image and text ads are reported successful right away, with the time since
				// startRequestAd logged.
				log("图文素材请求成功，耗时：" + (System.currentTimeMillis() - time));
				isRquestSuccess = true;
				notifyRequestAdSuccess();
			}
		}

		@Override
		public void onNoAD(AdError error) {
			if (isTimeOut) {
				return;
			}
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			// The SDK's error code and message are combined into one failure reason, for example
			// "fail code:1, msg:x".
			String reason = String.format("fail code:%s, msg:%s", error.getErrorCode(), error.getErrorMsg());
			log(reason);
			isRquestSuccess = false;
			notifyRequestAdFail(reason);
		}
	};

	/**
	 * 展示广告
	 */
	@Override
	public void startShowAd() {
		((Activity) ctx).runOnUiThread(new Runnable() {
			// Runs on the UI thread because it creates and attaches views.
			@Override
			public void run() {
				// The view is built before the success flag is checked. If the ad is not loaded,
				// the overlay may be created but is never attached.
				initIntersView();
				Activity ctx = ((Activity) GDTNative2IntersNew2Adapter.this.ctx);
				if (ctx == null || ctx.isFinishing() || intersRootView == null) {
					return;
				}
				if(!isRquestSuccess){
					return;
				}
				log( " 展示广告");
				RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				// Detaching the overlay from any earlier parent first keeps addContentView from
				// failing when the view already has a parent.
				ViewGroup parent = (ViewGroup) intersRootView.getParent();
				if (parent != null) {
					parent.removeView(intersRootView);
				}
				// The show is reported before the overlay is added to the Activity.
				notifyShowAd();
				ctx.addContentView(intersRootView, relativeLayoutParams);

				// The video is bound only after the overlay is in the window.
				if (mAdData.getAdPatternType() == 2) {
					bindMediaView();
				}

				// The delay is read in seconds and converted to milliseconds: a value of 3 shows
				// the close button after 3000 ms. A missing value gives 0, which posts the task
				// with no delay.
				int delayTime = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_delaytime_two"), 0);
				mHander.postDelayed(new Runnable() {
					@Override
					public void run() {
						closeImg.setVisibility(View.VISIBLE);
					}
				}, delayTime * 1000);

				// Any non-zero config value starts a pulse on the action button.
				int actionAnimator = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("inters_actionbtn_animator_two"), 0);
				if (actionAnimator != 0) {
					// Each axis animates 1 to 0.5 to 1 over 2000 ms, repeating 200 times in
					// reverse mode, so the button shrinks and grows in place.
					ObjectAnimator animatorY = ObjectAnimator.ofFloat(action, "scaleY", 1f, 0.5f, 1f);
					ObjectAnimator animatorX = ObjectAnimator.ofFloat(action, "scaleX", 1f, 0.5f, 1f);
					animatorY.setDuration(2000);
					animatorY.setRepeatCount(200);
					animatorY.setRepeatMode(ObjectAnimator.REVERSE);
					animatorY.start();
					animatorX.setDuration(2000);
					animatorX.setRepeatCount(200);
					animatorX.setRepeatMode(ObjectAnimator.REVERSE);
					animatorX.start();
				}
			}
		});
	}

	/**
	 * True only between a reported success and the next close, clear or failure.
	 */
	@Override
	public boolean isLoaded() {
		return isRquestSuccess;
	}

	/**
	 * Tears down the ad: it cancels any pending icon download, detaches and empties the overlay,
	 * drops the load listener and manager, and destroys the ad data.
	 */
	@Override
	public void onFinishClearCache() {
		log( " onFinishClearCache");
		isRquestSuccess = false;
		// Cancelling stops a late Volley response from reporting success for an ad that was
		// cleared.
		if (imageRequest != null) {
			imageRequest.cancel();
		}
		if (intersRootView != null) {
			// Child views are removed before the overlay is detached and the reference is dropped.
			intersRootView.removeAllViews();
			ViewGroup parent = (ViewGroup) intersRootView.getParent();
			if (parent != null) {
				parent.removeView(intersRootView);
			}
			intersRootView = null;
		}
		if (mNativeADUnifiedListener != null) {
			mNativeADUnifiedListener = null;
		}
		// The event listener is removed before destroy, so no click notifications reach this
		// adapter afterwards.
		if (mAdData != null) {
			mAdData.setNativeAdEventListener(null);
			mAdData.destroy();
		}
		if (mAdManager != null) {
			mAdManager = null;
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Only video ads are resumed, since they are the only ones with a bound media view.
		if (mAdData != null && mAdData.getAdPatternType() == 2) {
			mAdData.resume();
		}
	}


	private void log(String msg) {
		// Uses the instance's platId instead of the ADPLAT_ID constant, so logs show the
		// configured platform id.
		TAG = adPlatConfig.platId + "------GDT Native 2.0 Inters New2 ";
		DAULogger.LogDByDebug(TAG + msg);
	}

	@Override
	public void requestTimeOut(){
		log( " requestTimeOut");
		// Logs the timeout, then hands off to the base adapter's finish.
		this.finish();
	}
}
