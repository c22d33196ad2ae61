/*
 * Fetches the app-update strategy from a server and decides whether to offer an update, start a
 * download, or do nothing, reporting the decision to an OnUpdateCheckListener. The constructor
 * builds the encoded request parameters, picks a download directory and restores the strategy
 * stored earlier through UpdateSpUtil. checkHaveNewUpdate sends a GET and races it against a 1200
 * ms timer; the shared hasFinished flag lets only the first response, error or timeout go on. A
 * decrypted response is parsed and may replace the stored strategy; otherwise the stored one is
 * judged as it is. checkIsNeedToDownload applies the rules, and downloads start through
 * OnConfigLoadListener.onStartDownload.
 */
package com.lorlatra.common.appupdate.managers;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.lorlatra.common.appupdate.data.UpdateApp;
import com.lorlatra.common.appupdate.data.UpdateAppBean;
import com.lorlatra.common.appupdate.listener.HttpManager;
import com.lorlatra.common.appupdate.utils.UpdateAppHttpUtil;
import com.lorlatra.common.appupdate.utils.UpdateCommonUtils;
import com.lorlatra.common.appupdate.utils.UpdateSpUtil;
import com.google.gson.Gson;
import com.weltaria.common.ConstantReader;
import com.weltaria.common.UserAppEnv;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.AppLuncherDayUtil;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.TypeUtil;
import com.weltaria.common.utils.UnionIdUtils;
import com.weltaria.common.utils.VersionUtils;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {
    private static final double API_VERSION = 1.0d;
    private static final String PLATFORM = "1";
    private static final String TAG = "DBT-DoConfig-ConfigManager";
    /**
     * Current strategy; null means there is no update config. It is replaced when the server sends
     * a new strategy ID and cleared when the server reports no update.
     */
    private UpdateApp mUpdateApp;

    private void log(String msg) {
        DBTLogger.LogI(TAG, msg);
    }

    private final HttpManager mHttpManager;
    private final OnConfigLoadListener mcl;
    /**
     * Field initializers run before the constructor body, so loadCurrentParams and loadStoragePath
     * can already use this context.
     */
    private final Context mContext = UserAppHelper.curApp();
    private final Map<String, String> mMap;
    private final String mPath;
    private String mResult;
    private UpdateModel.OnUpdateCheckListener mUpdateListener;
    /**
     * Set by whichever of the response, error or timer callbacks runs first; the other two then
     * return without acting.
     */
    private boolean hasFinished = false;

    public interface OnConfigLoadListener {
        void onStartDownload(UpdateApp app);
    }

    public UpdateApp getCurUpdateApp() {
        return this.mUpdateApp;
    }

    /**
     * mHttpManager is assigned before the restored strategy gets it attached, and the restored
     * strategy may be null on a first run.
     */
    public ConfigManager(OnConfigLoadListener cl) {
        MMKV.initialize(this.mContext);
        this.mcl = cl;
        this.mHttpManager = new UpdateAppHttpUtil();
        this.mMap = loadCurrentParams();
        this.mPath = loadStoragePath();
        this.mUpdateApp = UpdateSpUtil.getUserAppJsonBean();
        if (this.mUpdateApp != null) {
            this.mUpdateApp.setHttpManager(this.mHttpManager);
        }
    }

    public void checkHaveNewUpdate(UpdateModel.OnUpdateCheckListener listener) {
        log("开始检查更新~");
        // Reset on every check so this check's three callbacks can run again.
        hasFinished = false;
        this.mUpdateListener = listener;
        // Requests carry only the single ENCODE_DATA entry built at construction, so the query
        // reflects the version and channel at that time.
        // The host constant UpdateStrategyHost, when the host app sets it, replaces the strategy server.
        String host = ConstantReader.getAdsContantValueString("UpdateStrategyHost", "https://update-config.example:8445");
        this.mHttpManager.asyncGet(host + "/RemoteConfig/appUpgrade/getStrategyInfo", this.mMap, new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                log("onResponse...>");
                if (hasFinished) {
                    log("已经执行过回调，本次不再执行");
                    return;
                }
                hasFinished = true;
                if (result != null) {
                    // A body that fails to decrypt to a non-empty string is handled like an
                    // error: the stored strategy answers.
                    String newResult = AESCrypt.decrypt(result, "AES_KEY_16_BYTES", null);
                    if (!TextUtils.isEmpty(newResult)) {
                        ConfigManager.this.mResult = newResult;
                        log("response..>"+ConfigManager.this.mResult);
                        ConfigManager.this.parseCurData();
                        return;
                    }
                }
                // A null body also ends here; passing true means checkIsNeedToDownload will not
                // try a silent download.
                ConfigManager.this.checkIsNeedToDownload(true);
            }

            @Override
            public void onError(String error) {
                log( "onError");
                if (hasFinished) {
                    log("已经执行过回调，本次不再执行");
                    return;
                }
                hasFinished = true;
                log(error);
                ConfigManager.this.checkIsNeedToDownload(true);
            }
        });
        // Fall back to the locally stored config if the server has not answered in time
        new Handler().postDelayed(new Runnable()  {
            @Override
            public void run() {
                log( "postDelayed");
                if (hasFinished) {
                    log("已经执行过回调，本次不再执行");
                    return;
                }
                hasFinished = true;
                checkIsNeedToDownload(true);
            }
        }, 1200L);
    }

    /**
     * Does nothing when no listener has been set; true is reported when the package is already
     * downloaded or when the update should be shown to the user.
     */
    private void setUpdateStateCallback(boolean state) {
        if (this.mUpdateListener != null) {
            log( "setUpdateStateCallback..>" + state);
            this.mUpdateListener.onCheckUpdateState(state);
        }
    }

    /**
     * Returns a fresh empty UpdateAppBean unless the body parses with code 0 and a data object, so
     * the caller always gets an object. Because optInt yields 0 for a missing code, {"data":{...}}
     * is also parsed, while {"code":1} or a body without data gives the empty bean.
     */
    private UpdateApp parseJsonToUpdateApp(String resultJson) {
        UpdateApp updateApp = new UpdateAppBean();
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            if (jsonObject.optInt("code") == 0) {
                JSONObject userInfoObject = jsonObject.getJSONObject("data");
                if (userInfoObject != null) {
                    updateApp = new Gson().fromJson(userInfoObject.toString(), UpdateAppBean.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DBTLogger.LogE("DBT-DoConfig", "parseJson....Error>" + e.getMessage());
        }
        return updateApp;
    }

    private void parseCurData() {
        try {
            UpdateApp updateApp = parseJsonToUpdateApp(mResult);
            // Clearing mUpdateApp and the saved data means fallback checks in this instance then
            // report false.
            if (!updateApp.isUpdate() && this.mContext != null) {
                log("没有新版本");
                setUpdateStateCallback(false);
                this.mUpdateApp = null;
                UpdateSpUtil.resetAllData();
                return;
            }
            // A differing strategy ID counts as a new strategy; the same ID keeps the existing
            // object, so its stored state is not overwritten. The target path is set before saving
            // so the persisted copy carries it.
            if (mUpdateApp == null || !this.mUpdateApp.getStrategyID().equals(updateApp.getStrategyID())) {
                mUpdateApp = updateApp;
                this.mUpdateApp.setTargetPath(this.mPath);
                UpdateSpUtil.saveUpdateAppJsonBean(this.mUpdateApp);
                this.mUpdateApp.setHttpManager(this.mHttpManager);
                UpdateSpUtil.saveAppOldVersion();
                // A non-zero constraint resets the stored show count; zero clears the Wi-Fi
                // download flag, which later sends checkIsNeedToDownload to the dialog branch
                // instead of the Wi-Fi auto-download.
                if (updateApp.isConstraint() != 0) {
                    log("策略有变，重置本地记录次数");
                    UpdateSpUtil.resetUpdateShowCount();
                } else {
                    UpdateSpUtil.saveIsWhenWifiToDownload(false);
                }
            }
            // false here means a fresh server answer, which allows the silent-download path.
            checkIsNeedToDownload(false);
        } catch (Exception e) {
            e.printStackTrace();
            log(String.format("解析自定义更新配置消息出错[%s]", e.getMessage()));
            setUpdateStateCallback(false);
        }
    }

    /**
     * Exact string match of the installed version name against the server's new version, so "1.2"
     * and "1.2.0" count as different.
     */
    private boolean haveUpdateSuccess(Context context, String serverVersion) {
        return VersionUtils.getInstance().getVersionName(context).equals(serverVersion);
    }

    /**
     * The checks run in order and the first match decides: no strategy, already updated, package
     * already downloaded, then the dialog branch, else the Wi-Fi auto-download. For example, with
     * constraint 0, no package on disk and the Wi-Fi flag unset, true is reported; with constraint
     * 1, silent download 1 and store 0 after a server answer, a silent download is tried and false
     * is reported.
     */
    private void checkIsNeedToDownload(boolean checkUpdateErrVerify) {
        if (this.mUpdateApp == null) {
            setUpdateStateCallback(false);
            log("本地无升级配置");
        } else if (haveUpdateSuccess(this.mContext, this.mUpdateApp.getNewVersion())) {
            log("已经升级完成，不需要下载~");
            setUpdateStateCallback(false);
        } else if (UpdateCommonUtils.appIsDownloaded(this.mUpdateApp)) {
            log("安装包已经下载完成，不需要下载~");
            setUpdateStateCallback(true);
        } else if (!UpdateSpUtil.getIsWhenWifiToDownload() || !UpdateCommonUtils.isWifi()) {


            boolean needShowUpdateDialog = this.mUpdateApp.isConstraint() == 0;

            // On a fallback (timeout, error or unreadable body) the answer depends only on the
            // constraint: 0 reports true and anything else reports false.
            if (checkUpdateErrVerify) {
                setUpdateStateCallback(needShowUpdateDialog);
            } else if (needShowUpdateDialog || this.mUpdateApp.getIsSilentDownload() <= 0 || this.mUpdateApp.getUpdateStore() == 1) {
                setUpdateStateCallback(true);
            } else {
                checkSilentDownload();
                setUpdateStateCallback(false);
            }
        } else {
            setUpdateStateCallback(false);
            log("进入wifi环境下执行下载");
            // Skips starting another download while the download service is already running.
            if (!UpdateCommonUtils.checkDownloadServiceIsRunning()) {
                this.mcl.onStartDownload(this.mUpdateApp);
            }
        }
    }

    /**
     * When Wi-Fi is required but absent, nothing downloads; a stored count goes up by one per
     * check and is capped at the control's silent_download value. For example, with
     * silent_download 3, a count of 2 becomes 3, and a count of 3 stays 3. In any other case the
     * download starts at once.
     */
    private void checkSilentDownload() {
        log("检查静默下载~");
        if (this.mUpdateApp.isOnlyWifi() && !UpdateCommonUtils.isWifi()) {
            log("要求是wifi下，且当前不是wifi环境，记录次数，超过次数显示非静默弹窗");
            UpdateAppBean updateAppBean = (UpdateAppBean) this.mUpdateApp;
            if (!(updateAppBean == null || updateAppBean.getControl() == null)) {
                int silentDownload = updateAppBean.getControl().isSilent_download();
                int currentCount = UpdateSpUtil.getCurSilentDownloadCount();
                log( "静默非WiFi条件次数：currentCount..>" + currentCount + "<..silent_download.>" + silentDownload);
                if (currentCount < silentDownload) {
                    UpdateSpUtil.saveCurSilentDownloadCount(currentCount + 1);
                }
            }
        } else {
            log("直接进行静默下载");
            this.mcl.onStartDownload(this.mUpdateApp);
        }
    }

    /**
     * Builds a JSON object of ids, package, version, API version 1.0, channel, first play time,
     * test mode (1 when logging is on) and platform "1", then encodes it into the single
     * ENCODE_DATA parameter. On JSONException the map stays empty and requests go out without
     * parameters.
     */
    private HashMap<String, String> loadCurrentParams() {
        JSONObject jsonObject = new JSONObject();
        HashMap<String, String> map = new HashMap();
        try {
            String dbtId = UnionIdUtils.getInstance().getUmengAppKey();
            String currentVersion = VersionUtils.getInstance().getVersionName(this.mContext);
            String packageName = CommonUtil.getAppPkgName(this.mContext);
            String chnl = ChannelUtil.instance().getUmengChannel();
            jsonObject.put("dbtId", dbtId);
            jsonObject.put("pkg", packageName);
            jsonObject.put("currentVersion", currentVersion);
            jsonObject.put("apiVersion", API_VERSION);
            jsonObject.put("chnl", chnl);
            jsonObject.put("firstPlayTime", AppLuncherDayUtil.getFirstPlayTime(this.mContext));
            jsonObject.put("isTestMode", DBTLogger.isShowLog() ? 1 : 0);
            jsonObject.put("platform", PLATFORM);
            String formattedJson = jsonObject.toString();
            log("initParams json: " + formattedJson);
            map = getHttpHeardToJson(formattedJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    private HashMap<String, String> getHttpHeardToJson(String jsonInfo) {
        HashMap<String, String> headMap = new HashMap();
        // The JSON is passed to the app environment's jniCall with "3", and the result is turned
        // into a string by TypeUtil.ObjectToString to become the parameter value.
        String result = TypeUtil.ObjectToString(UserAppEnv.getAppEnv().jniCall("3", jsonInfo));
        log("getHttpHeardToJson: " + result);
        headMap.put("ENCODE_DATA", result);
        return headMap;
    }

    /**
     * Uses the external cache directory when storage is "mounted" and that directory exists;
     * otherwise it falls back to the internal cache directory.
     */
    private String loadStoragePath() {
        String downloadPath = "";
        if (Environment.getExternalStorageState().equals("mounted") && this.mContext.getExternalCacheDir() != null) {
            downloadPath = this.mContext.getExternalCacheDir().getAbsolutePath();
        }
        if (TextUtils.isEmpty(downloadPath)) {
            downloadPath = this.mContext.getCacheDir().getAbsolutePath();
        }
        return downloadPath;
    }
}
