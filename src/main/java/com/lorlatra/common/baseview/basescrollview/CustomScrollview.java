/*
 * ScrollView whose one change is to report a zero scroll delta when asked how far to move to
 * reveal a child rectangle; touch and fling scrolling are unaffected.
 */
package com.lorlatra.common.baseview.basescrollview;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollview extends ScrollView {

    public CustomScrollview(Context context) {
        super(context);
    }

    public CustomScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CustomScrollview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * 不自动滚动到获得焦点的子View
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect descendantRect) {
        // A focused child or a rectangle request therefore leaves the scroll position where it is.
        return 0;
    }

}
