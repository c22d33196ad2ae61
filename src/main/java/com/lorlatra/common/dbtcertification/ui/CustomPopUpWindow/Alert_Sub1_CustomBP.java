/*
 * Fills the certification frame with a message and two buttons, verify and later, and both report
 * through bindingClickWithView so the listener decides whether the dialog closes. Both hooks run
 * from the base constructor, so the content is inflated first and scaled second.
 */
package com.lorlatra.common.dbtcertification.ui.CustomPopUpWindow;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorlatra.common.dbtcertification.R;
import com.lorlatra.common.dbtcertification.tools.ScaleViewUtil;

/**
 * 实名认证提示（certification_alert_sub1）：说明文字 subSubTitleV、“去验证”按钮 qvYanZheng
 * （点击类型 {@link #CLICK_VERIFY}）和“稍后再说”按钮（{@link #CLICK_LATER}）。
 */
public class Alert_Sub1_CustomBP extends Alert_CustomBP {
    public static final int CLICK_VERIFY = 1;
    public static final int CLICK_LATER = 2;

    protected TextView subSubTitleV;
    /** 在 RelativeLayout 中 */
    protected View qvYanZheng;
    protected View laterV;

    public Alert_Sub1_CustomBP(Context context, ItemClickListener itemClickListener) {
        super(context, itemClickListener);
    }

    @Override
    protected void afterLayoutAlertContent(int width, int height) {
        super.afterLayoutAlertContent(width, height);
        // Inflating with subContentV as root attaches the sub layout to it, so the views below are
        // found inside subContentV.
        getContext().getLayoutInflater().inflate(R.layout.certification_alert_sub1, subContentV);
        subSubTitleV = subContentV.findViewById(R.id.subSubTitleV);
        qvYanZheng = subContentV.findViewById(R.id.qvYanZheng);
        laterV = subContentV.findViewById(R.id.laterBTN);
        qvYanZheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindingClickWithView(v, CLICK_VERIFY);
            }
        });
        laterV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindingClickWithView(v, CLICK_LATER);
            }
        });
        // The press animation only scales the buttons; its touch listener returns false, so the
        // click listeners above keep working.
        CustomBPUtils.addPressedAnimator(getContext(), qvYanZheng);
        CustomBPUtils.addPressedAnimator(getContext(), laterV);
    }

    @Override
    protected void afterLayoutWithScaleFactor(float scaleFactor) {
        super.afterLayoutWithScaleFactor(scaleFactor);
        // These fields were set in afterLayoutAlertContent, which the base constructor runs just
        // before this method.
        ScaleViewUtil.scaleViewsMarginFontsizePaddingWidth(scaleFactor, subSubTitleV, qvYanZheng, laterV);
    }
}
