/*
 * Multiplies a view's text size, padding, fixed width and height, and margins by one factor,
 * changing them in place. The varargs method only applies the single-view method to each view in
 * turn. Each call starts from the current values, so scaling twice by 1.5 gives 2.25 overall.
 */
package com.lorlatra.common.dbtcertification.tools;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ScaleViewUtil {

    /**
     * 将View字体大小，宽高，边距等等，都扩大scaleValue
     */
    public static void scaleViewsMarginFontsizePaddingWidth(float scaleValue, View... views) {
        for (View v : views) {
            scaleViewMarginFontsizePaddingWidth(scaleValue, v);
        }
    }

    public static void scaleViewMarginFontsizePaddingWidth(float scaleValue, View view) {
        if (view instanceof TextView) {
            TextView v = (TextView) view;
            // getTextSize returns pixels, so the new size is set in PX to avoid a second density
            // conversion.
            v.setTextSize(TypedValue.COMPLEX_UNIT_PX, v.getTextSize() * scaleValue);
        }

        // Each value is truncated by the int cast: 15px of padding at factor 1.5 becomes 22, not
        // 23.
        view.setPadding((int) (view.getPaddingLeft() * scaleValue), (int) (view.getPaddingTop() * scaleValue), (int) (view.getPaddingRight() * scaleValue), (int) (view.getPaddingBottom() * scaleValue));
        // The view must already carry layout params, from its parent or from inflation, because
        // they are read here without a null check.
        ViewGroup.LayoutParams linearLayoutParams = view.getLayoutParams();

        // MATCH_PARENT and WRAP_CONTENT are negative sentinel values; scaling them would yield
        // meaningless sizes, so only fixed pixel sizes change.
        if (linearLayoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT && linearLayoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            linearLayoutParams.width = (int) (linearLayoutParams.width * scaleValue);
        }

        if (linearLayoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT && linearLayoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            linearLayoutParams.height = (int) (linearLayoutParams.height * scaleValue);
        }

        // Margins are scaled only for LinearLayout and RelativeLayout params; margins under any
        // other parent type stay as they are.
        if (linearLayoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayoutParams;
            layoutParams.topMargin = (int) (layoutParams.topMargin * scaleValue);
            layoutParams.bottomMargin = (int) (layoutParams.bottomMargin * scaleValue);
            layoutParams.leftMargin = (int) (layoutParams.leftMargin * scaleValue);
            layoutParams.rightMargin = (int) (layoutParams.rightMargin * scaleValue);
        }
        if (linearLayoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayoutParams;
            layoutParams.topMargin = (int) (layoutParams.topMargin * scaleValue);
            layoutParams.bottomMargin = (int) (layoutParams.bottomMargin * scaleValue);
            layoutParams.leftMargin = (int) (layoutParams.leftMargin * scaleValue);
            layoutParams.rightMargin = (int) (layoutParams.rightMargin * scaleValue);
        }
        // Setting the params again makes the view request a new layout using the changed sizes.
        view.setLayoutParams(linearLayoutParams);
    }
}
