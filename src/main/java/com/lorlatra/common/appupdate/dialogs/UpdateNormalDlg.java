/*
 * Shows an update strategy to the user and drives the download from the dialog. initView finds the
 * views, and initData fills the texts, hides the Wi-Fi and ignore buttons for a forced update,
 * binds the buttons to onClick and registers the dialog with UpdateModel for download events.
 * Those events switch it between the button view and the progress view, and the stop button sets
 * the shared isStopByUser flag. The close button replaces the dialog with UpdateDoubleCheckDlg and
 * passes on the listener that is waiting.
 */
package com.lorlatra.common.appupdate.dialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorlatra.common.appupdate.R;
import com.lorlatra.common.appupdate.data.UPConstant;
import com.lorlatra.common.appupdate.data.UpdateApp;
import com.lorlatra.common.appupdate.listener.IUpdateDownloadCallback;
import com.lorlatra.common.appupdate.managers.UpdateModel;
import com.lorlatra.common.appupdate.utils.UpdateSpUtil;
import com.lorlatra.common.appupdate.utils.UpdateStatisticUtil;
import com.lorlatra.common.appupdate.view.UpdateContentAdapter;
import com.lorlatra.common.appupdate.view.UpdateProgressBar;
import com.weltaria.common.utils.DBTLogger;

import java.io.File;

/**
 * The update prompt: title, version, size and the list of changes, with download (or install)
 * progress. Closing it hands over to UpdateDoubleCheckDlg, which offers "not today" or, for a
 * forced update, "exit game".
 */
public class UpdateNormalDlg extends UpdateBaseDialog implements IUpdateDownloadCallback {
    private static final String TAG = "DBT-DoConfig-UpdateNormalDlg";

    /** Set when the user stopped the download, so a failed download is not retried. */
    public static boolean isStopByUser = false;

    // Assigned in initView during the super constructor, so no initialisers here.
    private TextView mTitleTv;
    private TextView mVersionTv;
    private TextView mSizeTv;
    private RecyclerView mContentRv;
    private UpdateProgressBar mProgressBar;
    private Button mUpdateBt;
    private Button mStopBt;
    private Button mWifiBt;
    private Button mIgnoreBt;
    private Button mCloseBt;

    public UpdateNormalDlg(Activity context, UpdateApp updateApp) {
        super(context, updateApp);
    }

    @Override
    protected int getMainLayoutId(UpdateApp updateApp) {
        return R.layout.do_config_update_dlg;
    }

    @Override
    protected void initView(View view) {
        mTitleTv = view.findViewById(R.id.tv_update_title);
        mVersionTv = view.findViewById(R.id.tv_update_version);
        mSizeTv = view.findViewById(R.id.tv_update_size);
        // The list is created here and added to the fl_update_content frame rather than taken from
        // the layout.
        mContentRv = new RecyclerView(view.getContext());
        ((ViewGroup) view.findViewById(R.id.fl_update_content)).addView(mContentRv);
        mProgressBar = view.findViewById(R.id.pb_update_progress);
        mUpdateBt = view.findViewById(R.id.bt_update);
        mStopBt = view.findViewById(R.id.bt_stop);
        mWifiBt = view.findViewById(R.id.bt_wifi_download);
        mIgnoreBt = view.findViewById(R.id.bt_ignore);
        mCloseBt = view.findViewById(R.id.bt_close);
    }

    @Override
    protected void initData() {
        // Without strategy info the texts keep the layout's values, but the buttons below are
        // still set up.
        if (mUpdateApp != null && mUpdateApp.getInfo() != null) {
            String title = mUpdateApp.getInfo().getApp_update_title();
            if (TextUtils.isEmpty(title)) {
                // An empty title falls back to the forced-update title text whether or not the
                // update is forced.
                mTitleTv.setText(R.string.update_dialog_title_text_force);
            } else {
                mTitleTv.setText(title);
            }
            mVersionTv.setText(getString(R.string.update_dialog_version, mUpdateApp.getNewVersion()));
            mSizeTv.setText(getString(R.string.update_dialog_size, mUpdateApp.getTargetSize()));
            mContentRv.setLayoutManager(new LinearLayoutManager(getContext()));
            // The second argument is true only for UPConstant.ALERT_STYLE_DEFAULT.
            mContentRv.setAdapter(new UpdateContentAdapter(mUpdateApp.getInfo().getApp_update_info(),
                    mUpdateApp.getAlertStyle() == UPConstant.ALERT_STYLE_DEFAULT));
        }
        // A forced update can only be taken or, through the close button, left by exiting.
        boolean forced = mUpdateApp != null && mUpdateApp.getControl() != null && mUpdateApp.isConstraint() == UPConstant.FORCE_UPDATE;
        mWifiBt.setVisibility(forced ? View.GONE : View.VISIBLE);
        mIgnoreBt.setVisibility(forced ? View.GONE : View.VISIBLE);
        // Starts in the button view; download events switch it to progress.
        showDownloading(false);
        bindClickWithViews(mUpdateBt, mStopBt, mWifiBt, mIgnoreBt, mCloseBt);
        // Makes this dialog the receiver of download events, so onDownloadStart and the handlers
        // below update it.
        UpdateModel.getInstance().setDownloadCallbackByDialog(this);
    }

    /** FUNCTION_KEY 1 is the install prompt for a package already downloaded. */
    @Override
    protected void initTheme(Bundle bundle) {
        super.initTheme(bundle);
        // With a null bundle the button keeps its layout text.
        if (bundle != null && bundle.getInt(UPConstant.FUNCTION_KEY) == 1) {
            mUpdateBt.setText(R.string.install_now);
        }
    }

    private String getString(int resId, Object arg) {
        // Formats through the activity held in mContext.
        return mContext.get().getString(resId, arg);
    }

    private void showDownloading(boolean downloading) {
        // The update and stop buttons are never visible together.
        mProgressBar.setVisibility(downloading ? View.VISIBLE : View.GONE);
        mStopBt.setVisibility(downloading ? View.VISIBLE : View.GONE);
        mUpdateBt.setVisibility(downloading ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.bt_update) {
            // A store strategy only opens the store listing; nothing is downloaded and the dialog
            // stays open.
            if (mUpdateApp.getUpdateStore() == UPConstant.UPDATE_FROM_STORE) {
                openStore();
            } else {
                // Cleared so this new download is not treated as stopped by the user.
                isStopByUser = false;
                checkInstallOrDownloadApp(true);
            }
        } else if (id == R.id.bt_stop) {
            isStopByUser = true;
            UpdateModel.getInstance().stopDownload();
            UpdateStatisticUtil.reportClickStopDownload();
            // Back to the update button, relabelled so the user can start the download again.
            showDownloading(false);
            mUpdateBt.setText(R.string.continue_download);
        } else if (id == R.id.bt_wifi_download) {
            // Saves the wish to download on Wi-Fi and closes without downloading now.
            UpdateSpUtil.saveIsWhenWifiToDownload(true);
            UpdateStatisticUtil.reportClickWifiAutoDownload();
            dismiss();
        } else if (id == R.id.bt_ignore) {
            // Stores this version as ignored and closes.
            UpdateSpUtil.saveIgnoreCurVersion(mUpdateApp.getNewVersion());
            UpdateStatisticUtil.reportClickGiveUpUpdate();
            dismiss();
        } else if (id == R.id.bt_close) {
            showDoubleCheck();
        }
    }

    /** Hands the prompt, and the listener waiting for it, over to the double-check dialog. */
    private void showDoubleCheck() {
        Activity activity = getContext();
        if (activity == null) {
            return;
        }
        // Set before dismiss, so this dismiss runs with shouldIgnore true while the prompt is
        // handed on.
        shouldIgnore = true;
        dismiss();
        UpdateDoubleCheckDlg doubleCheckDlg = new UpdateDoubleCheckDlg(activity, mUpdateApp);
        // The listener waiting on this prompt is passed on, so it hears from the double-check
        // dialog instead.
        doubleCheckDlg.setUpdateDismissListener(mSplashListener);
        doubleCheckDlg.showAlert();
        // A prompt is still on screen, so isShow is set again after dismiss.
        isShow = true;
    }

    private void openStore() {
        Activity activity = getContext();
        if (activity == null) {
            return;
        }
        try {
            // Opens the store page of this app's own package.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            DBTLogger.LogE(TAG, "no app store " + e.getMessage());
        }
    }

    @Override
    void onForceDownloadClick() {
        showDownloading(true);
    }

    @Override
    public void onDownloadStart() {
        showDownloading(true);
    }

    @Override
    public void onSetDownloadMax(long max) {
        // Only logged: the bar keeps its own max, and progress is set straight from the value
        // given.
        DBTLogger.LogD(TAG, "download size " + max);
    }

    @Override
    public void onDownloadProgress(float progress, long total) {
        // The fraction is cut off: 42.7 shows as 42.
        mProgressBar.setProgress((int) progress);
    }

    @Override
    public void onDownloadError(String msg) {
        // Back to the button view with retry text; isStopByUser is left as it is.
        showDownloading(false);
        mUpdateBt.setText(R.string.download_retry);
    }

    @Override
    public void onDownloadFinish(File file) {
        // The bar is filled to its max whatever the last progress value was.
        mProgressBar.setProgress(mProgressBar.getMax());
        showDownloading(false);
        // The button now reads install; a later tap goes through checkInstallOrDownloadApp again.
        mUpdateBt.setText(R.string.install_now);
    }
}
