/*
 * Requests one native feed ad through the feed-ad SDK, downloads its picture with Volley, builds
 * plain Android views for it and hands them to the base adapter as a single DAUNativeAdsInfo. The
 * request starts in startRequestAd and goes through loadAd to mFeedAdListener. From there
 * addAdInfo fetches the main image and then reQuestIcon fetches the icon, and initView reports
 * success. The fields mTTFeedAd, mImageView, mIconView and iconView carry results between these
 * asynchronous steps. When the host shows the ad, the container's children are registered for
 * click tracking and a close button is added. Every network callback first checks isTimeOut and
 * the activity state, so results that arrive late are dropped.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.game.UserGameHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TTAdNativeAdapter extends DAUNativeAdapter {

	public static final int ADPLAT_ID = 635;
	public static final int ADPLAT_ID2 = 668;
	public static final int ADPLAT_ID3 = 669;
	/**
	 * This initial prefix is replaced on every log call by one built from adPlatConfig.platId, so
	 * logs show the configured platform id.
	 */
	private static String TAG = ADPLAT_ID+"------TTAd Native ";
	/**
	 * Holds the first ad from the latest load, and initView and the show callback read it. It must
	 * be set before either runs, which addAdInfo ensures.
	 */
	private TTFeedAd mTTFeedAd;
	private VolleySingleton singleton;
	String imgUrl = null;
	String iconUrl = null;
	private Bitmap mImageView = null;
	private Bitmap mIconView = null;
	/**
	 * Created only when an icon bitmap arrived, so it can still be null when the map is built and
	 * stored as the icon_view entry.
	 */
	private ImageView iconView = null;
	private ImageView imageView = null;

	public TTAdNativeAdapter(Context ctx, DAUNativeConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
			DAUNativeCoreListener listener) {
		super(ctx, adzConfig, adPlatConfig, listener);
	}

	@Override
	public boolean startRequestAd(int adModelHeight) {
		log("广告开始");
		String[] adKeys = adPlatConfig.adIdVals.split(",");
		if(adKeys.length < 2){
			return false;
		}
			
		String appid = adKeys[0];
		String pid = adKeys[1];
		log("appid : " + appid);
		log("pid : " + pid);
		
		boolean isReady = !TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid);
		if (!isReady || ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}
		// The queue must exist before loadAd, because the image callbacks that follow add their
		// requests to it.
		singleton = VolleySingleton.getInstance(UserAppHelper.curApp());
		loadAd(appid, pid, adModelHeight);
		return true;
	}

	private void loadAd(String appid, String pid, int adModelHeight) {
		TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx,appid);
		log("adNative : " + adNative);
		int doublePop = adPlatConfig.doublePop;
		log(" 二次弹窗：" + doublePop);
		adNative.loadFeedAd(getAdSlot(pid,adModelHeight,doublePop),mFeedAdListener);
	}

	/**
	 * Both callbacks ignore results after a timeout. A null or empty ad list is reported as a
	 * request failure, just like an SDK error.
	 */
	TTAdNative.FeedAdListener mFeedAdListener = new TTAdNative.FeedAdListener() {
		@Override
		public void onError(int paramInt, String paramString) {
			if (isTimeOut) {
				return;
			}
			String msg = "paramInt : " + paramInt
					+ " paramString : " + paramString;
			log(" 请求失败 msg : " + msg);
			notifyRequestAdFail(msg);
		}

		@Override
		public void onFeedAdLoad(List<TTFeedAd> refs) {
			if (isTimeOut) {
				return;
			}
			if (refs == null || refs.size() == 0){
				log(" ad is null request failed");
				notifyRequestAdFail(" request failed");
				return;
			}
			log(" 请求成功  refs.size() : " + refs.size());
			addAdInfo(refs);
		}

	};

	private void addAdInfo(List<TTFeedAd> refs) {
		mTTFeedAd = refs.get(0); 
		// Only the first feed ad is kept; setAdCount(1) in getAdSlot asks for one. imgUrl stays
		// null when the list is null or empty, or its first entry or that entry's URL is null, and
		// then no image request is made.
		if(mTTFeedAd.getImageList() != null && !mTTFeedAd.getImageList().isEmpty() && mTTFeedAd.getImageList().get(0) != null && mTTFeedAd.getImageList().get(0).getImageUrl() != null) {
			imgUrl = mTTFeedAd.getImageList().get(0).getImageUrl(); 
		}
		if(mTTFeedAd.getIcon() != null && mTTFeedAd.getIcon().getImageUrl() != null) {
			iconUrl = mTTFeedAd.getIcon().getImageUrl();
		}
		log("图片地址：" + imgUrl);

		if (!TextUtils.isEmpty(imgUrl)) {
			// With maxWidth and maxHeight of 0, Volley decodes at full size. RGB_565 takes 2 bytes
			// per pixel, so a 690x388 image needs 535,440 bytes.
			ImageRequest request = new ImageRequest(imgUrl,
					new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap bitmap) {
							if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
								return;
							}
							log(" onResponse Image bitmap : " + bitmap);
							mImageView = bitmap;
							// The icon is requested only after the main image succeeds, so
							// initView runs once with whatever bitmaps are present. A null bitmap
							// fails the whole ad.
							if (mImageView != null) {
								if(!TextUtils.isEmpty(iconUrl)) {
									log("图标地址：" + iconUrl);
									reQuestIcon(iconUrl);
								}else {
									initView();
								}
							} else {
								notifyRequestAdFail(" 网络图片请求失败");
							}
						}
					}, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
								return;
							}
							log(" 网络图片请求失败");
							notifyRequestAdFail(" 网络图片请求失败");
						}
					});
			singleton.addToRequestQueue(request);
		}
	}

	/**
	 * An icon failure still calls initView. The ad is then built without an icon view rather than
	 * failing.
	 */
	private void reQuestIcon(String requestUrl) {	
		if (!TextUtils.isEmpty(requestUrl)) {
			ImageRequest request = new ImageRequest(requestUrl,
					new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap bitmap) {
							if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
								return;
							}
							log(" onResponse Icon bitmap : " + bitmap);
							mIconView = bitmap;
							initView();
						}
					}, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
								return;
							}
							log(" Icon 请求失败");
							initView();
						}
					});
			singleton.addToRequestQueue(request);
		}
	}

	/**
	 * Builds parent_View, which holds meadiaView (the image, then the icon), the title and the
	 * subtitle. Null title or description text becomes "". ctaView is not attached to the
	 * hierarchy and only travels in the map as active_view.
	 */
	private void initView() {	
		FrameLayout parent_View = new FrameLayout(ctx);
		FrameLayout meadiaView = new FrameLayout(ctx);
		parent_View.addView(meadiaView);	
		if(mImageView != null) {
			imageView = new ImageView(ctx);
			imageView.setImageBitmap(mImageView);
			meadiaView.addView(imageView);
		} 
		if(mIconView != null) {
			iconView = new ImageView(ctx);
			iconView.setImageBitmap(mIconView);
			meadiaView.addView(iconView);
		} 
		TextView titleView = new TextView(ctx);
		titleView.setText(mTTFeedAd.getTitle() == null ? "": mTTFeedAd.getTitle());
		parent_View.addView(titleView);	
		TextView subTitleView = new TextView(ctx);
		subTitleView.setText( mTTFeedAd.getDescription() == null ? "": mTTFeedAd.getDescription());
		parent_View.addView(subTitleView);	
		Button ctaView = new Button(ctx);
		ctaView.setClickable(false);

		List<DAUNativeAdsInfo> adInfoList = new ArrayList<>();
		DAUNativeAdsInfo nativeAdsInfo = new DAUNativeAdsInfo(
				new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
					@Override
					public void onShowNativeAd(View view) {
						log("DAUNativeAdsInfoListener onShowNativeAd : ");
						notifyShowAd();
						TTAdEvents(mTTFeedAd, view);
						// The shown view must be a ViewGroup, or this cast throws.
						addCloseButton((ViewGroup) view);
					}

					@Override
					public void onRemoveNativeAd(View arg0) {

					}

					@Override
					public void onClickNativeAd(View arg0) {
						log("DAUNativeAdsInfoListener onClickNativeAd : ");

					}
				});
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ration_name", "admob");//需要规划一下
		map.put("company", "admob");//需要规划一下
		map.put("parent_view", parent_View); // 信息流跟布局，包含广告里面所有的内容
		map.put("media_view", meadiaView); // 信息流媒体布局，包含显示的图标，图片，gif,视频内容
		map.put("active_view", ctaView); // 点击效果view,营造可点击的感觉，文字，按钮皆可
		map.put("icon_view", iconView); // 图标
		map.put("title_view", titleView); // 大标题
		map.put("subtitle_view", subTitleView); // 副标题
		map.put("click_button_txt", mTTFeedAd.getButtonText() == null ? "": mTTFeedAd.getButtonText()); // 广告引导语如DOWNLOAD
		map.put("type", FeedAdsType.DATA_VIEW_ADMOB);
		// The consumer looks up the views by these string keys, so a renamed key would no longer
		// be found.
		nativeAdsInfo.setContent(map);
		adInfoList.add(nativeAdsInfo);

		notifyRequestAdSuccess(adInfoList);
	}

	/**
	 * Looks the close drawable up by name and gives up when the lookup returns -1. Otherwise it
	 * adds a 20dp square button at the top right with a 20dp right margin. Gravity and margins
	 * take effect as FrameLayout params.
	 */
	private void addCloseButton(ViewGroup viewGroup){	
		int id_close = CtUrlHelper.getIdByName("drawable", "ic_ad_close");
		log(" id_close" + id_close);
		if(id_close == -1){
			return;
		}	
		Drawable closedDrawable = ctx.getResources().getDrawable(id_close);
		Button closeBtn = new Button(ctx);
		closeBtn.setBackgroundDrawable(closedDrawable);
		closeBtn.setPadding(0, 0, 0, 0);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				log("  closeBtn 关闭广告");
				UserGameHelper.requestGameOverBigAdsCallback(3);
			}
		});
		int width = CommonUtil.dip2px(ctx, 20);
		int height = CommonUtil.dip2px(ctx, 20);
		// 完成关闭按钮的添加
		FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(width,height);
		lp2.gravity = Gravity.RIGHT | Gravity.TOP;
		lp2.setMargins(0, 0, CommonUtil.dip2px(ctx, 20), 0);
		closeBtn.setLayoutParams(lp2);
		if(viewGroup != null){
			viewGroup.addView(closeBtn);
		}
	}

	/**
	 * Only the direct children of the container are passed as clickable views, not deeper
	 * descendants. Both click callbacks report a click, and onAdShow only logs. Nothing is
	 * registered if the activity is null or finishing.
	 */
	private void TTAdEvents(final TTFeedAd ad, final View container) {
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ViewGroup viewGroup = (ViewGroup) container;
				log(" viewGroup getChildCount ： "
						+ viewGroup.getChildCount());
				log(" viewGroup image ： "
						+ ad.getImageList().get(0).getImageUrl());
				log(" viewGroup icon ： " + (ad.getIcon() != null ? ad.getIcon().getImageUrl() : null));
				List<View> views = new ArrayList<View>();
				for (int i = 0; i < viewGroup.getChildCount(); i++) {
					views.add(viewGroup.getChildAt(i));
				}
				ad.registerViewForInteraction(viewGroup, views, null,
						new TTNativeAd.AdInteractionListener() {
							@Override
							public void onAdClicked(View arg0, TTNativeAd arg1) {
								log(" onAdClicked arg0 ： " + arg0);
								notifyClickAd();
							}

							@Override
							public void onAdCreativeClick(View arg0,
									TTNativeAd arg1) {
								log(" onAdCreativeClick arg0 ： " + arg0);
								notifyClickAd();
							}

							@Override
							public void onAdShow(TTNativeAd arg0) {
								log(" onAdShow arg0 ： " + arg0);
							}
						});
			}
		});
	}

	@Override
	public void onFinishClearCache() {
		if (mFeedAdListener != null) {
			mFeedAdListener = null;
		}
	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		finish();
	}

	private void log(String msg) {
		TAG = adPlatConfig.platId + "------TTAd Native ";
		DAULogger.LogDByDebug(TAG + msg);
	}

	@Override
	public int getCostomSkipOutTime() {
		return 8000;
	}

	/**
	 * "NATIVE_BIG" asks for 690x388 images, and any other code asks for 228x150, so "NATIVE_SMALL"
	 * gets 228x150. One ad is requested with deep links allowed. adzCode must not be null, or
	 * equals throws.
	 */
	private AdSlot getAdSlot(String pid,int adModelHeight,int doublePop) {
		int height;
		int width;
		log(" adzConfig.adzCode ： " + adzConfig.adzCode);
		if(adzConfig.adzCode.equals("NATIVE_BIG")){
			width = 690;
			height = 388;
		}else{
			width = 228;
			height = 150;
		}
		return new AdSlot.Builder()
		        .setCodeId(pid)
		        .setSupportDeepLink(true)
		        .setImageAcceptedSize(width, height)
		        .setAdCount(1)
		        .build();
	}
}
