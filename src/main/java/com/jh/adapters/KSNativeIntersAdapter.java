/*
 * Loads one native ad from the Kwad SDK and shows it as a full-screen interstitial overlay built
 * by hand. startRequestAd initialises the SDK and asks for one ad. nativeAdListener keeps the
 * first ad and its video view, and downloads the first image with Volley if the ad has one.
 * initIntersView then builds the overlay, registers its click areas with the SDK and reports
 * success. startShowAd attaches the overlay to the activity and reveals the close button after a
 * delay, and closeAd detaches it. Both isRquestSuccess and intersRootView are shared between these
 * steps.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;
import com.uplain.srgzjh.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 代码位类型：信息流插屏.
 */
public class KSNativeIntersAdapter extends DAUInterstitialAdapter {

	public final static int ADPLAT_ID = 720;
	/**
	 * log() replaces this value on every call with a prefix built from adPlatConfig.platId.
	 */
	private static String TAG = ADPLAT_ID + "------KS Native Inter ";

	/**
	 * Built on the first request and reused afterwards, so later requests keep the first pid and
	 * width.
	 */
	private KsScene scene;
	/**
	 * Becomes true once an image bitmap or a video view is ready, just before initIntersView runs.
	 * isLoaded returns it and startShowAd requires it. A new request, an error or closeAd resets
	 * it.
	 */
	private boolean isRquestSuccess;
	private RelativeLayout intersRootView;
	private KsNativeAd mKsNativeAd;
	/**
	 * The first image of the current ad, decoded by Volley. initIntersView uses it only when the
	 * ad is not shown as video.
	 */
	private Bitmap mImgBitmap;
	private ImageRequest mImageRequest;
	private Button close;
	/**
	 * The video view the SDK returns for the loaded ad. initIntersView uses it only when the
	 * material type is 1.
	 */
	private View mediaView;
	private VolleySingleton singleton;

	public KSNativeIntersAdapter(Context ctx, DAUInterstitialConfig adPlatConfig, DAUAdPlatDistribConfig adPlatDistribConfig, DAUInterstitialCoreListener adListener) {
		super(ctx, adPlatConfig, adPlatDistribConfig, adListener);
	}

	@Override
	public boolean startRequestAd() {
		log("广告开始");
		isRquestSuccess = false;
		// adIdVals must hold "appId,pid" separated by a comma. For "a,123", appId is "a" and pid
		// is "123". Any further entries are ignored. With fewer than two entries the request is
		// refused by returning false.
		String[] adIdArr = adPlatConfig.adIdVals.split(",");
		if (adIdArr.length < 2) {
			return false;
		}
		String appId = adIdArr[0];
		String pid = adIdArr[1];
		log("appid : " + appId);
		log("pid : " + pid);

		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
			return false;
		}
		// The context is cast to Activity here and throughout the class, so the adapter needs an
		// Activity context.
		if (ctx == null || ((Activity)ctx).isFinishing()) {
			return false;
		}

		KSAdApp.getInstance().initSDK(ctx, appId);

		if (mKsNativeAd != null) {
			mKsNativeAd = null;
		}
		// The width leaves 10 px of margin, so a 1080 px wide screen asks for 1070. Long.parseLong
		// throws if pid is not numeric.
		if (scene == null) {
			int width = CommonUtil.getScreenWidth(ctx) - 10;
			scene = new KsScene.Builder(Long.parseLong(pid))
					.width(width)
					.adNum(1).build();
		}
		if (KsAdSDK.getLoadManager() == null) {
			return false;
		}
		isRquestSuccess = false;
		// The queue must be set before loadNativeAd, because the load callback adds the image
		// request to it.
		singleton = VolleySingleton.getInstance(UserAppHelper.curApp());
		KsAdSDK.getLoadManager().loadNativeAd(scene, nativeAdListener);
		return true;
	}

	/**
	 * Runs from the load callback once the creative is ready. It builds the overlay: a white body
	 * centred on a dimmed root, with a title, a video or image, a description, logo, label, action
	 * button and close button. It then registers the click areas and reports success.
	 */
	private void initIntersView() {
		log(" initIntersView ");
		if (mKsNativeAd == null || ctx == null || ((Activity)ctx).isFinishing()) {
			return;
		}

		intersRootView = new RelativeLayout(ctx);
		intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30));
		// Consuming every touch keeps taps from reaching the views under the overlay.
		intersRootView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// 弹出框整体布局居中显示
		RelativeLayout bodyLayout = new RelativeLayout(ctx);
		// The ids below are the targets of the RelativeLayout BELOW and ABOVE rules, so each must
		// be unique within bodyLayout.
		bodyLayout.setId(10121);
		RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bodyParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		intersRootView.addView(bodyLayout, bodyParams);

		// 标题:产品名
		TextView textProduceName = null;
		textProduceName = new TextView(ctx);
		textProduceName.setId(100124);
		textProduceName.setTextColor(Color.BLACK);
		textProduceName.setTextSize(16);
		// If the app name is null the product name is used. The "" concatenation turns a null
		// product name into the text "null".
		textProduceName.setText(mKsNativeAd.getAppName() == null ? ""+mKsNativeAd.getProductName() : mKsNativeAd.getAppName());

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.setMargins(0, 10,0, 10);
		bodyLayout.addView(textProduceName, params);
		bodyLayout.setBackgroundColor(Color.WHITE);

		boolean isLandscape;
		int width = CommonUtil.getScreenWidth(ctx);
		int height = CommonUtil.getScreenHeight(ctx);
		if (width > height){
			// 横着
			isLandscape = true;
		} else {
			isLandscape = false;
		}

		ImageView pictureIcon = null;
		// 素材类型 1 为视频
		if (mKsNativeAd.getMaterialType() == 1 && mediaView != null) {
			mediaView.setId(100125);
			//自定义媒体视图时的视频尺寸
			RelativeLayout.LayoutParams layoutParams ;
			if (isLandscape){
				// The video keeps a 3:2 shape. In landscape with a height of 1080 it is 1605x1070.
				// In portrait with a width of 1080 it is 1070x713.
				layoutParams = new LayoutParams((height - 10) * 3 / 2, height - 10);
			} else {
				layoutParams = new LayoutParams(width - 10, 2 * (width - 10) / 3);// 视频传默认比例的宽和高
			}
			layoutParams.setMargins(0, 5,0, 10);
			layoutParams.addRule(RelativeLayout.BELOW, textProduceName.getId());
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			bodyLayout.addView(mediaView, layoutParams);
		} else {
			// 图片
			pictureIcon = new ImageView(ctx);
			pictureIcon.setId(11123);
			pictureIcon.setScaleType(ScaleType.FIT_XY);
			// Without a bitmap the image view is created but never added to bodyLayout.
			if (mImgBitmap != null) {
				Size picSize = getPictureParams(ctx, mImgBitmap, false);
				LayoutParams picParams = new LayoutParams(picSize.width, picSize.height);
				picParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				pictureIcon.setImageBitmap(mImgBitmap);
				picParams.setMargins(0,5,0,10);
				bodyLayout.addView(pictureIcon, picParams);
			}
		}

		// appdes
		TextView appDescription = new TextView(ctx);
		appDescription.setId(100127);
		appDescription.setTextColor(Color.BLACK);
		appDescription.setSingleLine(true);
		appDescription.setEllipsize(TruncateAt.END);
		appDescription.setTextSize(14);
		appDescription.setText(mKsNativeAd.getAdDescription() == null ? "" : mKsNativeAd.getAdDescription());
		LayoutParams des_params ;
		if (isLandscape) {
			// The description is two thirds of the shorter side less 10 px. On a 1080x1920
			// portrait screen it is 713 px wide.
			des_params = new LayoutParams((height - 10) * 2 / 3, LayoutParams.WRAP_CONTENT);
		} else {
			des_params = new LayoutParams( (width - 10) * 2 / 3, LayoutParams.WRAP_CONTENT);
		}

		if (mKsNativeAd.getMaterialType() == 1 && mediaView != null) {
			des_params.addRule(RelativeLayout.BELOW, mediaView.getId());
		} else 	if (pictureIcon != null) {
			des_params.addRule(RelativeLayout.BELOW, pictureIcon.getId());
		}
		des_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		des_params.setMargins(10, 25, 4,0);
		bodyLayout.addView(appDescription, des_params);

		//LOGO
		String logo = "ks_logo_gray";
		int logoResId = CtUrlHelper.getIdByName("drawable", logo);
		// If the logo resource is missing the method stops here. The label, action button, close
		// button and click registration are then never added, and notifyRequestAdSuccess is not
		// called.
		if (logoResId == -1) {
			return;
		}
		Drawable logoDrawable = ctx.getResources().getDrawable(logoResId);
		ImageView logoIv = new ImageView(ctx);
		logoIv.setImageDrawable(logoDrawable);
		logoIv.setScaleType(ScaleType.FIT_XY);
		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 16), CommonUtil.dip2px(ctx, 16));
		logoParams.addRule(RelativeLayout.ABOVE, appDescription.getId());
		logoParams.setMargins(6,0,0,6);
		bodyLayout.addView(logoIv, logoParams);

		TextView adLabel = new TextView(ctx);
		adLabel.setBackgroundColor(Color.argb(180, 30, 30, 30));
		adLabel.setTextColor(Color.WHITE);
		adLabel.setTextSize(9);
		adLabel.setId(1002);
		adLabel.setText("广告");
		RelativeLayout.LayoutParams adLabelLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		adLabelLp.addRule(RelativeLayout.ABOVE, appDescription.getId());
		// For a parent-alignment rule, RelativeLayout treats any non-zero subject as true, so
		// passing a view id simply turns the rule on.
		adLabelLp.addRule(RelativeLayout.ALIGN_PARENT_END, appDescription.getId());
		adLabelLp.setMargins(0,0,0,4);
		bodyLayout.addView(adLabel, adLabelLp);

		// 操作:立即下载等
		log(" 点击按钮：" + mKsNativeAd.getActionDescription());
		Button tvBtnText = new Button(ctx);
		tvBtnText.setId(100128);

		GradientDrawable gd = new GradientDrawable();
		gd.setColor(Color.BLACK);
		gd.setCornerRadius(10);
		tvBtnText.setBackground(gd);

		tvBtnText.setTextColor(Color.WHITE);
		tvBtnText.setSingleLine();
		tvBtnText.setEllipsize(TruncateAt.END);
		tvBtnText.setTextSize(14);
		tvBtnText.setText(mKsNativeAd.getActionDescription() == null ? "立即下载" : mKsNativeAd.getActionDescription());
		LayoutParams btn_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvBtnText.setPadding(6,6,6,6);
		// The button takes no clicks of its own. Its clicks reach the SDK through the clickViews
		// registration below.
		tvBtnText.setClickable(false);
		if (mKsNativeAd.getMaterialType() == 1 && mediaView != null) {
			btn_params.addRule(RelativeLayout.BELOW, mediaView.getId());
			btn_params.addRule(RelativeLayout.ALIGN_PARENT_END, mediaView.getId());
		} else if (pictureIcon != null){
			btn_params.addRule(RelativeLayout.BELOW, pictureIcon.getId());
			btn_params.addRule(RelativeLayout.ALIGN_PARENT_END, pictureIcon.getId());
		}
		btn_params.setMargins(0, 20, 10, 10);
		bodyLayout.addView(tvBtnText, btn_params);

		Drawable closeDrable = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
		int closeW = closeDrable.getIntrinsicWidth();
		int closeH = closeDrable.getIntrinsicHeight();
		// 叉叉
		LayoutParams btnLayParam = new LayoutParams(closeW, closeH);
		if (isShowLeftCloseBtn) {
			btnLayParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else {
			btnLayParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		close = new Button(ctx);
		close.setBackgroundDrawable(closeDrable);
		close.setId(100129);
		// The button stays hidden until startShowAd's delayed task shows it and makes it
		// clickable.
		close.setVisibility(View.GONE);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeAd();
				isRquestSuccess = false;
			}
		});
		if (intersRootView != null) {
			bodyLayout.addView(close, btnLayParam);
		}
		// In sham mode the button loses its listener. Later it becomes visible and clickable but
		// still does nothing when tapped.
		if (isShowShamBtn) {
			log(" 设置 sham 关闭按钮");
			close.setOnClickListener(null);
			close.setClickable(false);
		}

		// 请在SDK广告展示前, 完成广告视图的渲染.
		// 点击区域，以及点击区域的类型
		Map<View, Integer> clickViews = new HashMap<>();
		// Every area maps to type 1, except that when doublePop is 1 the logo, description and
		// title map to type 2.
		clickViews.put(bodyLayout, 1);
		clickViews.put(tvBtnText, 1);
		if (adPlatConfig.doublePop == 1) {
			clickViews.put(logoIv, 2);
			clickViews.put(appDescription, 2);
			clickViews.put(textProduceName, 2);
		} else {
			clickViews.put(logoIv, 1);
			clickViews.put(appDescription, 1);
			clickViews.put(textProduceName, 1);
		}
		if (mKsNativeAd == null ||  ctx == null) {
			return;
		}
		// The SDK reports clicks on the registered views to this listener. A click notifies the
		// platform and then closes the overlay.
		mKsNativeAd.registerViewForInteraction((Activity) ctx, bodyLayout, clickViews, new KsNativeAd.AdInteractionListener() {

			@Override
			public void onAdShow(KsNativeAd ad) {
				// 广告展示
				log(" onAdShow 展示 ");
			}

			@Override
			public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
				log(" handleDownloadDialog ");
				return false;
			}

			@Override
			public void onDownloadTipsDialogShow() {
				log(" onDownloadTipsDialogShow");
			}

			@Override
			public void onDownloadTipsDialogDismiss() {
				log(" onDownloadTipsDialogDismiss");
			}

			@Override
			public void onAdClicked(View view, KsNativeAd ad) {
				// 广告点击
				log(" onAdClicked 点击 ");
				notifyClickAd();
				closeAd();
			}
		});
		log(" 广告加载成功");
		notifyRequestAdSuccess();
	}

	/**
	 * Detaches the overlay from its current parent, notifies the close and clears the loaded flag,
	 * so isLoaded turns false until a new request succeeds.
	 */
	private void closeAd() {
		if (intersRootView != null){
			((ViewGroup)intersRootView.getParent()).removeView(intersRootView);
		}
		notifyCloseAd();
		isRquestSuccess = false;
	}

	@Override
	public void startShowAd() {
		log("startShowAd");
		if (ctx == null || ((Activity)ctx).isFinishing()) {
			return;
		}
		((Activity)ctx).runOnUiThread(new Runnable() {

			@Override
			public void run() {

				final Activity activity = (Activity) ctx;

				// 创建布局参数
				if (isRquestSuccess && intersRootView != null) {
					LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					// A view that already has a parent cannot be added again, so any earlier
					// attachment is removed before addContentView.
					ViewGroup viewGroup = ((ViewGroup) intersRootView.getParent());
					if (viewGroup != null){
						viewGroup.removeView(intersRootView);
					}
					activity.addContentView(intersRootView, params);
					notifyShowAd();
					if (close != null) {
						// The delay is given in seconds. A value of 3 shows the close button 3000
						// ms after the overlay appears.
						close.postDelayed(new Runnable() {
							public void run() {
								log(" 关闭按钮显示");
								if (close != null){
									close.setClickable(true);
									close.setVisibility(View.VISIBLE);
								}
							}
						}, delay_show_closeButton * 1000); // 延时多少秒后执行
					}
				}
			}
		});
	}

	/**
	 * 根据原图宽高。设置图片控件宽高参数
	 *
	 * @param bitmap       原图
	 */
	private Size getPictureParams(final Context context, Bitmap bitmap, boolean isHotSpot) {
		float screenWidth = BaseActivityHelper.getScreenWidth(context);
		float screenHeight = BaseActivityHelper.getScreenHeight(context);
		float m_image_width = bitmap.getWidth();
		float m_image_height = bitmap.getHeight();
		log(" m_image_width : " + m_image_width);
		log(" m_image_height : " + m_image_height);

		float min_width;
		float min_height;
		if (isHotSpot) {
			min_width = (int) screenWidth;
			min_height = (int) screenHeight;
		} else {
			float maxPading = 0.9F;
			float maxSize;
			// 以屏幕短边为图片的最大宽高
			if (screenWidth > screenHeight){
				maxSize = screenHeight * maxPading;
			} else {
				maxSize = screenWidth * maxPading;
			}
			float width_ratio = maxSize / m_image_width;
			float height_ratio = maxSize / m_image_height;
			float min_ratio = Math.min(height_ratio, width_ratio);
			min_height = (int) (m_image_height * min_ratio);
			min_width = (int) (m_image_width * min_ratio);
		}

		Size size = new Size();
		size.width = (int) min_width;
		size.height = (int) min_height;
		log(" size.width : " + size.width);
		log(" size.height : " + size.height);
		return size;
	}

	class Size {
		public int width;
		public int height;
	}

	@Override
	public void requestTimeOut() {
		log("requestTimeOut");
		// 超时回调
		finish();
	}

	@Override
	public boolean isLoaded() {

		return isRquestSuccess;
	}

	@Override
	public void onFinishClearCache() {
		// 销毁
		if (nativeAdListener != null) {
			nativeAdListener = null;
		}
		if (mImageRequest != null) {
			mImageRequest.cancel();
		}
	}

	/**
	 * Receives the SDK load result. Ad data, error or image failures are reported through the
	 * inherited notify methods.
	 */
	KsLoadManager.NativeAdListener nativeAdListener = new KsLoadManager.NativeAdListener() {

		@Override
		public void onError(int code, String msg) {
			// Errors that arrive after a timeout or after the activity is finishing are ignored
			// without any notification.
			if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
				return;
			}
			isRquestSuccess = false;
			String errorString = "onError code:  " + code + "  msg:  " + msg;
			log(errorString);
			notifyRequestAdFail(errorString);
		}

		@Override
		public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {

			if (isTimeOut ||  ctx == null || ((Activity)ctx).isFinishing()) {
				return;
			}

			// Only the first ad in the list is used, because the scene asks for a single ad.
			if (list != null && !list.isEmpty() && list.get(0) != null) {
				log("广告成功"+ "  refs.size() : " + list.size());
				mKsNativeAd = list.get(0);

				// 自定义视频视图
				KsAdVideoPlayConfig adVideoPlayConfig = new KsAdVideoPlayConfig.Builder()
						.build();

				// The video view is fetched for every ad, whatever its material type.
				// initIntersView decides whether to use it.
				mediaView = mKsNativeAd.getVideoView(ctx, adVideoPlayConfig);

				// An ad with images takes the image path even if it also has a video view. The
				// overlay is built only after the download finishes.
				if ( mKsNativeAd.getImageList()!=null && mKsNativeAd.getImageList().size() > 0) {
					KsImage litpic = mKsNativeAd.getImageList().get(0);

					if (litpic != null) {
						// An invalid or null first image ends the load here with no success or
						// failure callback.
						if (litpic.isValid()) {
							String url = litpic.getImageUrl();
							if (!TextUtils.isEmpty(url)){
								// 请求网络图片
								mImageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
									@Override
									public void onResponse(Bitmap response) {
										if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
											return;
										}
										log(" onResponse bitmap : " + response);
										if (response != null){
											log("网络图片请求成功");
											isRquestSuccess = true;
											mImgBitmap = response;
											// 以下为默认配图。加载内容
											initIntersView();
										} else {
											notifyRequestAdFail("请求图片错误");
										}
									}
								}, 0, 0, ScaleType.FIT_XY, Bitmap.Config.RGB_565,
								new Response.ErrorListener() {

									@Override
									public void onErrorResponse(VolleyError error) {
										notifyRequestAdFail("请求图片失败");
									}
								});
								singleton.addToRequestQueue(mImageRequest);
							} else {
								log("图片url为空");
								notifyRequestAdFail("图片url为空");
							}
						}
					}

				} else {
					// With no images and no video view, the load ends here without any callback.
					if (mediaView != null) {
						isRquestSuccess = true;
						log(" 视频请求成功");
						initIntersView();
					}
				}

			} else {
				log("广告数据为空");
				notifyRequestAdFail("广告数据为空");
			}
		}
	};

	/**
	 * Rebuilds TAG from the current platform id on each call before handing the message to
	 * DAULogger.
	 */
	private void log(String msg) {
		TAG = adPlatConfig.platId + "------KS Native Inter ";
		DAULogger.LogDByDebug(TAG + msg);
	}
}
