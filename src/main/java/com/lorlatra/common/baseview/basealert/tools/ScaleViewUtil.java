/*
 * Multiplies the text size, padding, fixed width and height, and LinearLayout or RelativeLayout
 * margins of each given view by one factor, in place. Children are not visited, and repeated calls
 * compound.
 */
package com.lorlatra.common.baseview.basealert.tools;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ScaleViewUtil {

    /**
     * 针对View的子类，text大小,margin,padding,width做一个等比处理，主要针对dialog层次的层级来说
     * @param scale 比例
     * @param views views
     */
    public static void scaleViewsMarginFontsizePaddingWidth(float scale, View... views) {
        for (View v : views) {
            scaleViewMarginFontsizePaddingWidth(scale, v);
        }
    }

    /**
     * 针对View的子类，text大小,margin,padding,width做一个等比处理，主要针对dialog层次的层级来说
     *
     * @param scale 比例
     * @param view view
     */
    public static void scaleViewMarginFontsizePaddingWidth(float scale, View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            float textSize = textView.getTextSize();
            // getTextSize is in pixels, so the new size is set in pixels too: 42px at 1.5 becomes
            // 63px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * scale);
        }
        // Each padding is truncated after scaling, e.g. 15 * 0.9 = 13.5 becomes 13.
        view.setPadding(
                (int) (view.getPaddingLeft() * scale),
                (int) (view.getPaddingTop() * scale),
                (int) (view.getPaddingRight() * scale),
                (int) (view.getPaddingBottom() * scale));
        ViewGroup.LayoutParams param = view.getLayoutParams();
        // FILL_PARENT and WRAP_CONTENT are negative markers, not sizes, so only fixed sizes scale,
        // and the compound assignment truncates, e.g. 101 * 0.5 gives 50.
        if (param.width != ViewGroup.LayoutParams.FILL_PARENT && param.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            param.width *= scale;
        }
        if (param.height != ViewGroup.LayoutParams.FILL_PARENT && param.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            param.height *= scale;
        }
        // Margins of other layout param types are left unscaled.
        if (param instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layParam = (LinearLayout.LayoutParams) param;
            layParam.topMargin *= scale;
            layParam.bottomMargin *= scale;
            layParam.leftMargin *= scale;
            layParam.rightMargin *= scale;
        }
        if (param instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLay = (RelativeLayout.LayoutParams) param;
            relativeLay.topMargin *= scale;
            relativeLay.bottomMargin *= scale;
            relativeLay.leftMargin *= scale;
            relativeLay.rightMargin *= scale;
        }
        // Setting the params back makes the view request a new layout.
        view.setLayoutParams(param);
    }
}
