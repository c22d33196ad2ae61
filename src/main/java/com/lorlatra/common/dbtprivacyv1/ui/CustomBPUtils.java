/*
 * Adds a press animation to a view through an OnTouchListener: the view scales to 95% over 100 ms
 * on touch down and returns to full size on up or cancel.
 */
package com.lorlatra.common.dbtprivacyv1.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * 弹框按钮公共效果
 */
public class CustomBPUtils {
    private static final float PRESSED_SCALE = 0.95f;
    private static final long DURATION = 100;

    /** 按下时按钮缩小，抬起或取消时恢复；不拦截点击 */
    @SuppressLint("ClickableViewAccessibility")
    public static void addPressedAnimator(Context context, View view) {
        if (view == null) {
            return;
        }
        // setOnTouchListener replaces any touch listener the view already had.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A new animation on the same property replaces the running one, so a
                        // quick tap moves straight from shrinking to restoring.
                        v.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(DURATION).start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start();
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own press state and
                // OnClickListener still work.
                return false;
            }
        });
    }
}
