/*
 * Shows a time-limit alert with an image, a message and one button, whose texts come either from
 * minute-based defaults or from strings the caller passes. Its content is inflated into
 * subContentV from certification_alert_sub6 in afterLayoutAlertContent, and
 * afterLayoutWithScaleFactor then resizes those inflated views. The button reports clicks through
 * bindingClickWithView with index 1.
 */
package com.lorlatra.common.dbtcertification.ui.CustomPopUpWindow;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorlatra.common.dbtcertification.R;
import com.lorlatra.common.dbtcertification.tools.ResourceUtils;

public class Alert_Sub61_CustomBP extends Alert_CustomBP {
    private Button nextBTN;
    private TextView alertTextV;
    private LinearLayout successFather;
    private ImageView imageView;
    private ScrollView longScrollView;
    private TextView longTextView;


    /**
     * Builds default texts from the minute count; isBanhaoBag is read before the object exists, so
     * it is a static flag, and it chooses the title.
     */
    public Alert_Sub61_CustomBP(Context context, final CustomBPWindow.ItemClickListener itemClickListener, int minute) {
        this(context, itemClickListener,
                isBanhaoBag ? "防止沉迷限制提示" : "未成年人限时规定",
                "您的游戏时间已经达到" + minute + "分钟\n为了您的健康 请适当休息 改日再继续",
                "退出游戏"
        );
    }

    /**
     * @param title             自定义显示title
     * @param tipsMessage       自定义显示提示信息
     * @param buttonText        自定义显示button文本
     */
    public Alert_Sub61_CustomBP(Context context, final CustomBPWindow.ItemClickListener itemClickListener, String title, String tipsMessage, String buttonText) {
        super(context, itemClickListener);
        // These lines need alertTextV and nextBTN to be assigned by the time super returns; the
        // fields have no initializers, so values stored by afterLayoutAlertContent during the
        // super constructor are kept.
        this.alertTextV.setText(tipsMessage);
        this.nextBTN.setText(buttonText);
        super.titleV.setText(title);
        // When the layout provides titleV_replace, the title moves there, takes the optional
        // Certification_limit_title_color color, and titleV is blanked so the title appears once.
        if(this.titleV_replace != null){
            this.titleV_replace.setText(title);
            ResourceUtils.ResourceBean resourceBean = new ResourceUtils.ResourceBean("Certification_limit_title_color", "color");
            if(ResourceUtils.checkResourceIdExisted(getContext(), resourceBean)) {
                // The id found here is a color resource id, which getColor turns into the actual
                // color value.
                int colorValue = ResourceUtils.getResourceIdBy(getContext(), resourceBean);
                this.titleV_replace.setTextColor(getContext().getResources().getColor(colorValue));
            }
            this.titleV.setText("");
        }
    }

    @Override
    protected void afterLayoutAlertContent(int scaleWidth, int height) {
        super.afterLayoutAlertContent(scaleWidth, height);
        // Inflates with subContentV as the attached parent, so the findViewById calls below search
        // the new content.
        getContext().getLayoutInflater().inflate(R.layout.certification_alert_sub6, this.subContentV);

        nextBTN = (Button) subContentV.findViewById(R.id.nextBTN);
        alertTextV = (TextView) subContentV.findViewById(R.id.alertMsgTextV);
        successFather = (LinearLayout) subContentV.findViewById(R.id.successFather);
        imageView = (ImageView) subContentV.findViewById(R.id.imageV);


        nextBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 1 identifies this button to the shared click binding.
                bindingClickWithView(v, 1);
            }
        });

        longScrollView = (ScrollView) subContentV.findViewById(R.id.longScrollView);
        longTextView = (TextView) subContentV.findViewById(R.id.longTextView);

        CustomBPUtils.addPressedAnimator(getContext(), nextBTN);

    }

    @Override
    protected void afterLayoutWithScaleFactor(float scaleWidth) {
        super.afterLayoutWithScaleFactor(scaleWidth);
        LinearLayout.LayoutParams successFatherParams = (LinearLayout.LayoutParams) successFather.getLayoutParams();
        // Scaled from the current inflated value, so calling this again would compound it.
        successFatherParams.topMargin = (int) (successFatherParams.topMargin * scaleWidth);
        successFather.setLayoutParams(successFatherParams);


        LinearLayout.LayoutParams imageViewLayoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // Height is taken from the width before the width changes, which makes the image square:
        // width 100 at factor 1.5 gives 150 by 150.
        imageViewLayoutParams.height = (int) (imageViewLayoutParams.width * scaleWidth);
        imageViewLayoutParams.width = (int) (imageViewLayoutParams.width * scaleWidth);
        imageView.setLayoutParams(imageViewLayoutParams);


        LinearLayout.LayoutParams alertTextViewParams = (LinearLayout.LayoutParams) this.alertTextV.getLayoutParams();
        alertTextViewParams.height = (int) (alertTextViewParams.height * scaleWidth);
        alertTextViewParams.topMargin = (int) (alertTextViewParams.topMargin * scaleWidth);
        alertTextViewParams.leftMargin = (int) (alertTextViewParams.leftMargin * scaleWidth);
        alertTextViewParams.rightMargin = (int) (alertTextViewParams.rightMargin * scaleWidth);

        this.alertTextV.setLayoutParams(alertTextViewParams);
        // Text size is read in pixels and set in pixels, so only the factor applies.
        this.alertTextV.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.alertTextV.getTextSize() * scaleWidth);
        // The minimum height scales too, so a short message keeps the scaled box height.
        this.alertTextV.setMinHeight((int) (alertTextV.getMinHeight() * scaleWidth));


        LinearLayout.LayoutParams nextBTNLayoutParams = (LinearLayout.LayoutParams) nextBTN.getLayoutParams();
        nextBTNLayoutParams.width = (int) (nextBTNLayoutParams.width * scaleWidth);
        nextBTNLayoutParams.height = (int) (nextBTNLayoutParams.height * scaleWidth);
        nextBTNLayoutParams.topMargin = (int) (nextBTNLayoutParams.topMargin * scaleWidth);
        nextBTN.setLayoutParams(nextBTNLayoutParams);
        // The button's text shrinks or grows with its box, using the same pixel units.
        nextBTN.setTextSize(TypedValue.COMPLEX_UNIT_PX, nextBTN.getTextSize() * scaleWidth);
    }
}
