/*
 * Shows one icon ad inside a RelativeLayout overlay and reacts to taps on it. With type 0 an icon
 * is drawn at the rect's position, and tapping it opens the picture if that file can be decoded,
 * otherwise it acts as an ad click; with type 1 the picture opens at once. The picture is centred,
 * scaled to fit, and dims the layer behind it. Tapping it either runs clickAds and closes, or
 * copies the promo code and shows a notice whose tap does the same. showPicAds tracks whether the
 * picture is up, blocking a second picture and consuming touches.
 */
package com.weltaria.game.ads.icon;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.game.R;
import com.weltaria.game.feed.FeedAdsGameRect;

import java.io.File;
import java.util.List;

public class IconAdsView extends RelativeLayout{
	public static final String TAG = "DBT-IconAdsView";
	
	private Context ctx;
	private ImageView iconView;
	private ImageView picView;
	private int type; // 0:icon广告，1：大图广告
	/**
	 * Id given to the picture so the close button can align to it.
	 */
	public static final int VIEW_ID_PIC = 1000;

	private IconAdsBeanInfo adsBeanInfo;
	private FeedAdsGameRect rect;

	private Button button;

	private boolean showPicAds = false; //大图是否正在显示


	public IconAdsView(Context context,int type) {
		super(context);
		this.ctx = context;
		this.type = type;
		showPicAds = false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		// While the picture is up, touches reaching this layout are consumed so nothing underneath
		// reacts; otherwise they pass through.
		return showPicAds;	
	}

	public boolean loadAndShow(IconAdsBeanInfo adsBeanInfo, FeedAdsGameRect rect, String adsRootPath) {
		this.adsBeanInfo = adsBeanInfo;
		this.rect = rect;

		// Fields are assigned before the null check, so trackAds and log see the new values even
		// when false is returned.
		if (adsBeanInfo == null || rect == null)
			return false;

		log("开始展示"+rect.name+"广告位，"+adsBeanInfo.toString());
			
		if (0 == type) {
			iconView = new ImageView(ctx);

			// The icon must already be downloaded under adsRootPath; no bitmap means nothing is
			// added and false is returned.
			Bitmap iconBitmap = getLoacalBitmap(adsBeanInfo.getDownloadFileName(adsRootPath, adsBeanInfo.getIcon()));

			if (iconBitmap == null)
				return false;

			iconView.setAdjustViewBounds(true);
			iconView.setScaleType(ImageView.ScaleType.FIT_XY);
			iconView.setImageBitmap(iconBitmap);
			
			// The icon is sized and placed at the rect's position through margins in this
			// RelativeLayout.
			LayoutParams params = new LayoutParams(rect.width, rect.height);
			params.leftMargin = rect.left;
			params.topMargin = rect.top;
			iconView.setLayoutParams(params);
			addView(iconView);
			
			iconView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				 
					log("点击ICON");
					if (showPicAds) {
						log("大图已展示，不在响应");
						return;
					}
					
					// The picture opens when its file can be decoded; otherwise the tap goes
					// straight to clickAds.
					if (drawPicAdsView(adsRootPath)) {
					
						trackAds(rect.name, "dianji");
					} else {

						clickAds();
					}
				}
			});
			
			
			trackAds(rect.name, "zhanshi");
			
			return true;
	
		} else if (1 == type) {

			// Picture-only mode: the result follows whether the picture could be shown, while the
			// show event is tracked either way.
			boolean ret = drawPicAdsView(adsRootPath);
			
			trackAds(rect.name, "zhanshi");
			
			return ret;
		}
		
		return false;
	}
	
	/**
	 * Returns false when the picture is already shown or its file cannot be decoded. On success
	 * the picture, the dim background and the close button are added and showPicAds is set.
	 */
	private boolean drawPicAdsView(String adsRootPath) {

		if (showPicAds) {
			log("大图已经展示,不能重复展示");
			return false;
		}
	
		picView = new ImageView(ctx);
		
		Bitmap picBitmap = getLoacalBitmap(adsBeanInfo.getDownloadFileName(adsRootPath, adsBeanInfo.getPic()));

		if (picBitmap == null)
			return false;

		picView.setImageBitmap(picBitmap);
		picView.setAdjustViewBounds(true);
		picView.setId(VIEW_ID_PIC);
		
		picView.setScaleType(ImageView.ScaleType.FIT_XY);
		picView.setPadding(0, 0, 0, 0);

		int bitmapWidth = picBitmap.getWidth();
		int bitmapHeight = picBitmap.getHeight();
		
		// Fits the picture inside 80% of the screen, keeping its aspect ratio. Example on a
		// 1080x1920 screen (box 864x1536): a 600x400 picture scales by 1.44 to 864x576, limited by
		// width; a 400x1200 picture would be 2592 tall at the width scale, so height rules, with
		// scale 1.28, giving 512x1536.
		int width = (int)(BaseActivityHelper.getScreenWidth(ctx) * 0.8);
		int height = (int)(BaseActivityHelper.getScreenHeight(ctx) * 0.8);
		
		if ((width / (float)bitmapWidth) * bitmapHeight < height) {
			float per = width / (float)bitmapWidth;
			width = (int)(bitmapWidth * per);
			height = (int)(bitmapHeight * per);
		} else {
			float per = height / (float)bitmapHeight;
			width = (int)(bitmapWidth * per);
			height = (int)(bitmapHeight * per);
		}

		LayoutParams params = new LayoutParams(width, height);
		
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		
		params.setMargins(0, 0, 0, 0);
		picView.setLayoutParams(params);
		
		picView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				log("点击大图");
				// Without a promo code the tap acts as an ad click and closes the picture; with
				// one, the code is copied and a notice is shown whose tap does the click.
				if (TextUtils.isEmpty(adsBeanInfo.getCode())) {
					clickAds();
					closePicView();
				} else {
					
					setClipboard();
					showCodeView();
				}
			}
		});
		
		addView(picView);
		setBackgroundColor(0xB0000000);
		
		addCloseButton(picView);

		showPicAds = true;
		
		
		return true;
	}
	
	private void showCodeView() {

		// Full-size layer added above the picture, so a tap anywhere reaches its listener.
		final RelativeLayout codeLayout = new RelativeLayout(ctx);
		codeLayout.setBackgroundColor(0);
		
		codeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				IconAdsView.this.log("showCodeView onClick");
				clickAds();
				removeView(codeLayout);
				closePicView();
			}
		});
		
		
		Button codeButton = new Button(ctx);
		// Not clickable, so taps on the notice itself fall through to codeLayout.
		codeButton.setClickable(false);
		codeButton.setGravity(Gravity.CENTER);
		codeButton.getPaint().setFakeBoldText (true);
		codeButton.setTextColor(Color.parseColor("#7A7B7B"));
		GradientDrawable drawable1 = new GradientDrawable();
		drawable1.setShape(GradientDrawable.RECTANGLE);
		drawable1.setCornerRadius(CommonUtil.dip2px(ctx, 10));
		drawable1.setStroke(CommonUtil.dip2px(ctx, 2), Color.parseColor("#7A7B7B"));
		drawable1.setColor(Color.BLACK);
		codeButton.setBackgroundDrawable(drawable1);
		
		codeButton.setPadding(CommonUtil.dip2px(ctx, 12), CommonUtil.dip2px(ctx, 8), CommonUtil.dip2px(ctx, 12), CommonUtil.dip2px(ctx, 8));
		
		log("showCodeView scale : " + ctx.getResources().getDisplayMetrics().density);
		log("showCodeView CommonUtil.dip2px(ctx, 11) : " + CommonUtil.dip2px(ctx, 11));
		
		SpannableString span = new SpannableString("Your promo code has been copied.\nPlease use it and take your exclusive discount.\n\nTap anywhere to continue");
		
		// The last 24 characters are "Tap anywhere to continue": that part gets the 9dp size and
		// keeps the button's grey text colour, while everything before it is 11dp white.
		span.setSpan(new AbsoluteSizeSpan(CommonUtil.dip2px(ctx, 11)), 0, span.length() - 24,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(Color.WHITE), 0, span.length() - 24,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		span.setSpan(new AbsoluteSizeSpan(CommonUtil.dip2px(ctx, 9)), span.length() - 24, span.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		
		codeButton.setText(span);
		RelativeLayout.LayoutParams codeButtonParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		codeButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		codeLayout.addView(codeButton, codeButtonParams);
		
		LayoutParams codeLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.addView(codeLayout, codeLayoutParams);
	}
	
	private void setClipboard() {
		
		BaseActivityHelper.copyMsgToClipboard(ctx, adsBeanInfo.getCode());				
	}
	
	private void clickAds() {

		UserApp.setAllowShowInter(false);
		int deepResult = 0;

		String adsKey = rect.name;
		// The click event value is the title, then "_zhanshi", then getUserTotal(), then
		// "_tiaozhuan".
		BaseActivityHelper.onEvent(adsKey, adsBeanInfo.getTitle() + "_" + "zhanshi" + adsBeanInfo.getUserTotal()+"_tiaozhuan");

		List<String> tmp_dp_list = adsBeanInfo.getDpUrl();
		if (tmp_dp_list != null && tmp_dp_list.size() > 0) {
			// Deep links are tried in order and the first one that launches wins; its tracked
			// event carries the link's prefix.
			for (int i=0; i < tmp_dp_list.size();i++) {
				String deeplinkUrl = tmp_dp_list.get(i);
				deepResult = deepLink(ctx, deeplinkUrl);
				if (deepResult == 1) {
					trackAds(adsKey, "tiaozhuan" + "_" + getDeeplinkUrlPerfix(deeplinkUrl));
					break;
				}
			}
		}

		// Falls back to actUrl with ACTION_VIEW only if no deep link launched; ctx must be an
		// Activity for the cast.
		if (deepResult != 1) {
			log("点击大图, deeplink打开结果"+deepResult+"，即将判断是否使用内部浏览器打开");
			if (!TextUtils.isEmpty(adsBeanInfo.getActUrl())) {
				Activity activity=(Activity) ctx;

				trackAds(rect.name, "tiaozhuan" + 0);

				Uri uri = Uri.parse(adsBeanInfo.getActUrl());
				activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		}
	}

	private String getDeeplinkUrlPerfix(String deeplink) {
		String result = "";
		result = deeplink.substring(0, Math.min(10, deeplink.length()));
		if (deeplink.contains(":")) {//调整成:左侧的为Key
			String[] keys = deeplink.split(":");
			result = keys[0];
		}
		if (result.contains(".")) {//替换.为_,便于打点
			result = result.replace(".", "_");
		}
		if (result.contains(":")) {//替换:为"",便于打点
			result = result.replace(":", "");
		}
		if (result.contains("/")) {//替换/为"",便于打点
			result = result.replace("/", "");
		}
		return result;
	}

	/**
	 * The file is opened through a Uri from BaseActivityHelper and the ContentResolver; any
	 * exception, such as a missing file, gives null, which callers treat as not showable.
	 */
	private Bitmap getLoacalBitmap(String url) {
		Uri uri = BaseActivityHelper.getFileUri(ctx,new File(url));
	    try {
	    	ContentResolver resolver = ctx.getContentResolver();
	        return BitmapFactory.decodeStream(resolver.openInputStream(uri));
	    } catch (Exception e) {
			log("Exception");
	        e.printStackTrace();
	        return null;
		}

	}
	
	/**
	 * Returns 0 for an empty URL or one starting with http or ftp, leaving those to the actUrl
	 * fallback; 1 once startActivity returns; 2 when parsing or launching throws.
	 */
	public int deepLink(Context context, String url) {
		if (url == null || url.length() == 0)
			return 0;
		if (url.startsWith("http") || url.startsWith("ftp")) {
			return 0;
		}

		try {
			log("使用Deeplink:" + url);
			// URI_INTENT_SCHEME can also parse intent: URIs; the BROWSABLE category and the
			// cleared component limit the launch to activities that accept browsable links.
			Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

			intent.addCategory("android.intent.category.BROWSABLE");

			// NEW_TASK lets the launch start from a non-Activity context; NO_HISTORY keeps the
			// target off the back stack once it is left.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.setComponent(null);

			context.startActivity(intent);
			return 1;
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return 2;

	}

	/**
	 * The button is aligned to the anchor's top-right corner with 4dp insets, so the anchor must
	 * be a child of this layout with an id set.
	 */
	protected void addCloseButton(View anchor) {
		Drawable closeButtonDrawable = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
		
		button = new Button(ctx);
		button.setBackgroundDrawable(closeButtonDrawable);
		button.setPadding(0, 0, 0, 0);
		
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				log("点击关闭按钮");
				closePicView();
			}
		});
		
		
		RelativeLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_TOP, anchor.getId());
		params.addRule(RelativeLayout.ALIGN_RIGHT, anchor.getId());
		int margin = CommonUtil.dip2px(ctx, 4);
		params.setMargins(0, margin, margin, 0);
		addView(button, params);
	}

	private void closePicView() {
		// Only the picture and the close button are removed here; the code notice layer is removed
		// by its own listener before this is called.
		showPicAds = false;
		
		if (picView != null && picView.getParent() != null) {
			removeView(picView);
			this.setBackgroundColor(Color.TRANSPARENT);
		}
		
		if (button != null && button.getParent() != null) {
			removeView(button);
		}
		
	} 
	
	/**
	 * Events are keyed by the given position with value title_<value>; nothing is sent before an
	 * ad is set.
	 */
	public void trackAds(String key, String value) {
		if (adsBeanInfo == null)
			return;
		
		BaseActivityHelper.onEvent(key, adsBeanInfo.getTitle()+"_"+value);
	}
	
	private void log(String s) {

		String adskey = rect != null ? rect.name : "";

		UserApp.LogD(TAG, adskey+"位置, " + s);
	}
	
	/**
	 * Back-key presses that reach this view are consumed; other keys are left unhandled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(KeyEvent.KEYCODE_BACK == keyCode){
			return true;
		}
		return false;
	}
}
