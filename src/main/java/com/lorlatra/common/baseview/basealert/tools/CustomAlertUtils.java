/*
 * Small helpers for alert layouts: a varargs wrapper that applies the shared press animation to
 * several views, and the screen size converted from pixels to dp.
 */
package com.lorlatra.common.baseview.basealert.tools;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.lorlatra.common.dbtprivacyv1.ui.CustomBPUtils;

/**
 * 弹框公共工具：按钮按下效果、屏幕 dp 尺寸
 */
public class CustomAlertUtils {

    /** 按下时按钮缩小，抬起或取消时恢复；不拦截点击 */
    public static void addPressedAnimator(Context context, View... views) {
        // Each view is passed on singly, and the delegate ignores null entries.
        for (View view : views) {
            CustomBPUtils.addPressedAnimator(context, view);
        }
    }

    /** 屏幕宽度（dp） */
    public static float getScreenDPWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixels divided by density give dp; for example 1080 px at density 3.0 is 360 dp.
        return dm.widthPixels / dm.density;
    }

    /** 屏幕高度（dp） */
    public static float getScreenDPHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels / dm.density;
    }
}
