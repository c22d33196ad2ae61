/*
 * Shows a two-button update prompt whose layout and texts depend on the alert style and the force
 * flag. The right button installs the package if it is already downloaded and otherwise starts the
 * download. The left button saves a not-today flag for a non-forced update or exits the app for a
 * forced one. BaseAlert's constructor calls getMainLayoutId and initView before initData sets the
 * texts and binds the buttons.
 */
package com.lorlatra.common.appupdate.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorlatra.common.appupdate.R;
import com.lorlatra.common.appupdate.data.UPConstant;
import com.lorlatra.common.appupdate.data.UpdateApp;
import com.lorlatra.common.appupdate.data.UpdateAppBean;
import com.lorlatra.common.appupdate.utils.UpdateSpUtil;
import com.lorlatra.common.appupdate.utils.UpdateStatisticUtil;
import com.weltaria.common.UserAppHelper;

public class UpdateDoubleCheckDlg extends UpdateBaseDialog {
    /**
     * These fields must stay without initializers: initView assigns them during the super
     * constructor, and an explicit "= null" would reset them once super returns.
     */
    private Button mUpdateOkButton;
    private Button mCancelButton;
    private TextView mContentTextView;
    private TextView mTitleTextView;

    public UpdateDoubleCheckDlg(Activity context, UpdateApp updateApp) {
        super(context, updateApp);
    }

    @Override
    protected void initView(View view) {
        mContentTextView = view.findViewById(R.id.tv_update_dialog_content_brief);
        mTitleTextView = view.findViewById(R.id.tv_update_dialog_title);
        mUpdateOkButton = view.findViewById(R.id.bt_right);
        mCancelButton = view.findViewById(R.id.bt_left);
    }

    @Override
    protected void initData() {

        // Without data, the views keep the texts from the layout. getControl() is not checked
        // here, so it must be non-null whenever info is present.
        if(mUpdateApp != null && mUpdateApp.getInfo() != null){
            int alert_style = mUpdateApp.getInfo().getAlert_style();
            int force_update = mUpdateApp.getControl().isForce_update();
            // Example: style 0 with force_update 0 shows the old-style title, brief text 02 and a
            // red exit-game left button, while style 1 with force_update 2 shows the force title,
            // brief text 01 and a not-today button. Any force value other than 0 takes the
            // non-forced branch.
            if(alert_style == UPConstant.ALERT_STYLE_DEFAULT) {
                if(force_update == UPConstant.FORCE_UPDATE) {
                    mTitleTextView.setText(R.string.update_dialog_title_text_old);
                    mContentTextView.setText(R.string.update_dialog_content_brief_02);
                    mCancelButton.setBackgroundResource(R.drawable.do_config_app_update_bt_red);
                    mCancelButton.setText(R.string.exit_game);
                    mCancelButton.setTextColor(mContext.get().getResources().getColor(R.color.dbt_update_app_update_bt_color_red));
                    mUpdateOkButton.setText(R.string.install_update);
                }else {
                    mTitleTextView.setText(R.string.update_dialog_title_text_force);
                    mContentTextView.setText(R.string.update_dialog_content_brief_01);
                    mCancelButton.setText(R.string.not_remind_today);
                    mUpdateOkButton.setText(R.string.install_update);
                }
            }else {
                if(force_update == UPConstant.FORCE_UPDATE) {
                    mTitleTextView.setText(R.string.update_dialog_title_text_force);
                    mContentTextView.setText(R.string.update_dialog_content_brief_02);
                    mCancelButton.setText(R.string.exit_game);
                    mUpdateOkButton.setText(R.string.install_update);
                }else {
                    mTitleTextView.setText(R.string.update_dialog_title_text_force);
                    mContentTextView.setText(R.string.update_dialog_content_brief_01);
                    mCancelButton.setText(R.string.not_remind_today);
                    mUpdateOkButton.setText(R.string.install_update);
                }
            }
        }

        bindClickWithViews(mUpdateOkButton, mCancelButton);


    }

    @Override
    protected void initTheme(Bundle bundle) {
        super.initTheme(bundle);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.bt_right) {
            checkInstallOrDownloadApp(true);
        } else if (id == R.id.bt_left) {

            // The click is ignored once the activity has been released.
            if (mContext.get() == null)
                return;

            int status = mUpdateApp.isConstraint();
            // Status 1 or 2 saves today's not-show flag and closes the dialog; any status other
            // than 0, 1 or 2 makes the left button do nothing.
            if (status == UPConstant.NON_FORCE_UPDATE_NORMAL
                    || status == UPConstant.NON_FORCE_UPDATE_SPECIAL) {
                UpdateSpUtil.saveTodayIsNotNeedShow();
                UpdateStatisticUtil.reportClickNotRemindToday();
                dismiss();
            } else if(status == UPConstant.FORCE_UPDATE) {
                UserAppHelper.getInstance().doAppExit();
                UpdateStatisticUtil.reportClickExitGame();
                // Set before dismiss so that the dismiss callback skips onUpdateDismiss after the
                // app exit has been requested.
                shouldIgnore = true;
                dismiss();
            }

        }
    }

    @Override
    protected int getMainLayoutId(UpdateApp updateApp) {
        // Called from the BaseAlert constructor. A null app or a missing info falls back to the
        // default layout, and only an alert_style of 1 selects the style-one layout.
        UpdateAppBean updateAppBean = (UpdateAppBean) updateApp;
        if(updateAppBean != null && updateAppBean.getInfo() != null) {
            if(UPConstant.ALERT_STYLE_ONE == updateAppBean.getInfo().getAlert_style()) {
                return R.layout.do_config_double_check_style_one;
            } else {
                return R.layout.do_config_double_check_style_default;
            }
        } else {
            return R.layout.do_config_double_check_style_default;
        }
    }

    @Override
    void onForceDownloadClick() {

    }
}
