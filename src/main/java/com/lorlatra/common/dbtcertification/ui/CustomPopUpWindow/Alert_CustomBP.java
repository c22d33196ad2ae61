/*
 * Builds the whole certification alert inside its constructor: it inflates the frame layout, picks
 * the title text, sizes the alert as a square, runs the two subclass hooks, then installs the view
 * in the dialog. The order matters: the hooks see the final pixel size, their views exist before
 * scaling, and setContentView comes last so the dialog gets the finished tree.
 */
package com.lorlatra.common.dbtcertification.ui.CustomPopUpWindow;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlatra.common.dbtcertification.R;
import com.lorlatra.common.dbtcertification.tools.ResourceUtils;
import com.lorlatra.common.dbtcertification.tools.ScaleViewUtil;

/**
 * 实名认证弹框框架（certification_alert_main）：标题、副标题和放子类内容的 subContentV。
 * 构造时依次调用 afterLayoutAlertContent（弹框宽高，像素）与 afterLayoutWithScaleFactor
 * （相对 300dp 设计宽度的缩放），子类在其中加入并调整自己的内容，因此子类字段不能有初始值。
 */
public class Alert_CustomBP extends CustomBPWindow {
    private static final int DESIGN_SIZE_DP = 300;

    /** 版号包（包内有版号信息）：限时提示使用防沉迷文案。须在创建弹框前设置 */
    protected static boolean isBanhaoBag;

    protected TextView titleV;
    /** 主题布局提供的替换标题（按名称 titleV_replace 查找），没有时为 null */
    protected TextView titleV_replace;
    protected TextView subTitleV;
    protected LinearLayout subContentV;

    public Alert_CustomBP(Context context, ItemClickListener itemClickListener) {
        super(context, itemClickListener);
        View mainView = getContext().getLayoutInflater().inflate(R.layout.certification_alert_main, null);
        titleV = mainView.findViewById(R.id.titleV);
        subTitleV = mainView.findViewById(R.id.subTitleV);
        subContentV = mainView.findViewById(R.id.subContentV);
        ResourceUtils.ResourceBean replaceBean = new ResourceUtils.ResourceBean("titleV_replace", "id");
        if (ResourceUtils.checkResourceIdExisted(context, replaceBean)) {
            titleV_replace = mainView.findViewById(ResourceUtils.getResourceIdBy(context, replaceBean));
        }
        // useForAuthorized() is the subclass's choice and is called from this constructor; the
        // base returns false and so uses the tips title.
        titleV.setText(useForAuthorized() ? R.string.dbt_certification_alert_title : R.string.dbt_certification_alert_tips_title);

        // 弹框为正方形，边长取屏幕短边的 80%
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example a 1080 x 1920 screen gives a shorter side of 1080 and a square side of 864
        // px.
        int size = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * 0.8f);
        View alertV = mainView.findViewById(R.id.alertV);
        ViewGroup.LayoutParams params = alertV.getLayoutParams();
        params.width = size;
        params.height = size;
        alertV.setLayoutParams(params);

        afterLayoutAlertContent(size, size);
        // The scale is the side divided by 300dp in pixels: at density 3.0 that is 864 / 900 =
        // 0.96, so views shrink slightly from their design sizes.
        afterLayoutWithScaleFactor(size / (float) dip2px(context, DESIGN_SIZE_DP));
        setContentView(mainView);
    }

    /** 设置是否版号包，由实名管理在创建弹框前调用 */
    public static void setIsBanhaoBag(boolean banhaoBag) {
        isBanhaoBag = banhaoBag;
    }

    /** 弹框宽高（像素）已定，子类加入内容 */
    protected void afterLayoutAlertContent(int width, int height) {
    }

    /** 按缩放系数调整视图大小，每次布局只调用一次 */
    protected void afterLayoutWithScaleFactor(float scaleFactor) {
        // Overrides should call super so the title and subtitle are still scaled.
        ScaleViewUtil.scaleViewsMarginFontsizePaddingWidth(scaleFactor, titleV, subTitleV);
    }

    /** 用于实名认证（标题“实名认证”）而不是一般提示 */
    protected boolean useForAuthorized() {
        return false;
    }
}
