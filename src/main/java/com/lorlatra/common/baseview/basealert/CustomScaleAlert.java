/*
 * Adds a scaling step after inflation: getScaleFactor is read once and passed with the content
 * view to afterLayoutScaleFactor, both during construction.
 */
package com.lorlatra.common.baseview.basealert;

import android.content.Context;
import android.view.View;

import com.lorlatra.common.baseview.basealert.itf.ScalableView;

public abstract  class CustomScaleAlert extends CustomAlert implements ScalableView {

    private float mScaleFactor = 1.0f;

    public CustomScaleAlert(Context ctx, ItemClickListener itemClick) {
        super(ctx, itemClick);
    }

    /**
     * 设置百分比布局
     */
    @Override
    public View onCreateContentView(Context context) {
        View content = super.onCreateContentView(context);
        mScaleFactor = getScaleFactor();
        //调用子类的布局设置
        afterLayoutScaleFactor(mScaleFactor, content);

        return content;
    }

    @Override
    protected Size getDesireDialogSize() {
        // Null is only usable while the alert stays full screen, where this size is never read.
        return null;
    }
}
