/*
 * Wraps an Android Dialog for update alerts. Each constructor creates the dialog, sizes its window
 * to 80% of the display width, inflates the content through getMainLayoutId and
 * onCreatingContentView, applies the allowBackPress and clickBackgroundDismiss rules and runs
 * initialization, all before any subclass field is assigned. An ItemClickListener is told of every
 * dismissal and decides whether a clicked view closes the dialog. The activity is held weakly, so
 * getContext may return null.
 */
package com.lorlatra.common.appupdate.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.LayoutRes;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lorlatra.common.appupdate.R;
import com.lorlatra.common.appupdate.data.UPConstant;
import com.lorlatra.common.appupdate.data.UpdateApp;
import com.lorlatra.common.appupdate.data.UpdateAppBean;
import com.lorlatra.common.appupdate.utils.UpdateCommonUtils;
import com.weltaria.common.utils.DBTLogger;

import java.lang.ref.WeakReference;

public abstract class BaseAlert {

    private final Dialog mAlertDialog;

    private ItemClickListener mItemClick;
    /**
     * BaseAlert's own copy of the update data. The two-argument constructor sets it before
     * inflating, so getMainLayoutId receives it; the one-argument constructor leaves it null.
     */
    protected UpdateAppBean mUpdateApp;
    public WeakReference<Activity> mContext;
    private final Window mWindow;
    /**
     * Set only by the two-argument constructor; invalidate applies it again as the window width.
     */
    private int defaultWidth = 0;

    public BaseAlert(Activity context) {
        mContext = new WeakReference<>(context);
        //设置弹窗主题
        mAlertDialog = new Dialog(context, R.style.dbtPolicy_dialog_style);
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlertDialog.setContentView(getLayoutView(context));
        mAlertDialog.setCanceledOnTouchOutside(clickBackgroundDismiss());
        mAlertDialog.setCancelable(allowBackPress());
        mAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // 获取屏幕宽度
        Display display = context.getWindowManager().getDefaultDisplay();
        mWindow = mAlertDialog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // 宽度为屏幕的80%
        lp.width = (int) (display.getWidth() * 0.8);
        mWindow.setAttributes(lp);
        initialization();
    }

    public BaseAlert(Activity context, UpdateApp updateApp) {
        // A non-null UpdateApp that is not an UpdateAppBean makes this cast throw
        // ClassCastException; null passes through.
        mUpdateApp = (UpdateAppBean) updateApp;
        mContext = new WeakReference<>(context);
        //设置弹窗主题
        mAlertDialog = new Dialog(context, R.style.dbtPolicy_dialog_style);
        // 获取屏幕宽度
        Display display = context.getWindowManager().getDefaultDisplay();
        mWindow = mAlertDialog.getWindow();
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // 宽度为屏幕的80%
        defaultWidth = (int) (display.getWidth() * 0.8);
        lp.width = defaultWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindow.setAttributes(lp);
        mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                DBTLogger.LogI(UPConstant.TAG, "dialogOnCancel");
            }
        });
        // The content is inflated only after mUpdateApp is assigned, because onCreateContentView
        // passes that field to getMainLayoutId.
        mAlertDialog.setContentView(getLayoutView(context));
        mAlertDialog.setCanceledOnTouchOutside(clickBackgroundDismiss());
        mAlertDialog.setCancelable(allowBackPress());
        mAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        initialization();
    }

    public BaseAlert(Activity context, ItemClickListener listener) {
        this(context);
        this.setOnItemClick(listener);
    }

    protected void invalidate() {
        if(mWindow == null) {
            return;
        }
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // 宽度为屏幕的80%
        lp.width = defaultWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindow.setAttributes(lp);
    }

    /**
     * Reads allowBackPress and clickBackgroundDismiss again. A subclass calls this once its own
     * fields are set, because the constructor evaluated these hooks before then.
     */
    public void notifyAlertStateChange() {
        mAlertDialog.setCanceledOnTouchOutside(clickBackgroundDismiss());
        mAlertDialog.setCancelable(allowBackPress());
    }

    protected void initialization() {

    }

    private View getLayoutView(Context context) {
        return onCreateContentView(context);
    }

    protected View onCreateContentView(Context context) {
        final View contentView = UpdateCommonUtils.createViewById(context, getMainLayoutId(mUpdateApp));

        onCreatingContentView(contentView);

        return contentView;
    }

    @LayoutRes
    protected abstract int getMainLayoutId(UpdateApp updateApp);

    protected void onCreatingContentView(View view) {

    }

    public void setOnItemClick(ItemClickListener listener) {
        mItemClick = listener;
        // Registers a dismiss listener that calls viewDismiss on every close, including closes
        // through dismiss() below, so mItemClick must be non-null whenever the dialog closes.
        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mItemClick.viewDismiss();
            }
        });
    }

    /**
     * count is passed on as the listener's styleId; when itemClick returns true, the listener's
     * viewDismiss runs and the dialog is closed.
     */
    void bindingClickWithView(View view, int count) {
        if (mItemClick.itemClick(view.getId(), count)) {
            mItemClick.viewDismiss();
            dismiss();
        }
    }

    protected Activity getContext() {
        if (mContext != null)
            return mContext.get();
        return null;
    }

    /**
     * dismiss() closes through Dialog.cancel, so the cancel listener fires before the dismiss
     * listener; cancel() below closes through Dialog.dismiss, without the cancel callback.
     */
    public void dismiss() {
        if (mAlertDialog != null) {
            mAlertDialog.cancel();
        }
    }

    public void cancel() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    public void showAlert() {
        if (mAlertDialog != null && !mAlertDialog.isShowing())
            mAlertDialog.show();
    }

    public interface ItemClickListener {
        /**
         * Item Click call back
         *
         * @return if return true, it will call viewDismiss.
         */
        boolean itemClick(int viewId,int styleId);

        void viewDismiss();
    }

    /**
     * Both default to true. Subclasses override them, and a change that happens after construction
     * takes effect only through notifyAlertStateChange.
     */
    protected boolean allowBackPress() {
        return true;
    }

    protected boolean clickBackgroundDismiss() {
        return true;
    }
}
