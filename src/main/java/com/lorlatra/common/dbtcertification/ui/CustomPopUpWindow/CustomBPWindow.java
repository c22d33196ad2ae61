/*
 * Holds an Activity and a full-screen translucent Dialog that subclasses fill through
 * setContentView. Subclass buttons call bindingClickWithView, which asks the listener and closes
 * the dialog when it returns true; the dismiss listener then reports viewDismiss, the same path
 * that any other dismissal takes.
 */
package com.lorlatra.common.dbtcertification.ui.CustomPopUpWindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 实名认证弹框的基类：盖住整个页面的模态弹框（返回键与点击外部都不关闭），按钮点击交给
 * {@link ItemClickListener}，返回 true 时关闭；关闭后回调 viewDismiss。
 */
public class CustomBPWindow {

    public interface ItemClickListener {
        /**
         * @param viewId 被点击的 View id
         * @param type   按钮类型，由子类定义
         * @return true 关闭弹框
         */
        boolean itemClick(int viewId, int type);

        void viewDismiss();
    }

    private final Activity mActivity;
    private final Dialog mDialog;
    protected final ItemClickListener mItemClickListener;

    /** context 须为 Activity */
    public CustomBPWindow(Context context, final ItemClickListener itemClickListener) {
        // A context that is not an Activity fails here with a ClassCastException.
        mActivity = (Activity) context;
        mItemClickListener = itemClickListener;
        mDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        // Runs for every dismissal, so viewDismiss is reported whether the close came from a click
        // or from dismiss().
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mItemClickListener.viewDismiss();
            }
        });
    }

    protected void setContentView(View view) {
        mDialog.setContentView(view);
    }

    protected Activity getContext() {
        return mActivity;
    }

    /** 屏幕方向 */
    protected int getOrientation() {
        return mActivity.getResources().getConfiguration().orientation;
    }

    public int dip2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 300dp at density 2.625 gives
        // 787.5 + 0.5 = 788.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 按钮点击：监听返回 true 时关闭弹框 */
    protected void bindingClickWithView(View view, int type) {
        // The listener receives the view id and the subclass's type; when it returns false the
        // dialog stays open.
        if (mItemClickListener.itemClick(view.getId(), type)) {
            dismiss();
        }
    }

    /** 页面仍在时显示 */
    public void showPopupWindow() {
        // Skipping a finishing Activity avoids showing a window on a page that is going away, and
        // a second call while the dialog is showing does nothing.
        if (mActivity.isFinishing() || mDialog.isShowing()) {
            return;
        }
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        // Calling this when the dialog is already closed does nothing.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
