/*
 * Keeps the icon-ad configuration for every ad position. A JSON string is parsed into one
 * IconAdsBean per top-level key. Each position's version is compared with the one saved in shared
 * preferences, and icon and picture files not yet in the cache directory are queued for download.
 * initSDK adopts the first config; checkConfigModify later compares a new config string with the
 * stored one and replaces the list when they differ. canLoadAds and getShowAds then read the
 * current list by position key, and adsConfig and iconAdslist are replaced together so the two
 * stay in step.
 */
package com.weltaria.game.ads.icon;

import android.content.Context;
import android.text.TextUtils;

import com.weltaria.common.UserApp;
import com.weltaria.game.GameActHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IconAdsHelper {
    private Context ctx;
    /**
     * One entry per position key of adsConfig; it is replaced or cleared as a whole, never merged,
     * when a new config is adopted.
     */
    private List<IconAdsBean> iconAdslist;
    /**
     * Prefix of the shared-preference keys holding each position's last seen version, so position
     * "home" is stored under "dbt_icon_ads_home".
     */
    public static final String SP_KEY_LOCAL_PARAMS = "dbt_icon_ads";
    /**
     * Cache directory path; each position's files live under rootPath + adsKey.
     */
    private String rootPath;

    /**
     * Last config string adopted; null or empty means no ads are configured.
     */
    private String adsConfig;

    public IconAdsHelper(Context context) {
        this.ctx = context;
        iconAdslist = new ArrayList<IconAdsBean>();
        rootPath = GameActHelper.getExternalCacheDirPathStatic();
    }

    public void  initSDK(String config){
        this.adsConfig = config;
        iconAdslist = parseOnlineParmas(config);
        // An empty key matches no position, so the result is ignored here. The call still records
        // new versions and clears stale files before the download below checks which files are
        // missing.
        checkUpdate("", iconAdslist);
        downloadAdsData();
    }

    /*****
     * 检查在线参数变化
     * @return  true在线参数发生改变,  false在线参数不是改变
     */
    public boolean checkConfigModify(String newConfig, String targetAdsKey) {
        // Both empty: nothing to show and nothing to change.
        if (TextUtils.isEmpty(newConfig) && TextUtils.isEmpty(adsConfig)) {
            log(targetAdsKey, "checkConfig-参数为空，不展示");
            return false;
        }

        // Identical strings skip parsing, version checks and downloads entirely.
        if (!TextUtils.isEmpty(newConfig) && !TextUtils.isEmpty(adsConfig) && newConfig.equals(adsConfig)) {
            log(targetAdsKey, "checkConfig-参数不变,不需要更新");
            return false;
        }

        // The online config was removed: ads are switched off by dropping both the string and the
        // list, and true tells the caller to refresh.
        if (!TextUtils.isEmpty(adsConfig) && TextUtils.isEmpty(newConfig)) {
            adsConfig = null;
            iconAdslist.clear();
            log(targetAdsKey, "checkConfig-本地参不为空，在线配置参数为空,关闭广告");
            return true;
        }

        // First config after an empty one: same steps as initSDK, reported as a change whatever
        // the versions are.
        if (TextUtils.isEmpty(adsConfig) && !TextUtils.isEmpty(newConfig)) {
            adsConfig = newConfig;
            iconAdslist = parseOnlineParmas(adsConfig);
            checkUpdate(targetAdsKey, iconAdslist);
            downloadAdsData();
            log(targetAdsKey, "checkConfig-本地参数为空，在线配置参数不为空,打开广告");
            return true;
        }

        // Both configs are non-empty and differ here. The new list is adopted and its missing
        // files downloaded, whichever positions' versions went up; true only when the target
        // position's version went up.
        List<IconAdsBean> tmp;
        tmp = parseOnlineParmas(newConfig);
        boolean updated = checkUpdate(targetAdsKey, tmp);
        adsConfig = newConfig;
        iconAdslist = tmp;
        downloadAdsData();
        if (updated) {
            log(targetAdsKey, "checkConfig-版本号有更新。");
            return true;
        }
        return false;
    }


    /**
     * Returns one IconAdsBean per top-level key, in the order the key iterator gives; a null or
     * empty string yields an empty list. A missing list or dpUrl array, or a non-object value,
     * throws and ends parsing: positions added before that stay in the result, later ones are
     * lost.
     */
    private List<IconAdsBean> parseOnlineParmas(String params) {

        log("", "开始解析配置");

        List<IconAdsBean> tmp = new ArrayList<IconAdsBean>();

        if (params == null || params.length() == 0)
            return tmp;

        try {
            JSONObject root = new JSONObject(params);
            Iterator<String> it = root.keys();
            for (; it.hasNext(); ) {
                String key = it.next();

                JSONObject node = root.getJSONObject(key);
                // Missing version, daily count and interval default to 0; with version 0
                // checkUpdate never sees an increase, because the stored default is also 0.
                int version = node.has(KEY_VERSION) ? node.getInt(KEY_VERSION) : 0;
                int day_count = node.has(KEY_COUNT) ? node.getInt(KEY_COUNT) : 0;
                int show_interval = node.has(KEY_INTERVAL) ? node.getInt(KEY_INTERVAL) : 0;
                List<IconAdsBeanInfo> list = new ArrayList<IconAdsBeanInfo>();
                JSONArray array = node.getJSONArray(KEY_LIST);

                String ll = key+"位置，广告列表";
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject objItem = array.getJSONObject(i);
                        IconAdsBeanInfo bean = new IconAdsBeanInfo();

                        if(objItem.has(KEY_TITLE))
                            bean.setTitle(objItem.getString(KEY_TITLE));
                        if(objItem.has(KEY_CODE))
                            bean.setCode(objItem.getString(KEY_CODE));
                        if(objItem.has(KEY_ICON))
                            bean.setIcon(objItem.getString(KEY_ICON));
                        if(objItem.has(KEY_PIC))
                            bean.setPic(objItem.getString(KEY_PIC));

                        // day_count is set per position but copied into every ad of that position.
                        bean.setDay_count(day_count);

                        if(objItem.has(KEY_TOTAL))
                            bean.setTotal(objItem.getInt(KEY_TOTAL));

                        List<String> tmp_dp_list = new ArrayList<String>();
                        JSONArray dpUrlArray = objItem.getJSONArray(KEY_DPURL);
                        if (dpUrlArray != null && dpUrlArray.length() > 0) {
                            for (int j = 0; j < dpUrlArray.length(); j++) {
                                tmp_dp_list.add(dpUrlArray.getString(j));
                            }
                        }
                        bean.setDpUrl(tmp_dp_list);

                        if(objItem.has(KEY_ACTURL))
                            bean.setActUrl(objItem.getString(KEY_ACTURL));

                        bean.setAdsKey(key);
                        list.add(bean);

                        ll+=","+bean.toString();
                    }
                }

                // The position is added even when its list is empty; canLoadAds then reports false
                // for it.
                tmp.add(new IconAdsBean(key, version, show_interval, list));

                log("", ll);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return tmp;
    }

    /****
     * 检查版本号
     * 如果版本号发生改变，则返回true
     */
    private boolean checkUpdate(String currentKey, List<IconAdsBean> tmp) {
        // Returns true only when the position named currentKey has a higher online version than
        // the stored one. For every position with a higher version, the new version is saved and
        // its cached files are removed so downloadAdsData fetches them again. Example: stored 2,
        // online 3 saves 3 and clears the folder; online 2 or 1 changes nothing.
        if (tmp == null || tmp.size() <= 0)
            return false;

        boolean isCurrentUpdate = false;
        for(IconAdsBean bean:tmp) {
            // Show info is loaded for every position, whether or not its version changed.
            bean.loadAdsShowInfo(ctx);

            int spVersion = com.weltaria.common.UserApp.curApp().getSharePrefParamIntValue(SP_KEY_LOCAL_PARAMS+"_"+bean.adsKey,0);
            log(bean.adsKey, "本地版本号：" + spVersion + ",在线版本号：" + bean.verion);
            if (spVersion < bean.verion) {
                com.weltaria.common.UserApp.curApp().setSharePrefParamIntValue(SP_KEY_LOCAL_PARAMS+"_"+bean.adsKey, bean.verion);
                File adsFiles = new File(rootPath + bean.adsKey);
                // delDir removes files only; the emptied folders remain.
                delDir(adsFiles);

                if (currentKey.equals(bean.adsKey)) {
                    isCurrentUpdate = true;
                }
            }
        }

        return isCurrentUpdate;
    }

    /****
     * 下载数据
     */
    private void downloadAdsData() {
        // Each entry is {local file name, remote URL}; everything missing across all positions is
        // sent in one batch.
        List<String[]> mList = new ArrayList<String[]>();

        for (IconAdsBean mIconAdsBean: iconAdslist) {
            List<IconAdsBeanInfo> mIconAdsBeanInfoList = mIconAdsBean.adsList;
            if (mIconAdsBeanInfoList != null && mIconAdsBeanInfoList.size() > 0) {
                for (IconAdsBeanInfo mIconAdsBeanInfo: mIconAdsBeanInfoList) {
                    try {
                        String path = rootPath + mIconAdsBean.adsKey + File.separator;

                        // A file already present under rootPath/adsKey/ is not queued, so repeated
                        // calls only fetch what a version bump deleted or what is not yet on disk.
                        if (!TextUtils.isEmpty(mIconAdsBeanInfo.getIcon()) && !mIconAdsBeanInfo.fileExist(path, mIconAdsBeanInfo.getIcon()))
                            mList.add(new String[] {mIconAdsBeanInfo.getDownloadFileName(path, mIconAdsBeanInfo.getIcon()), mIconAdsBeanInfo.getIcon()});

                        if (!TextUtils.isEmpty(mIconAdsBeanInfo.getPic()) && !mIconAdsBeanInfo.fileExist(path, mIconAdsBeanInfo.getPic()))
                            mList.add(new String[] {mIconAdsBeanInfo.getDownloadFileName(path, mIconAdsBeanInfo.getPic()), mIconAdsBeanInfo.getPic()});

                    }catch (Exception mE){
                        // A failure on one ad is logged and the remaining ads are still checked.
                        mE.printStackTrace();
                    }
                }
            }
        }
        // No download request is started when nothing is missing.
        if (mList.size() > 0) {
            new AnsyRequestIconAds(ctx).startDownload(mList);
        }
    }

    /**
     * 调用此方法输入所要删除的文件夹的文件路径
     */
    private void delDir(File f) {
        if (f == null || !f.exists())
            return;

        if (f.isFile()) {
            f.delete();
            return;
        }

        File[] files = f.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                delDir(file);
            } else {
                file.delete();
            }
        }
    }

    /*****
     * 本地是否有参数配置
     * @param adskey 广告位
     */
    public boolean canLoadAds(String adskey) {

        // True when some position with this key has at least one ad; a matching position with an
        // empty list does not stop the search.
        if (iconAdslist == null || iconAdslist.size() == 0)
            return false;

        for(IconAdsBean bean:iconAdslist) {
            if (adskey.equals(bean.adsKey)) {
                if (bean.adsList != null && bean.adsList.size() > 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /****
     * 根据当前位置返回广告位信息
     * @return 可用的广告位信息
     */
    public IconAdsBeanInfo getShowAds(String adsKey, int currentAdsIndex) {

        // Delegates to the first position matching adsKey, and IconAdsBean.getShowAds decides
        // which ad currentAdsIndex selects; null when no position matches.
        if (iconAdslist == null || iconAdslist.size() == 0)
            return null;

        for(IconAdsBean bean:iconAdslist) {
            if (adsKey.equals(bean.adsKey)) {
                return bean.getShowAds(currentAdsIndex);
            }
        }

        return null;
    }


    private final static void log(String key, String s) {
        // With an empty key the message is logged bare, otherwise it is prefixed with the
        // position.
        if (TextUtils.isEmpty(key))
            UserApp.LogD(IconAdsView.TAG, key + s);
        else
            UserApp.LogD(IconAdsView.TAG, key+"位置, " + s);
    }


    /**
     * JSON field names read by parseOnlineParmas: the first four belong to a position object, the
     * rest to each ad in its list.
     */
    private static final String KEY_VERSION = "verion";
    private static final String KEY_COUNT = "day_count";
    private static final String KEY_INTERVAL = "show_interval";
    private static final String KEY_LIST = "list";
    private static final String KEY_TITLE = "title";
    private static final String KEY_CODE = "promo_code";
    private static final String KEY_ICON = "icon";
    private static final String KEY_PIC = "pic";
    private static final String KEY_TOTAL = "total";
    private static final String KEY_DPURL = "dpUrl";
    private static final String KEY_ACTURL = "actUrl";
}
