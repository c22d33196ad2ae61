/*
 * Base for full-page dialogs: the constructor builds the dialog with the full-page style, asks the
 * subclass for its content view and installs a dismiss listener that reports to the
 * ItemClickListener. Subclasses then find their views through findViewById and close through
 * dismiss.
 */
package com.weltaria.common.eligibleage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.weltaria.common.R;

import java.lang.ref.WeakReference;

/**
 * 浮在当前页面（包括全屏隐私页）之上的全屏提示框；关闭时回调 ItemClickListener.viewDismiss
 */
public abstract class CustomBPWindow {

    /**
     * Weak, so getContext may return null once the activity is gone; showPopupWindow then does
     * nothing.
     */
    private final WeakReference<Activity> mContext;
    protected final ItemClickListener mItemClick;
    private final Dialog mDialog;
    private final View mContentView;

    /**
     * context must be an Activity. The content is built here, before subclass fields are set.
     */
    public CustomBPWindow(Context context, ItemClickListener listener) {
        mContext = new WeakReference<Activity>((Activity) context);
        mItemClick = listener;
        mDialog = new Dialog(context, R.style.dbt_full_page_dialog);
        mContentView = onCreateContentView(context);
        mDialog.setContentView(mContentView);
        // Dialog dismiss listeners run on every dismissal, by button, back key or dismiss(), so
        // viewDismiss is the single close notification.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mItemClick.viewDismiss();
            }
        });
    }

    protected abstract View onCreateContentView(Context context);

    protected View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    protected Activity getContext() {
        return mContext.get();
    }

    /** 页面已关闭时不显示 */
    public void showPopupWindow() {
        Activity activity = getContext();
        // The isShowing check keeps repeated calls from showing the dialog twice.
        if (activity != null && !activity.isFinishing() && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public interface ItemClickListener {
        boolean itemClick(int viewId, int type);

        void viewDismiss();
    }
}
