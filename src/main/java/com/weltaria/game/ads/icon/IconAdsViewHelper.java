/*
 * Places and removes ad views on a game's FrameLayout through one process-wide instance.
 * initIconAds stores the activity and layout, reads an online config string and passes it to a new
 * IconAdsHelper. That helper later decides whether a slot may show and which ad entry to use.
 * loadAndShowIconAds runs those checks, builds an IconAdsView for the requested rectangle and adds
 * it to the layout on the UI thread. Icon views are kept in a SparseArray under a tag that the
 * caller passes back to removeIconAds; before initIconAds, every show request returns 0.
 */
package com.weltaria.game.ads.icon;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.net.NetUtil;
import com.weltaria.game.GameActHelper;
import com.weltaria.game.feed.FeedAdsGameRect;

import java.io.File;

public class IconAdsViewHelper {

    /**
     * Values for adType; INTERS is also held back for 300 seconds after the instance is created.
     */
    public static final int ICON = 0;
    public static final int INTERS = 1;

    private static final String OnlineParameKey = "DBTNewFeedIconInfo";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile IconAdsViewHelper instance = null;
    private FrameLayout mLayout = null;
    private Activity mActivity;
    private SparseArray<IconAdsView> relativeLayoutArray = null;
    /**
     * Static and never reset, so tags keep growing across initIconAds calls even though the array
     * is replaced.
     */
    private static int viewTag = 0;
    private boolean isInit = false;

    private static final int INTERS_LANCHER_INTERVAL_TIME = 300*1000; // 300秒

    /**
     * Set once in the constructor, so the interstitial delay counts from the first getInstance
     * call.
     */
    private long launcherTime = 0;

    private IconAdsViewHelper() {
        launcherTime = System.currentTimeMillis();
    }

    public static IconAdsViewHelper getInstance() {

        if (instance == null) {
            synchronized(IconAdsViewHelper.class) {
                if (instance == null) {
                    instance = new IconAdsViewHelper();
                }
            }
        }

        return instance;
    }

    private IconAdsHelper beanHelper;

    public void initIconAds(Activity activity, FrameLayout layout) {

        // Cleared first so that if initSDK throws, the helper stays marked uninitialised and
        // canLoadAds refuses every slot.
        isInit = false;
        mActivity = activity;
        mLayout = layout;
        // Replaces any earlier map, so tags issued before a re-init no longer resolve in
        // removeIconAds.
        relativeLayoutArray = new SparseArray<IconAdsView>();

        String paramConfig = BaseActivityHelper.getOnlineConfigParams(OnlineParameKey);
        beanHelper = new IconAdsHelper(activity.getApplication());
        beanHelper.initSDK(paramConfig);

        isInit = true;
    }

    /**
     * Returns the new view's tag for ICON and 0 otherwise, so a successfully shown INTERS also
     * returns 0 and is never tracked for removal.
     */
    public int loadAndShowIconAds(String adKey, int adType, int x, int y, int width, int height) {

        log(adKey, "游戏调用展示广告：类型为:" + adType + ",位置为:" + x + "," + y + "," + width + "," + height);

        // Re-read on every call so checkConfigModify sees the current value; a true result refuses
        // the request.
        String paramConfig = BaseActivityHelper.getOnlineConfigParams(OnlineParameKey);
        // Refused before initIconAds, while beanHelper is still null.
        if(beanHelper == null || beanHelper.checkConfigModify(paramConfig, adKey)) {
        	return 0;
        }
        
        // 判断本次是否要展示
        if (adType == INTERS) {
            long currentTime = System.currentTimeMillis();
            // Example: a call 120000 ms after launch gives 120000 < 300000 and is refused; at
            // 300000 ms or later it proceeds.
            long intervalTime = currentTime - launcherTime;
            if (intervalTime < INTERS_LANCHER_INTERVAL_TIME) {
                log(adKey, "启动间隔时间太小，间隔时间：" + intervalTime);
                return 0;
            }
        }

        // The key and a separator are appended straight to the cache path, giving one directory
        // per ad slot.
        final String adLocalPath = GameActHelper.getExternalCacheDirPathStatic() + adKey + File.separator;
        boolean canLoad = canLoadAds(adKey, adType);
        if (!canLoad) {
            log(adKey, "条件不符合，不允许展示");
            return 0;
        }
        final IconAdsBeanInfo beanInfo = beanHelper.getShowAds(adKey, adType);
        if (beanInfo == null) {
            log(adKey, adKey + "位置, 广告元素为空，本次不展示");
            return 0;
        }

        final IconAdsView adsViewLayout = new IconAdsView(mActivity, adType);
        boolean ok = adsViewLayout.loadAndShow(beanInfo, new FeedAdsGameRect(adKey, x, y, width, height), adLocalPath);
        if (!ok) {
            return 0;
        }

        log(adKey, beanInfo.toString() + "展示成功");
        // The view is attached later on the UI thread, so the tag below can be returned before the
        // view is on screen.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                mLayout.addView(adsViewLayout, flp);
            }
        });

        if (adType == ICON) {
            // Pre-incremented, so the first tag is 1 and 0 stays free as the refusal value.
            viewTag++;
            relativeLayoutArray.put(viewTag, adsViewLayout);
            return viewTag;
        }

        return 0;
    }

    public void removeIconAds(final String adKey, final int index) {
        // Looked up on the calling thread, but the entry is only dropped from the map inside the
        // UI-thread runnable.
        final IconAdsView adsView = relativeLayoutArray.get(index);
        if (adsView != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    log(adKey, "开始移除，下标:" + index);
                    adsView.setVisibility(View.GONE);
                    relativeLayoutArray.remove(index);
                    // Detaches the view from whatever ViewGroup holds it, not only mLayout.
                    if (adsView.getParent() != null && adsView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) adsView.getParent()).removeView(adsView);
                    }
                }
            });
        } else {
            log(adKey, "未找到需要移除的对象：" + index);
        }
    }

    private boolean canLoadAds(String adKey, int adType) {

        NetUtil.isConnectingNet(mActivity.getApplicationContext());
    	// Checked in order: init flag, helper present, then whether the helper has this slot
    	// configured.
    	if(!isInit) {
            log(adKey, "未初始化，不能展示");
    		return false;
    	}
    	
    	if (beanHelper == null) {
    		log(adKey, "beanHelper未初始化，不能展示");
            return false;
        }
    	
    	if (!beanHelper.canLoadAds(adKey)) {
            log(adKey, "没有找到当前广告位或者当前广告位未配置广告");
    		return false;
    	}
        return true;
    }

    private static final void log(String key, String message) {
        // Every message is prefixed with the slot key so logs from different slots can be told
        // apart.
        UserApp.LogD("DBT-IconAdsView", key + "位置, " + message);
    }

}
