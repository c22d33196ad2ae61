/*
 * Supplies a scale factor, then applies it to an inflated view.
 */
package com.lorlatra.common.baseview.basealert.itf;

import android.view.View;

public interface ScalableView {

    float getScaleFactor();

    void afterLayoutScaleFactor(float scale, View child);
}
