/*
 * Adjusts a certification alert built by Alert_Sub1_CustomBP, first once its content is laid out
 * and again once a scale factor is known. When isBanhaoBag is set, the subtitle text moves into an
 * optional subSubTipsTitleV view if the layout has one, or into subSubTitleV otherwise, using a
 * configured limit-start text with a string-resource fallback. qvYanZheng is repositioned in both
 * steps. subSubTipsTitleV is found in the first step and read in the second, so the tips view is
 * scaled only if afterLayoutAlertContent has already run.
 */
package com.lorlatra.common.dbtcertification.ui.CustomPopUpWindow;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlatra.common.dbtcertification.ConstantValue;
import com.lorlatra.common.dbtcertification.R;
import com.lorlatra.common.dbtcertification.tools.ResourceUtils;
import com.lorlatra.common.dbtcertification.tools.ThemeConstant;

public class Alert_Sub11_CustomBP extends Alert_Sub1_CustomBP {
    /**
     * Stays null unless the layout holds a view whose id resource is named subSubTipsTitleV.
     */
    public TextView subSubTipsTitleV;

    public Alert_Sub11_CustomBP(Context context, CustomBPWindow.ItemClickListener itemClickListener) {
        super(context, itemClickListener);
    }

    @Override
    protected void afterLayoutAlertContent(int width, int height) {
        super.afterLayoutAlertContent(width, height);
        RelativeLayout.LayoutParams qvLayoutParams =
                (RelativeLayout.LayoutParams) qvYanZheng.getLayoutParams();

        // Places qvYanZheng's top so a dip2px(50)-high span sits centred in the top 64.5% of the
        // height: height 1000 with dip2px(50) = 100 gives (645 - 100) / 2 = 272.
        qvLayoutParams.topMargin = ((int) (height * 0.645) - dip2px(getContext(), 50)) / 2;
        qvYanZheng.setLayoutParams(qvLayoutParams);

        if (isBanhaoBag) {
            ResourceUtils.ResourceBean resourceBean = new ResourceUtils.ResourceBean("subSubTipsTitleV", "id");
            // The id is resolved by name because this layout may not contain the view; without it
            // the text goes to subSubTitleV instead.
            if (ResourceUtils.checkResourceIdExisted(getContext(), resourceBean)) {
                subSubTipsTitleV = subContentV.findViewById(ResourceUtils.getResourceIdBy(getContext(), resourceBean));
            }
            if(subSubTipsTitleV != null){
                // subTitleV is emptied in both branches so only the limit text is shown.
                subTitleV.setText("");
                subSubTitleV.setVisibility(View.GONE);
                subSubTipsTitleV.setVisibility(View.VISIBLE);
                // A null or empty configured value falls back to the bundled subtitle string.
                String text = ConstantValue.getValue(ConstantValue.CERTIFICATION_LIMIT_START);
                if(TextUtils.isEmpty(text))
                    subSubTipsTitleV.setText(R.string.dbt_certification_alert_underage_xianzhi_subtitle);
                else
                    subSubTipsTitleV.setText(text);

                // Lets the text scroll inside the TextView when it is longer than the view.
                subSubTipsTitleV.setMovementMethod(ScrollingMovementMethod.getInstance());
            } else {
                subTitleV.setText("");
                String text = ConstantValue.getValue(ConstantValue.CERTIFICATION_LIMIT_START);
                if(TextUtils.isEmpty(text))
                    subSubTitleV.setText(R.string.dbt_certification_alert_underage_xianzhi_subtitle);
                else
                    subSubTitleV.setText(text);
            }
        } else {
            // Outside isBanhaoBag only the gravity changes, and the texts set by the superclass
            // stay.
            subSubTitleV.setGravity(Gravity.CENTER);
        }
    }

    @Override
    protected void afterLayoutWithScaleFactor(float scaleFactor) {
        super.afterLayoutWithScaleFactor(scaleFactor);
        if (isBanhaoBag) {
            LinearLayout.LayoutParams subSubTitleViewParams = (LinearLayout.LayoutParams) subSubTitleV.getLayoutParams();
            // Side margins are rebuilt from dip2px(30) times the factor rather than from their
            // current values, so a repeated call does not compound them.
            subSubTitleViewParams.leftMargin = (int) (scaleFactor * dip2px(getContext(), 30));
            subSubTitleViewParams.rightMargin = (int) (scaleFactor * dip2px(getContext(), 30));
            subSubTitleV.setLayoutParams(subSubTitleViewParams);

            RelativeLayout.LayoutParams qvYanZhengParams = (RelativeLayout.LayoutParams) qvYanZheng.getLayoutParams();
            int orientation = getOrientation();
            boolean needScale = false;
            boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
            // The youliang theme in landscape uses a 30 instead of a 50 base for the top margin.
            if(ThemeConstant.getCurrentTheme(getContext()) == ThemeConstant.CERTIFICATION_THEME_youliang) {
                if (isLandscape) {
                    needScale = true;
                }
            }

            int defaultTopMargin = 50;

            if(needScale) {
                defaultTopMargin = 30;
            }

            ResourceUtils.ResourceBean resourceBean = new ResourceUtils.ResourceBean("Certification_qvyanzheng_topMargin", "integer");
            // A Certification_qvyanzheng_topMargin integer resource, when present, overrides both
            // bases, the youliang case included.
            if(ResourceUtils.checkResourceIdExisted(getContext(), resourceBean)){
                defaultTopMargin = ResourceUtils.getResourceIntegerValue(getContext(), resourceBean);
            }

            // With scaleFactor 0.8 and dip2px(50) = 100 the top margin becomes 80px.
            qvYanZhengParams.topMargin = (int) (scaleFactor * dip2px(getContext(), defaultTopMargin));
            qvYanZheng.setLayoutParams(qvYanZhengParams);

            if(subSubTipsTitleV != null){
                // Text size is read and written in pixels, so no extra density conversion applies.
                subSubTipsTitleV.setTextSize(TypedValue.COMPLEX_UNIT_PX, subSubTipsTitleV.getTextSize() * scaleFactor);
                LinearLayout.LayoutParams subSubTipsTitleVParams = (LinearLayout.LayoutParams) subSubTipsTitleV.getLayoutParams();
                // Unlike the side margins, the top margin and height scale from their current
                // values.
                subSubTipsTitleVParams.topMargin = (int) (scaleFactor * subSubTipsTitleVParams.topMargin);
                subSubTipsTitleVParams.leftMargin = (int) (scaleFactor * dip2px(getContext(), 30));
                subSubTipsTitleVParams.rightMargin = (int) (scaleFactor * dip2px(getContext(), 30));
                subSubTipsTitleVParams.height = (int) (scaleFactor * subSubTipsTitleVParams.height);
                subSubTipsTitleV.setLayoutParams(subSubTipsTitleVParams);
            }
        }
    }

    @Override
    protected boolean useForAuthorized() {
        return true;
    }
}
