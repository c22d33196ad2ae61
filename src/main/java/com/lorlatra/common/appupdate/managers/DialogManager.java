/*
 * Decides whether an app update prompt should appear and, if so, builds and shows it on the
 * activity's UI thread. showDialogWithType picks the install prompt when the package is already
 * downloaded and the download prompt otherwise. Each path runs its own pre-check before posting to
 * the UI thread. One dialog at a time is enforced across managers through the static
 * UpdateBaseDialog.isShow flag, which isDialogShowing reads and both show paths set. When nothing
 * is shown, the dismiss listener is called at once so the caller can carry on, and dismissDialog
 * cancels the current dialog and drops the activity.
 */
package com.lorlatra.common.appupdate.managers;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lorlatra.common.appupdate.data.UPConstant;
import com.lorlatra.common.appupdate.data.UpdateApp;
import com.lorlatra.common.appupdate.dialogs.UpdateBaseDialog;
import com.lorlatra.common.appupdate.dialogs.UpdateNormalDlg;
import com.lorlatra.common.appupdate.dialogs.UpdateWithBannerDlg;
import com.lorlatra.common.appupdate.utils.UpdateCommonUtils;
import com.lorlatra.common.appupdate.utils.UpdateSpUtil;
import com.lorlatra.common.appupdate.utils.UpdateStatisticUtil;
import com.weltaria.common.utils.DBTLogger;

import java.lang.reflect.UndeclaredThrowableException;

public class DialogManager {
    private static final String TAG = "DBT-DoConfig-DialogManager";
    private UpdateBaseDialog mUpdateDialog;
    private Activity mActivity;
    private UpdateApp mUpdateApp;

    public DialogManager(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Returns true when the download prompt must be skipped, checked in this order: missing
     * activity or data, another dialog flagged as showing, the download service running, then, for
     * non-forced updates only, the silent-download, per-day, ignored-version, count and frequency
     * limits. A constraint value of 0 (forced, per the comment below) passes once the first three
     * checks pass.
     */
    private boolean checkDialogIsNoNeedToShow(UpdateApp updateApp) {
        if (null == mActivity || mActivity.isFinishing() || null == updateApp) {
            DBTLogger.LogE(TAG, "context 为空，或 当前界面正在结束");
            return true;
        }
        if (isDialogShowing()) {
            DBTLogger.LogE(TAG, "当前有弹窗正在展示");
            return true;
        }
        if (UpdateCommonUtils.checkDownloadServiceIsRunning()) {//如果当前正在下载 不应该展示弹窗
            DBTLogger.LogE(TAG, "当前正在下载，不展示弹窗");
            return true;
        }

        if (updateApp.isConstraint() != 0) {//0：强制升级 1：非强制升级
            int silentDownloadMaxCount = updateApp.getIsSilentDownload();
            int curDownloadErrorCount = UpdateSpUtil.getCurSilentDownloadCount();
            // While silent-download attempts remain, the prompt is held back; for example, a
            // maximum of 3 and a stored count of 1 gives 1 < 3, so it returns true, and once the
            // count reaches 3 the later checks decide. A maximum of 0 or less turns this check
            // off.
            if (silentDownloadMaxCount > 0 && curDownloadErrorCount < silentDownloadMaxCount) {
                DBTLogger.LogE(TAG, "当前静默非WiFi下载条件限制次数:" + silentDownloadMaxCount + ",当前次数:" + curDownloadErrorCount + ",不展示弹窗");
                return true;
            }
            if (UpdateSpUtil.todayIsNotNeedShow()) {
                DBTLogger.LogE(TAG, "今天不再展示");
                return true;
            }
            if (UpdateSpUtil.isNeedIgnoreCurVersion(updateApp.getNewVersion())) {//用户选择忽略该版本
                DBTLogger.LogE(TAG, "用户选择忽略该版本");
                return true;
            }

            if (UpdateSpUtil.isDisplayCountLimit(updateApp.getShowCountLimit())) {
                DBTLogger.LogE(TAG, "非强制更新时生效，次数限制 或者 频率限制");
                return true;
            }
            if(UpdateSpUtil.isDisplayFrequencyLimit(updateApp.getShowFrequencyLimit())){
                DBTLogger.LogE(TAG, "非强制更新时生效，次数限制 或者 频率限制");
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Shows the download prompt on the UI thread. If the pre-checks fail, nothing is shown and the
     * listener is called at once, as in showInstallDialog.
     */
    public void showDialog(final UpdateApp updateApp, @Nullable final UpdateBaseDialog.OnUpdateDismissListener listener) {
        // Stored before the check so that the runnable posted below reads the same object that was
        // checked.
        mUpdateApp = updateApp;
        if (checkDialogIsNoNeedToShow(mUpdateApp)) {
            if (listener != null)
                listener.onUpdateDismiss();
            return;
        }

        // Creating and showing the dialog goes through runOnUiThread, so callers may invoke this
        // from any thread; the pre-check above runs on the caller's thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putSerializable(UPConstant.INTENT_KEY, mUpdateApp);
                // Function key 0 marks the download prompt, while showInstallDialog puts 1 under
                // the same key.
                bundle.putInt(UPConstant.FUNCTION_KEY, 0);
                // A store update (getUpdateStore equal to 1) or alert type 1 gets the plain
                // dialog, and every other alert type gets the banner dialog.
                if (1 == mUpdateApp.getUpdateStore()) {
                    DBTLogger.LogI(TAG, "UPDATE_FROM_STORE");
                    mUpdateDialog = new UpdateNormalDlg(mActivity, mUpdateApp);
                } else if (mUpdateApp.getAlertType() == 1) {
                    DBTLogger.LogI(TAG, "ALERT_TYPE_NO_PIC");
                    mUpdateDialog = new UpdateNormalDlg(mActivity, mUpdateApp);
                } else {
                    DBTLogger.LogI(TAG, "ALERT_TYPE_WITH_PIC");
                    mUpdateDialog = new UpdateWithBannerDlg(mActivity, mUpdateApp);
                }
                mUpdateDialog.setUpdateDismissListener(listener);
                boolean isForeground = UpdateCommonUtils.isForeground(mActivity.getClass().getName());
                DBTLogger.LogI(TAG, "showDialog .dialog.isShow.>" + UpdateBaseDialog.isShow + "<.foreground.>" + isForeground);
                // The static isShow flag guards against two update dialogs at once across
                // managers. If the activity is not in the foreground, the flag is reset to false,
                // the dialog is never shown and the listener is called at once.
                if (isForeground && !UpdateBaseDialog.isShow) {
                    DBTLogger.LogI(TAG, "升级弹窗展示~");
                    mUpdateDialog.setThemeBundle(bundle).showAlert();
                    UpdateStatisticUtil.reportDialogShow();
                    UpdateBaseDialog.isShow = true;
                    // Only non-forced updates add to the display count that UpdateSpUtil keeps,
                    // passing the configured count limit along.
                    if (mUpdateApp.isConstraint() != 0) {//非强制更新
                        /* 更新展示次数 */
                        UpdateSpUtil.increaseTodayDisplayCount(mUpdateApp.getShowCountLimit());
                    }
                } else {
                    UpdateBaseDialog.isShow = false;
                    if (listener != null)
                        listener.onUpdateDismiss();
                }
            }
        });
    }

    /**
     * Shows the install prompt, always the plain dialog with function key 1, for a package already
     * on disk. The listener is called without a null check on both the skip path and the not-shown
     * path, so a non-null listener is required.
     */
    public void showInstallDialog(final UpdateApp updateApp, final UpdateBaseDialog.OnUpdateDismissListener listener) {
        mUpdateApp = updateApp;
        if (checkInstallDialogIsNoNeedToShow(mUpdateApp)) {
            listener.onUpdateDismiss();
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putSerializable(UPConstant.INTENT_KEY, mUpdateApp);
                bundle.putInt(UPConstant.FUNCTION_KEY, 1);
                mUpdateDialog = new UpdateNormalDlg(mActivity, mUpdateApp);
                mUpdateDialog.setUpdateDismissListener(listener);
                boolean isForeground = UpdateCommonUtils.isForeground(mActivity.getClass().getName());
                DBTLogger.LogI(TAG, "showInstallDialog dialog.isShow.>" + UpdateBaseDialog.isShow + "<.foreground.>" + isForeground);
                if (isForeground && !UpdateBaseDialog.isShow) {
                    DBTLogger.LogI(TAG, "安装弹窗展示~");
                    mUpdateDialog.setThemeBundle(bundle).showAlert();
                    UpdateStatisticUtil.reportInstallDialogShow();
                    UpdateBaseDialog.isShow = true;
                } else {
                    // isShow is left to the dialog that may be showing; the listener is called at once.
                    listener.onUpdateDismiss();
                }
            }
        });

    }

    /**
     * A forced update returns false before the showing-dialog and today checks, so it passes here
     * even while isShow is true. The UI-thread step still refuses to show while isShow is set and
     * calls the listener instead.
     */
    private boolean checkInstallDialogIsNoNeedToShow(UpdateApp updateApp) {
        if (null == mActivity || mActivity.isFinishing() || null == mUpdateApp) {
            DBTLogger.LogE(TAG, "context 为空，或 当前界面正在结束");
            return true;
        }
        if (updateApp.isConstraint() == 0) {//0：强制升级 1：非强制升级
            DBTLogger.LogE(TAG, "强制升级必须展示");
            return false;
        }
        if (isDialogShowing()) {
            DBTLogger.LogE(TAG, "当前有弹窗正在展示");
            return true;
        }

        if (UpdateSpUtil.todayIsNotNeedShow()) {
            DBTLogger.LogE(TAG, "安装弹窗今天不展示");
            return true;
        }
        return false;
    }

    /**
     * Only UndeclaredThrowableException is caught and printed; any other runtime exception from
     * the download check or the show paths reaches the caller.
     */
    public void showDialogWithType(UpdateApp updateApp, UpdateBaseDialog.OnUpdateDismissListener listener) {
        try {
            if (UpdateCommonUtils.appIsDownloaded(updateApp)) {
                showInstallDialog(updateApp, listener);
            } else {
                showDialog(updateApp, listener);
            }
        } catch (UndeclaredThrowableException e) {
            e.printStackTrace();
        }
    }

    /**
     * mActivity becomes null here, so later show calls fail the first pre-check and only notify
     * the listener; the static isShow flag is not changed by this method.
     */
    public void dismissDialog() {
        if (null != mUpdateDialog) {
            mUpdateDialog.cancel();
            mUpdateDialog = null;
            DBTLogger.LogI(TAG, " mUpdateDialog dismiss ");
        } else {
            DBTLogger.LogI(TAG, "mUpdateDialog is null ");
        }
        mActivity = null;
    }

    /**
     * Reads the static flag, so it reports any update dialog flagged as showing, not only one
     * created by this manager.
     */
    public boolean isDialogShowing() {
        return UpdateBaseDialog.isShow;
    }
}
