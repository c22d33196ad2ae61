/*
 * One promotion entry: display and jump data from the config, daily and lifetime limits, and the
 * show counts kept on this device. IconAdsBean restores the counts with setShowInfo and asks
 * canShow and fileExist before picking an entry. After a pick it calls addShow and saves
 * getShowDay, getDayShown and getUserTotal. fileExist and getDownloadFileName fix where a
 * downloaded image must be: in the slot directory, named by the MD5 of its URL.
 */
package com.weltaria.game.ads.icon;

import android.text.TextUtils;

import com.weltaria.common.utils.EncryptUtil;

import java.io.File;
import java.util.List;

/**
 * 一条自家推广：标题、推广码、ICON 与大图地址、跳转地址（deeplink 列表与网页），
 * 每日与总展示上限，以及本机已展示的次数。
 */
public class IconAdsBeanInfo {
    private String title;
    private String code;
    private String icon;
    private String pic;
    private String actUrl;
    private List<String> dpUrl;
    /**
     * Daily limit. canShow tests <= 0, so a negative value is unlimited just like 0.
     */
    private int day_count;
    /**
     * Lifetime limit on this device, with the same rule: 0 or less means unlimited.
     */
    private int total;
    private String adsKey;

    /** 已展示次数：当天（showDay 那天）与累计 */
    private String showDay = "";
    /**
     * dayShown only applies to showDay. On any other day, canShow treats it as 0.
     */
    private int dayShown;
    private int userTotal;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** 推广码，没有时为空 */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getActUrl() {
        return actUrl;
    }

    public void setActUrl(String actUrl) {
        this.actUrl = actUrl;
    }

    public List<String> getDpUrl() {
        return dpUrl;
    }

    public void setDpUrl(List<String> dpUrl) {
        this.dpUrl = dpUrl;
    }

    /** 每天最多展示次数，0 为不限 */
    public void setDay_count(int day_count) {
        this.day_count = day_count;
    }

    /** 最多展示总次数，0 为不限 */
    public void setTotal(int total) {
        this.total = total;
    }

    public void setAdsKey(String adsKey) {
        this.adsKey = adsKey;
    }

    /** 本机累计展示次数 */
    public int getUserTotal() {
        return userTotal;
    }

    void setShowInfo(String day, int dayShown, int userTotal) {
        this.showDay = day;
        this.dayShown = dayShown;
        this.userTotal = userTotal;
    }

    String getShowDay() {
        return showDay;
    }

    int getDayShown() {
        return dayShown;
    }

    /** day 这天是否还能展示：未到每日与总次数上限 */
    boolean canShow(String day) {
        // Example: with day_count 3, showDay set to yesterday and dayShown 3, shownToday is 0. The
        // entry can show again today unless userTotal has reached total.
        int shownToday = day.equals(showDay) ? dayShown : 0;
        return (day_count <= 0 || shownToday < day_count) && (total <= 0 || userTotal < total);
    }

    /** 记一次展示 */
    void addShow(String day) {
        // A new day restarts the daily count at 1, while the lifetime count keeps growing.
        dayShown = day.equals(showDay) ? dayShown + 1 : 1;
        showDay = day;
        userTotal++;
    }

    /** 地址对应的本地文件是否已下载 */
    public boolean fileExist(String dir, String url) {
        // Only a regular file counts, and a null or empty url is never ready. A sibling ending in
        // .tmp has a different name, so it never matches.
        return !TextUtils.isEmpty(url) && new File(getDownloadFileName(dir, url)).isFile();
    }

    /** 地址在 dir 下的本地文件（文件名为地址的 MD5） */
    public String getDownloadFileName(String dir, String url) {
        // The name is appended directly to dir, so dir must already end with a separator.
        // IconAdsBean builds it that way.
        return dir + EncryptUtil.getMD5String(url);
    }

    @Override
    public String toString() {
        return "{adsKey:" + adsKey + ", title:" + title + ", promo_code:" + code + ", icon:" + icon + ", pic:" + pic
                + ", day_count:" + day_count + ", total:" + total + ", shown:" + dayShown + "/" + userTotal
                + ", dpUrl:" + dpUrl + ", actUrl:" + actUrl + "}";
    }
}
