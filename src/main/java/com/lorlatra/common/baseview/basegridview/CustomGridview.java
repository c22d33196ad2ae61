/*
 * Replaces the height constraint with an AT_MOST spec of a very large size before measuring, so
 * the grid reports the height of all rows; width measurement is untouched.
 */
package com.lorlatra.common.baseview.basegridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 自定义GridView，高度按内容完全展开，可放在ScrollView中使用
 */

public class CustomGridview extends GridView {
    public CustomGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public CustomGridview(Context context) {
        super(context);
    }

    public CustomGridview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Shifting by two keeps the size within the bits MeasureSpec reserves for size, since its
        // top two bits hold the mode.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
