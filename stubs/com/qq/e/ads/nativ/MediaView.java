package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the GDT SDK's native video view (bindMediaView fills it). */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
