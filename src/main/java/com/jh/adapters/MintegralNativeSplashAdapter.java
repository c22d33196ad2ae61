/*
 * Shows a full-screen splash ad built from one MBridge native campaign. startRequestAd splits the
 * comma-separated config, starts the SDK if needed and loads one native ad on the UI thread.
 * onAdLoaded then fetches the campaign image through Volley, and initSplash builds the views into
 * rootView: a gradient ad area with the image, title, description and AdChoice badge, a white
 * strip with the host app's icon, name and a fixed description, and an overlay that may hold a
 * skip button. Results reach the base adapter through the notify methods, and the countdown, the
 * skip button and ad clicks all end in closeAd. ctx is cast to Activity throughout, so it must be
 * one.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.game.R;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MintegralNativeSplashAdapter extends DAUSplashAdapter {

	/**
	 * Platform id for this adapter; the log tag is rebuilt from adPlatConfig.platId instead.
	 */
	public static final int ADPLAT_ID = 819;

	/**
	 * Created in loadAd. initSplash uses it to register the ad view, and onFinishClearCache
	 * releases it.
	 */
	private MBNativeHandler nativeHandler;
	/**
	 * Overwritten by log() on every call.
	 */
	private static String TAG = "819------MTG Native Splash ";

	/**
	 * Pixel size for the ad image, as computed by getPictureParams.
	 */
	class Size {
		public int width;
		public int height;
	}

	/**
	 * Set when the request starts, so the image callback can log how long the load took.
	 */
	private long time = 0;

	/**
	 * Volley queue for the image request; it is set on the UI thread before loadAd runs, which
	 * onAdLoaded depends on.
	 */
	private VolleySingleton singleton;

	public MintegralNativeSplashAdapter(ViewGroup viewGroup, Context context, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener adsListener) {
		super(viewGroup, context, adzConfig, adPlatConfig, adsListener);
	}

	/**
	 * Returns true only when the load has been dispatched; success or failure arrives later
	 * through the listeners. adIdVals must be "appid,appkey,unitid", and fewer than three parts
	 * returns false.
	 */
	@Override
	public boolean startRequestAd() {
		log(" 广告开始" );
		// Below API 23 the request is refused and the method returns false at once.
		if (Build.VERSION.SDK_INT < 23) {
			DAULogger.LogDByDebug(" MTG 6.0 以下不再请求广告 ");
			return false;
		}
		String[] ids = adPlatConfig.adIdVals.split(",");
		if (ids.length < 3) {
			return false;
		}
		final String appid = ids[0];
		final String appkey = ids[1];
		final String unitid = ids[2];
		log("appid : " + appid);
		log(" pid : " + unitid);
		// The appkey is passed to initSDK but is not checked for emptiness here.
		if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(unitid)) {
			// The casts to Activity here and below require ctx to be an Activity, or a
			// ClassCastException is thrown.
			if(ctx == null || ((Activity) ctx).isFinishing()) {
				return false;
			}
            time = System.currentTimeMillis();
			((Activity) ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
                    // The SDK calls and the Volley setup both run on the UI thread.
                    singleton =
                            VolleySingleton.getInstance(UserApp.curApp());
                    try {
                        // If the SDK is already started, the ad loads at once; otherwise loading
                        // waits for the onInitSucceed callback, and an init that never succeeds
                        // never loads.
                        if (MintegralManager.getInstance().isInit()){
                            loadAd(unitid);
                        }else {
                            MintegralManager.getInstance().initSDK(ctx,appid,appkey,new MintegralManager.onInitListener() {
                                @Override
                                public void onInitSucceed() {
                                    loadAd(unitid);
                                }
                            });
                        }
                    } catch (Exception e ){
                        // Exceptions from init or load are only printed, so the base adapter is
                        // not told of a failure here.
                        e.printStackTrace();
                    }
                }
			});
			return true;
		}
		return false;
	}

	private void loadAd(String unitid) {
		// Builds the handler's properties for the unit id and asks for a single ad; onAdLoaded
		// uses only the first campaign anyway.
		Map<String, Object> map = MBNativeHandler.getNativeProperties("", unitid);
		map.put("ad_num", 1);
		nativeHandler = new MBNativeHandler(map, ctx);
		// Both listeners must be set before load() so that no callback is missed.
		nativeHandler.setAdListener(listener);
		nativeHandler.setTrackingListener(trackingListener);
		nativeHandler.load();
	}

	/**
	 * Maps SDK callbacks onto the base adapter's notify methods.
	 */
	private NativeListener.NativeAdListener listener = new NativeListener.NativeAdListener() {

		@Override
		public void onAdLoaded(List<Campaign> campaigns, int template) {
			log("onAdLoaded");
			// A null or empty list, or a campaign with no image URL, reports failure with its own
			// message.
			if (campaigns != null && campaigns.size() > 0) {
				final Campaign campaign = campaigns.get(0);
				final String url = campaign.getImageUrl();
				if (TextUtils.isEmpty(url)) {
					notifyRequestAdFail("url is null");
					return;
				}
				// Passing 0 for max width and height tells Volley not to downscale. RGB_565 halves
				// memory compared with ARGB_8888 and drops the alpha channel.
				imageRequest = new ImageRequest(url,
						new Response.Listener<Bitmap>() {
							@Override
							public void onResponse(Bitmap bitmap) {
								// Once the request has timed out or the activity is finishing, the
								// bitmap is dropped without any notification.
								if (!isTimeOut) {
									if (ctx != null && !((Activity) ctx).isFinishing()) {
										if (bitmap != null) {
											log("网络图片请求成功，耗时：" + (System.currentTimeMillis() - time));
											initSplash(bitmap, campaign);
										}
									}else{
										return;
									}
								}else {
									return;
								}
							}
						}, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {
								// Errors after a timeout, or after the activity has finished, are
								// ignored, so failure is not reported twice.
								if (!isTimeOut) {
									if (ctx != null && !((Activity) ctx).isFinishing()) {
										log("网络图片请求失败");
										notifyRequestAdFail("网络图片请求失败");
									}
								}
							}
						});
				singleton.addToRequestQueue(imageRequest);
			} else {
				notifyRequestAdFail("ad null");
			}
		}

		// Load errors pass the SDK's message straight through as the failure reason.
		@Override
		public void onAdLoadError(String message) {
			log("onAdLoadError");
			notifyRequestAdFail(message);
		}

		// A click both reports the click and closes the splash, which also stops the countdown
		// timer.
		@Override
		public void onAdClick(Campaign campaign) {
			log("onAdClick: " + campaign);
			notifyClickAd();
			closeAd();
		}

		@Override
		public void onAdFramesLoaded(List<Frame> frames) {
			log("onAdFramesLoaded: "+frames);
		}

		// The show event is reported when the SDK logs an impression, not when initSplash adds the
		// views.
		@Override
		public void onLoggingImpression(int adSourceType) {
			log("onLoggingImpression: " + adSourceType);
			notifyShowAd();
		}
	};

	/**
	 * Logs only. Returning false from onInterceptDefaultLoadingDialog lets the SDK show its own
	 * loading dialog.
	 */
	private NativeListener.NativeTrackingListener trackingListener = new NativeListener.NativeTrackingListener() {

		@Override
		public void onDismissLoading(Campaign campaign) {
			log("onDismissLoading");
		}

		@Override
		public void onDownloadFinish(Campaign campaign) {
			log("onDownloadFinish");
		}

		@Override
		public void onDownloadProgress(int progress) {
			log("onDownloadProgress");
		}

		@Override
		public void onDownloadStart(Campaign campaign) {
			log("onDownloadStart");
		}

		@Override
		public boolean onInterceptDefaultLoadingDialog() {
			return false;
		}

		@Override
		public void onShowLoading(Campaign campaign) {
			log("onShowLoading");
		}

		@Override
		public void onFinishRedirection(Campaign campaign, String url) {
			log("onFinishRedirection");
		}

		@Override
		public void onRedirectionFailed(Campaign campaign, String url) {
			log("onRedirectionFailed");
		}

		@Override
		public void onStartRedirection(Campaign campaign, String url) {
			log("onStartRedirection");
		}
	};

	/**
	 * Kept as a field so the Volley callbacks and the queue call refer to the same request.
	 */
	private ImageRequest imageRequest;

	/**
	 * Success is reported only when ctx is a live Activity, campaign and bitmap are non-null and
	 * rootView exists; if any check fails, nothing is reported.
	 */
	private void initSplash(Bitmap bitmap, Campaign campaign) {
		log(" 网络图片请求成功");
		if (ctx != null && !((Activity) ctx).isFinishing()) {
				if (null != campaign && null != bitmap) {
					if (rootView != null) {
                        // Success is reported before the view tree is built.
                        notifyRequestAdSuccess();

						RelativeLayout layout = new RelativeLayout(ctx);
						// The id 999 is what the BELOW rule on yesLayout refers to, which places
						// the white strip under the ad area.
						layout.setId(999);
						DisplayMetrics dm = new DisplayMetrics();//这个类的作用就是获取手机的大小
						((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
						float screenHeight = dm.heightPixels;
						float radio = 0.87f;//广告主题占屏幕高度的百分比
						// The ad area takes 87% of the screen height; for example, on a 1920 px
						// screen it is 1670 px, and the white strip fills the rest.
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(screenHeight*radio));
						rootView.addView(layout, layoutParams);
						// The image keeps its aspect ratio; see getPictureParams.
						picSize = getPictureParams(ctx, bitmap);
						ImageView iv = new ImageView(ctx);
						iv.setId(1);
						iv.setScaleType(ImageView.ScaleType.FIT_XY);
						iv.setImageBitmap(bitmap);
						((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
						screenHeight = dm.heightPixels;
						layoutParams = new RelativeLayout.LayoutParams(picSize.width, picSize.height);
						layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
						// The top margin is one fifth of the screen height, for example 384 px on
						// a 1920 px screen.
						layoutParams.setMargins(0, (int) (screenHeight/5), 0, 0);
						layout.addView(iv, layoutParams);

						//Ad Choice
						MBAdChoice choice = new MBAdChoice(ctx);
						// The AdChoice badge sits bottom-left. The ad label added next sits
						// bottom-right with ALIGN_PARENT_END.
						layout.addView(choice);
						RelativeLayout.LayoutParams cLayoutParams =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						cLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						choice.setLayoutParams(cLayoutParams);
						choice.setCampaign(campaign);

						TextView tvAD = new TextView(ctx);
						// Semi-transparent dark background, with alpha 180 of 255.
						tvAD.setBackgroundColor(Color.argb(180, 30, 30, 30));
						tvAD.setTextColor(Color.WHITE);
						tvAD.setTextSize(10);
						tvAD.setText("广告");
						layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
						layoutParams.setMargins(4, 0, 0, 4);
						layout.addView(tvAD, layoutParams);

						TextView tvTitle = new TextView(ctx);
						tvTitle.setId(2);
						tvTitle.setText((null != campaign ? campaign.getAppName() : ""));
						tvTitle.setTextSize(24);
						tvTitle.setTextColor(Color.WHITE);
						layoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
						// The title is placed below the image by its id, 1, and the description
						// below the title by id 2.
						layoutParams.addRule(RelativeLayout.BELOW, iv.getId());
						layoutParams.setMargins(0, 30, 0, 20);
						layout.addView(tvTitle, layoutParams);

						log(" request success mNativeData.getTitle() : "  + campaign.getAppName());
						DAULogger.LogDByDebug(" request success mNativeData.getDesc() : "  + campaign.getAppDesc());

						TextView tvDesc = new TextView(ctx);
						tvDesc.setText((null != campaign ? campaign.getAppDesc() : ""));
						tvDesc.setTextSize(14);
						tvDesc.setTextColor(Color.WHITE);
						layoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
						layoutParams.addRule(RelativeLayout.BELOW, tvTitle.getId());
						layout.addView(tvDesc, layoutParams);

						// Four three-stop gradient palettes, each drawn top to bottom behind the
						// ad area.
						int[] colors1 = {Color.rgb(251, 127, 127), Color.rgb(251,
								87, 87), Color.rgb(249, 56, 56)};
						int[] colors2 = {Color.rgb(68, 151, 243), Color.rgb(49, 124,
								417), Color.rgb(35, 101, 195)};
						int[] colors3 = {Color.rgb(255, 129, 9), Color.rgb(254, 116,
								25), Color.rgb(253, 106, 36)};
						int[] colors4 = {Color.rgb(102, 205, 152), Color.rgb(78, 193,
								139), Color.rgb(60, 185, 129)};

						Random ran = new Random();
						// nextInt(4) returns 0 to 3, and 0 takes the default branch, so colors1 is
						// used for both 0 and 1.
						int d  = ran.nextInt(4);
						GradientDrawable gd = null;
						switch (d) {
						case 1:
							gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors1);
							break;
						case 2:
							gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors2);
							break;
						case 3:
							gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors3);
							break;
						case 4:
							gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors4);
							break;
						default:
							gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors1);
							break;
						}
						log(" d : " + d );
						// setBackgroundDrawable is the older spelling of setBackground and works
						// on all API levels.
						layout.setBackgroundDrawable(gd);

						// bottom area with the host app's icon, name and description
						RelativeLayout yesLayout = new RelativeLayout(ctx);
						// White strip with the host app's branding, centred by yesContainer.
						yesLayout.setBackgroundColor(Color.WHITE);
						layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						layoutParams.addRule(RelativeLayout.BELOW, layout.getId());
						rootView.addView(yesLayout, layoutParams);

						RelativeLayout yesContainer = new RelativeLayout(ctx);
						layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						// For a verb rule such as CENTER_IN_PARENT, -1 is the same as
						// RelativeLayout.TRUE.
						layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
						yesLayout.addView(yesContainer, layoutParams);
						Drawable iconDraw = getAppIcon(ctx);
						ImageView icon = new ImageView(ctx);
						icon.setId(666);
						// When no icon is found, the icon view is left out and the name is not
						// offset, so the name sits at the left edge.
						if (iconDraw != null) {
							icon.setImageDrawable(iconDraw);
							RelativeLayout.LayoutParams linl = new RelativeLayout.LayoutParams(
									CommonUtil.dip2px(ctx, 50), CommonUtil.dip2px(
									ctx, 50));
							yesContainer.addView(icon, linl);
						}

						TextView appName = new TextView(ctx);
						String name = getAppName(ctx);
						appName.setText(name);
						appName.setTextSize(24);
						appName.setTextColor(Color.BLACK);
						appName.setId(888);
						layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						if (iconDraw != null) {
							layoutParams.addRule(RelativeLayout.RIGHT_OF, icon.getId());
							layoutParams.setMargins(30, 0, 0, 0);
						}else{
							layoutParams.setMargins(0, 0, 0, 0);
						}
						yesContainer.addView(appName, layoutParams);

						TextView appDesc = new TextView(ctx);
						appDesc.setTextSize(16);
						appDesc.setText(getAppDesc());
						layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						// The description lines up under the app name by the name's id, 888.
						layoutParams.addRule(RelativeLayout.ALIGN_LEFT, appName.getId());
						layoutParams.addRule(RelativeLayout.BELOW, appName.getId());
						yesContainer.addView(appDesc, layoutParams);

						// Registers the whole ad area, so taps on any of it go through the SDK,
						// which reports them to listener.onAdClick.
						nativeHandler.registerView(layout, campaign);

						// Added last and full size, so it sits above both the ad area and the
						// white strip.
						RelativeLayout skipLayout = new RelativeLayout(ctx);
						layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						rootView.addView(skipLayout, layoutParams);

						log(" 跳过按钮 : " + ((DAUSplashConfig) adzConfig).skipBtn);
						// The skip button and its countdown exist only when skipBtn is 1. With any
						// other value, the splash is closed only by a click or by the base
						// adapter.
						if(((DAUSplashConfig) adzConfig).skipBtn == 1){
							showSkipButton(skipLayout);
						}
					}
				}
		}
	}

	private Size picSize;
	/**
	 * Shared by the skip container and the skip text, so either one closes the ad.
	 */
	private View.OnClickListener closeClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			log(" tv_skip onClick");
			closeAd();
		}
	};

	/**
	 * Reads the icon of the package that UserApp reports. Any exception returns null, and the
	 * layout then leaves the icon out.
	 */
	public static Drawable getAppIcon(Context context) {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					UserApp.getAppPkgName(context), 0);
			return applicationInfo.loadIcon(packageManager);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the label of the package that UserApp reports, as a String.
	 */
	private String getAppName(Context context){
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					UserApp.getAppPkgName(context), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		String applicationName =
				(String) packageManager.getApplicationLabel(applicationInfo);
		return applicationName;
	}

	/**
	 * Picks one of two fixed descriptions, depending on whether UserAppHelper reports a game app.
	 */
	private String getAppDesc(){
		String desc =  "完美应用，您的生活助手";
		if(UserAppHelper.getInstance().isGameApp()){
			desc = "游戏创造快乐";
		}
		return desc;
	}

	/**
	 * Scales the longer side of the bitmap to 80% of the screen width and keeps the aspect ratio.
	 */
	private Size getPictureParams(Context context, Bitmap b){
		float screenWidth = BaseActivityHelper.getScreenWidth(context);
		float bimapWidth = b.getWidth();
		float bitmapHeight = b.getHeight();
		// For example, a 1080 px screen gives picWidth 864.
		float picWidth = screenWidth * 0.8f;
		float ration = picWidth / bimapWidth;
		// For a 1200x628 landscape image, the ratio is 864/1200 = 0.72, giving 864x452. For a
		// 600x900 portrait image, the ratio is 864/900 = 0.96, giving 576x864.
		if (bimapWidth < bitmapHeight) {
			ration = picWidth/bitmapHeight;
		}
		// Casting to int truncates, so sizes round down.
		int width = (int) (bimapWidth * ration);
		int height = (int) (bitmapHeight * ration);
		Size size = new Size();
		size.width = width;
		size.height = height;
		return size;
	}

	/***
	 * 根据字符串获取id
	 */
	public static int getIdByName(Context context,String id_name, String param_name){
		// Looks up a resource id by reflection. id_name is the nested R class, such as "drawable",
		// and param_name is the field. Any failure, including a missing class or field, returns
		// -1.
		int anim_id = -1;
		Class<?>[] drawable = null;
		Class<?> mClass = null;
		try{
			// Nested classes of the app's R class are named like "pkg.R$drawable", so the part
			// after '$' is compared.
			drawable = Class.forName(context.getPackageName() + ".R").getClasses();

			for(int i=0;i<drawable.length;i++){
				String tag = drawable[i].getName();
				if(tag.split("\\$")[1].equals(id_name)){
					mClass = drawable[i];
					break;
				}
			}

			// field.getInt on a static field ignores the object argument.
			if(mClass!=null){
				Field field = mClass.getField(param_name);
				anim_id = field.getInt(mClass);
			}

		}catch(Exception e){
			DAULogger.LogDByDebug(param_name + " is not exits");
		}

		return anim_id;
	}

	/**
	 * 广告被关闭
	 */
	private void closeAd(){
		// The timer is cancelled first so that no later tick calls closeAd again.
		if (skipTimer != null) {
			skipTimer.cancel();
		}
		// The close is reported only while the activity is alive.
		if(ctx != null && !((Activity) ctx).isFinishing()) {
			log(" 关闭广告");
			notifyCloseAd();
		}
	}

	/**
	 * Countdown start value in seconds. The timer ticks decrement it and close the ad when it
	 * reaches 0.
	 */
	private int timeNumber = 5;

	/**
	 * Held so that closeAd can stop the countdown from a click.
	 */
	private Timer skipTimer;

	/**
	 * Builds a button from the ic_ad_skip drawable with the countdown on its left and the skip
	 * text on its right, then starts a one-second timer.
	 */
	private void showSkipButton(RelativeLayout splashContainerLayout){
		final TextView tv_countDown = new TextView(ctx);
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		float mDensity = metrics.density;
		Drawable imgDraw = ctx.getResources().getDrawable(R.drawable.ic_ad_skip);
		RelativeLayout rela = new RelativeLayout(ctx);
		rela.setBackgroundDrawable(imgDraw);
		rela.setPadding(0, 0, 0, 0);
		int w = imgDraw.getIntrinsicWidth();
		int h = imgDraw.getIntrinsicHeight();
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w,h);
		param.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

		final RelativeLayout tvSkip = new RelativeLayout(ctx);
		tvSkip.setOnClickListener(closeClick);
		// The padding is 20 dp in pixels; for example, 60 px at density 3.
		int imgPadding = (int) (mDensity * 20);

		// The tap area is the drawable plus 20 dp in width and 40 dp in height, which makes it
		// larger than the image. At density 3 that adds 60 px and 120 px.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w + imgPadding, h + (int)(40 * mDensity));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		tvSkip.addView(rela,param);

		int top = 10;
		int right = imgPadding ;
		// Pinned top-right, 10 dp from the top and 20 dp from the right edge.
		params.setMargins(0, (int)(mDensity * top), right, 0);
		if(splashContainerLayout != null){
			splashContainerLayout.addView(tvSkip,params);
		}

		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		lp3.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		// The countdown and the skip text are each inset by 15% of the drawable's width.
		int countDow_padding = (int) (w * 0.15f);
		lp3.setMargins(countDow_padding, 0, 0, 0);
		tv_countDown.setText(Integer.toString(timeNumber));
		tv_countDown.setTextSize(16);
		rela.addView(tv_countDown, lp3);

		final RelativeLayout.LayoutParams lp_skip = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_skip.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		lp_skip.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		lp_skip.setMargins(0, 0, countDow_padding, 0);

		// Timer ticks run on a background thread, so the view update and closeAd are posted to the
		// UI thread.
		final Timer timer = new Timer();
		skipTimer = timer;
		timer.schedule(new TimerTask()
		{
			@Override
			public void run() {
				// Ticks do nothing once the activity is finishing, and the timer is cancelled
				// in that case.
				if(ctx != null && !((Activity) ctx).isFinishing()) {
					((Activity) ctx).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The first tick comes after 1 s, so from 5 the ad closes on the fifth
							// tick, about 5 s after the button appears.
							timeNumber--;
							tv_countDown.setText(String.valueOf(timeNumber));
							// At 0 the timer stops itself before closing, so only one close is
							// reported.
							if (timeNumber <= 0) {
								timer.cancel();
								closeAd();
							}
						}
					});
				}else{
					// Once the activity is gone or finishing, the timer cancels itself.
					timer.cancel();
					return;
				}
			}
		}, 1000, 1000);

		// The skip text gets the same click listener as its container, so tapping the text also
		// closes the ad.
		final TextView textSkip = new TextView(ctx);
		TextPaint tp = textSkip.getPaint();
		tp.setFakeBoldText(true);
		textSkip.setText("跳过");
		textSkip.setTextSize(16);
		textSkip.setTextColor(Color.WHITE);
		rela.addView(textSkip, lp_skip);
		textSkip.setOnClickListener(closeClick);
	}

	/**
	 * Releases the SDK handler on the UI thread, and only while the activity is alive. Any error
	 * is logged and swallowed.
	 */
	@Override
	public void onFinishClearCache() {
		if(ctx != null && !((Activity) ctx).isFinishing()) {
			((Activity) ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						log(" onFinishClearCache");
						// The handler may be null if the SDK never finished starting or loadAd
						// never ran.
						if (nativeHandler != null) {
							nativeHandler.release();
						}

					} catch (Exception e) {
						e.printStackTrace();
						log("onFinishClearCache  e :" + e.getMessage());
					}
				}
			});
		}
	}

	/**
	 * Every message is prefixed with the current platform id, which is read from the config each
	 * time.
	 */
	private void log(String msg){
		TAG =  adPlatConfig.platId + "------MTG Native Splash ";
		DAULogger.LogDByDebug(TAG + msg);
	}

	/**
	 * On timeout the adapter finishes through the base class. The image callbacks then ignore late
	 * responses by checking isTimeOut.
	 */
	@Override
	public void requestTimeOut() {
		log("requestTimeOut");
		finish();
	}
}
