/*
 * Connects the privacy alerts to a click listener. Subclasses name a layout, onCreateContentView
 * inflates it and calls configuration(), and the constructor then stores the listener and forwards
 * dismissal to viewDismiss.
 */
package com.lorlatra.common.privacyv2.ui.customAlert;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

/**
 * 自定义布局的隐私弹框，子类提供布局id；点击通过 ItemClickListener 回调
 */
public abstract class CustomAlert extends BaseAlert {

    protected ItemClickListener mItemClick;

    /**
     * ctx must be an Activity. The layout is built inside the parent constructor, before
     * mItemClick and any subclass field are set.
     */
    public CustomAlert(Context ctx, ItemClickListener itemClick) {
        super((Activity) ctx);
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
        View mainView = View.inflate(context, getMainLayoutId(), null);
        // configuration() runs during the parent constructor, so overrides must not rely on
        // mItemClick or on subclass field values.
        configuration();
        return mainView;
    }

    /***
     * 屏幕方向
     */
    protected int getOrientation() {
        // The portrait value is assumed until a context is available.
        return getContext() == null ?
                Configuration.ORIENTATION_PORTRAIT :
                getContext().getResources().getConfiguration().orientation;
    }

    protected abstract int getMainLayoutId();

    /**
     * 预留给子类使用
     */
    protected void configuration() {
    }

    /**
     * item点击事件
     */
    public interface ItemClickListener {
        /**
         * @param viewId 被点击View的id
         * @param type   点击类型
         * @return true 关闭弹框
         */
        boolean itemClick(int viewId, int type);

        void viewDismiss();
    }
}
