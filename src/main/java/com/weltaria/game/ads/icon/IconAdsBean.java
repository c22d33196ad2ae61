/*
 * Holds one ad slot's self-promotion config and picks which promotion to show next.
 * loadAdsShowInfo must run first: it stores the Context and restores each entry's daily and total
 * show counts from shared preferences, and until then getShowAds returns null. getShowAds enforces
 * the slot-wide minimum interval and walks the list round-robin from a saved cursor. When it picks
 * an entry, it writes back that entry's counts, the slot's last-show time and the next cursor.
 */
package com.weltaria.game.ads.icon;

import android.content.Context;

import com.weltaria.common.UserApp;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.TypeUtil;
import com.weltaria.game.GameActHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 一个广告位的自家推广配置：版本、两次展示的最小间隔（秒）与推广列表。
 * 按上限轮流挑选要展示的推广；展示次数（按版本）与最近一次展示的时间存在本地。
 */
public class IconAdsBean {
    /**
     * Every key starts with this prefix. Per-entry count keys also include verion, so a new config
     * version starts all its counts from zero.
     */
    private static final String SP_KEY_PREFIX = IconAdsHelper.SP_KEY_LOCAL_PARAMS + "_";

    public String adsKey;
    public int verion;
    public int show_interval;
    public List<IconAdsBeanInfo> adsList;

    private Context ctx;

    public IconAdsBean(String adsKey, int verion, int show_interval, List<IconAdsBeanInfo> list) {
        this.adsKey = adsKey;
        this.verion = verion;
        this.show_interval = show_interval;
        this.adsList = list;
    }

    /** 读取各条推广在本地记录的展示次数 */
    public void loadAdsShowInfo(Context context) {
        ctx = context;
        for (int i = 0; i < adsList.size(); i++) {
            // The stored value has the form day,dayShown,userTotal. Anything that does not split
            // into exactly three parts, including a missing value, leaves the entry's counts as
            // they are.
            String[] info = SharedPreferencesUtil.getInstance().getString(ctx, showKey(i), "").split(",");
            if (info.length == 3) {
                adsList.get(i).setShowInfo(info[0], TypeUtil.ObjectToIntDef(info[1], 0), TypeUtil.ObjectToIntDef(info[2], 0));
            }
        }
    }

    /**
     * 挑选本次展示的推广并记一次展示：距上次展示不足 show_interval 秒时不展示；否则从上次展示的下一条起，
     * 取第一条未到每日与总次数上限、且所需文件（ICON 要图标，大图要图片）已下载的。没有可展示的返回 null。
     */
    public IconAdsBeanInfo getShowAds(int adType) {
        if (ctx == null || adsList == null || adsList.isEmpty()) {
            return null;
        }
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();
        long now = System.currentTimeMillis();
        long last = sp.getLong(ctx, SP_KEY_PREFIX + "last_" + adsKey, 0);
        // Example: with show_interval 30 and a last show 12 s ago, 12000 < 30000, so nothing is
        // shown. A value of 0 or less turns the check off.
        if (show_interval > 0 && now - last < show_interval * 1000L) {
            UserApp.LogD(IconAdsView.TAG, adsKey + "位置, 距上次展示不足" + show_interval + "秒");
            return null;
        }
        // The day key uses device local time, so daily counts reset when the local date changes.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(now));
        String dir = GameActHelper.getExternalCacheDirPathStatic() + adsKey + File.separator;
        int next = sp.getInt(ctx, SP_KEY_PREFIX + "next_" + adsKey, 0);
        for (int n = 0; n < adsList.size(); n++) {
            // Example with 4 entries and next = 3: indexes 3, 0, 1, 2 are checked in that order.
            // next is stored as i + 1 without wrapping, so it can equal the size. The modulo
            // brings it back into range and also keeps a saved cursor valid if the list has
            // shrunk.
            int i = (next + n) % adsList.size();
            IconAdsBeanInfo info = adsList.get(i);
            // INTERS uses the large picture; every other type uses the icon.
            String url = adType == IconAdsViewHelper.INTERS ? info.getPic() : info.getIcon();
            if (info.canShow(day) && info.fileExist(dir, url)) {
                info.addShow(day);
                // Counts are saved under the entry's index. Reordering the list under the same
                // verion therefore attaches old counts to different entries.
                sp.setString(ctx, showKey(i), info.getShowDay() + "," + info.getDayShown() + "," + info.getUserTotal());
                sp.setLong(ctx, SP_KEY_PREFIX + "last_" + adsKey, now);
                sp.setInt(ctx, SP_KEY_PREFIX + "next_" + adsKey, i + 1);
                return info;
            }
        }
        return null;
    }

    private String showKey(int index) {
        return SP_KEY_PREFIX + "show_" + adsKey + "_" + verion + "_" + index;
    }
}
