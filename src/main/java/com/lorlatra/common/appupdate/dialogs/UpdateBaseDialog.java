/*
 * Base for update dialogs built on an UpdateAppBean. Subclasses find their views in initView while
 * BaseAlert builds the content, then fill them in initData once the constructor has the data. The
 * main action goes through checkInstallOrDownloadApp, which installs a package that is already
 * downloaded or otherwise starts the download. Every close path clears the static isShow flag, and
 * the OnUpdateDismissListener hears of the close unless shouldIgnore is set.
 */
package com.lorlatra.common.appupdate.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.lorlatra.common.appupdate.R;
import com.lorlatra.common.appupdate.data.UPConstant;
import com.lorlatra.common.appupdate.data.UpdateApp;
import com.lorlatra.common.appupdate.data.UpdateAppBean;
import com.lorlatra.common.appupdate.managers.UpdateModel;
import com.lorlatra.common.appupdate.utils.UpdateCommonUtils;
import com.lorlatra.common.appupdate.utils.UpdateStatisticUtil;
import com.weltaria.common.utils.ToastUtils;

public abstract class UpdateBaseDialog extends BaseAlert implements View.OnClickListener {

    protected OnUpdateDismissListener mSplashListener;
    /**
     * Shadows BaseAlert.mUpdateApp and is assigned only after super returns, so it is still null
     * while the BaseAlert constructor calls the cancel hooks.
     */
    protected UpdateAppBean mUpdateApp;
    protected boolean curStateIsDownload = false;
    protected boolean shouldIgnore = false;
    public static boolean isShow = false;

    public UpdateBaseDialog(Activity context, UpdateApp updateApp) {
        super(context, updateApp);
        mUpdateApp = (UpdateAppBean) updateApp;
        // initData must come after super, because the views it fills are found during super's
        // inflation. notifyAlertStateChange then applies the cancel rules again, since during
        // construction they saw a null mUpdateApp and returned true.
        initData();
        notifyAlertStateChange();
        setOnItemClick(new ItemClickListener() {
            @Override
            public boolean itemClick(int viewId, int styleId) {
                // Returning false means bindingClickWithView never closes the dialog; subclasses
                // close it themselves in onClick.
                return false;
            }

            @Override
            public void viewDismiss() {
                isShow = false;
                if(mSplashListener != null && !shouldIgnore) {
                    mSplashListener.onUpdateDismiss();
                }
            };

        });
    }

    public UpdateBaseDialog setThemeBundle(Bundle bundle) {
        initTheme(bundle);
        return this;
    }

    protected void initTheme(Bundle bundle) {

    }


    @Override
    protected void onCreatingContentView(View view) {
        super.onCreatingContentView(view);
        initView(view);
    }

    protected abstract void initData();

    protected abstract void initView(View view);

    /**
     * When update data is present, neither a back press nor an outside touch can close the dialog;
     * only a null app keeps both enabled.
     */
    private boolean canBeCancel() {
        return mUpdateApp == null;
    }

    @Override
    protected boolean allowBackPress() {
        return canBeCancel();
    }

    @Override
    protected boolean clickBackgroundDismiss() {
        return canBeCancel();
    }

    void bindClickWithViews(View... buttons) {
        for (View b : buttons) {
            b.setOnClickListener(this);
        }
    }

    void checkInstallOrDownloadApp(boolean isClickRight) {
        if (UpdateCommonUtils.appIsDownloaded(mUpdateApp)) {
            doInstallApk(isClickRight);
        } else {
            doDownloadApk(isClickRight);
        }
    }

    public void doInstallApk(boolean isClickRight){
        // The installer is launched on the downloaded file first; for a forced update
        // (isConstraint() of 0), the dialog then stays open.
        UpdateCommonUtils.installApp(UpdateCommonUtils.getAppFile(mUpdateApp));
        if(isClickRight) {
            UpdateStatisticUtil.reportClickInstall();
        }
        // 非强制更新时关闭弹框并清理数据
        if (mUpdateApp.isConstraint() != UPConstant.FORCE_UPDATE) {
            dismiss();
            UpdateModel.getInstance().clearAllData();
        }
    }

    public void doDownloadApk(boolean isClickRight){
        // Without a network it only shows a toast and returns, so the download, the statistic and
        // onForceDownloadClick all do not happen.
        if (!UpdateCommonUtils.isNetConnected()) {
            ToastUtils.getInstances().showToast(mContext.get().getString(R.string.please_check_network));
            return;
        }
        UpdateModel.getInstance().startDownload();
        if(isClickRight) {
            UpdateStatisticUtil.reportClickDownload();
        }
        onForceDownloadClick();
    }

    abstract void onForceDownloadClick();

    @Override
    public void dismiss() {
        isShow = false;
        super.dismiss();
    }

    @Override
    public void cancel() {
        isShow = false;
        super.cancel();
    }

    public void setUpdateDismissListener(@Nullable OnUpdateDismissListener listener) {
        this.mSplashListener = listener;
    }

    public interface OnUpdateDismissListener {
        void onUpdateDismiss();
    }
}
