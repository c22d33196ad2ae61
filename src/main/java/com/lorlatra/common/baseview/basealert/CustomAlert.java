/*
 * Inflates a layout whose id the subclass supplies, and reports clicks and dismissal to an
 * ItemClickListener. Subclass click handlers pass events to bindingClickWithView, where a true
 * result from itemClick dismisses the dialog. The dismissal then ends in viewDismiss through the
 * listener installed in the constructor.
 */
package com.lorlatra.common.baseview.basealert;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 自定义布局的Alert，子类提供布局id
 */
public abstract class CustomAlert extends BaseAlert {

    protected WeakReference<Context> mContext;
    protected ItemClickListener mItemClick;

    public CustomAlert(Context ctx, ItemClickListener itemClick) {
        // A non-Activity context throws ClassCastException here, and the layout is inflated and
        // configuration runs inside this call, before mContext and mItemClick are assigned.
        super((Activity) ctx);
        mContext = new WeakReference<>(ctx);
        mItemClick = itemClick;
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                mItemClick.viewDismiss();
            }
        });
    }

    @Override
    public View onCreateContentView(Context context) {
        View mainView = createPopupById(context, getMainLayoutId());
        configuration(mainView);
        return mainView;
    }

    private View createPopupById(Context context, int id) {
        // With a null parent, the inflated root gets no LayoutParams from its layout_ attributes
        // here.
        return View.inflate(context, id, null);
    }

    /***
     * 屏幕方向
     */
    protected int getOrientation() {
        // Falls back to portrait once the activity is gone.
        return getContext() == null ?
                Configuration.ORIENTATION_PORTRAIT :
                getContext().getResources().getConfiguration().orientation;
    }

    protected boolean isPortrait() {
        return getOrientation() == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * When the listener returns true, the alert closes and the dismiss listener calls viewDismiss.
     */
    protected void bindingClickWithView(View view, int viewId) {
        if (mItemClick.itemClick(view.getId(), viewId)) {
            dismiss();
        }
    }

    protected abstract int getMainLayoutId();

    /**
     * 预留给子类使用
     */
    protected void configuration(View mainView) {

    }

    /**
     * item点击事件
     */
    public interface ItemClickListener {
        /**
         * @param view   被点击View的id
         * @param viewId ViewId
         * @return true func will auto dismiss layout
         */
        boolean itemClick(int view, int viewId);

        void viewDismiss();
    }
}
