/*
 * A GridView that measures itself with a very large AT_MOST height, so it reports the full height
 * of all its rows instead of limiting them to its parent's height. The constructors only forward
 * to GridView.
 */
package com.lorlatra.common.privacyv2.ui.customAlert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class CustomGridview extends GridView {

    public CustomGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridview(Context context) {
        super(context);
    }

    public CustomGridview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Let the grid take all the height it needs so every row is shown
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so the size is shifted right by two to
        // fit the remaining 30 bits.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
