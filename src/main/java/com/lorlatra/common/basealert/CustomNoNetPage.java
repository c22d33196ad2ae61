/*
 * Shows a no-network dialog with two buttons on a scalable alert base. configuration looks up the
 * views and routes each button's click to bindingClickWithView with index 1 or 2. getScaleFactor
 * derives a factor from the screen's dp size, and afterLayoutScaleFactor scales margins, font
 * sizes, padding and widths of the looked-up views by it, so configuration must have run first.
 * Dismissal is delayed by 400 ms.
 */
package com.lorlatra.common.basealert;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlatra.common.baseview.basealert.CustomAlert;
import com.lorlatra.common.baseview.basealert.CustomScaleAlert;
import com.lorlatra.common.baseview.basealert.tools.CustomAlertUtils;
import com.lorlatra.common.baseview.basealert.tools.ScaleViewUtil;
import com.lorlatra.common.nonet.R;

/***
 * 定制弹框可以直接使用,也可以
 * @see CustomScaleAlert 内部支持自适应
 */
public class CustomNoNetPage extends CustomScaleAlert {

    private ImageView imageView ;
    private TextView textV1,textV2 ;
    private Button button1,button2 ;

    public CustomNoNetPage(Context context, CustomAlert.ItemClickListener clickListener) {
        super(context, clickListener);
    }

    @Override
    protected int getMainLayoutId() {
        // Portrait and landscape use separate layouts, and both must provide the ids that
        // configuration looks up.
        return isPortrait() ? R.layout.dbtcustom_nonet_page_l : R.layout.dbtcustom_nonet_page_l_l;
    }

    /** 设置布局信息、布局相关适配后，样式的基准值需要根据设置比例进行设置
     * @param parentView 弹框根布局*/
    @Override
    protected void configuration(View parentView) {
        super.configuration(parentView);
        imageView = (ImageView) parentView.findViewById(R.id.custom_no_net);
        textV1= (TextView) parentView.findViewById(R.id.text1);
        textV2= (TextView) parentView.findViewById(R.id.text2);
        button1= (Button) parentView.findViewById(R.id.go_setting);
        button2= (Button) parentView.findViewById(R.id.go_refresh);

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 1 identifies the go_setting button and index 2 the go_refresh button to
                // the click listener.
                bindingClickWithView(v,1);
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindingClickWithView(v,2);
            }
        });

        CustomAlertUtils.addPressedAnimator(getContext(),button1,button2);
    }

    /*** ********************* 比例因子设置影响符 *********************/

    /***
     * 自适应设置配置
     * @param scaleFactor 比例因子
     */
    @Override
    public void afterLayoutScaleFactor(float scaleFactor,View rootView) {
        // The buttons' and the image's parents are scaled as well, so their margins and padding
        // follow the same factor.
        ViewGroup btnParent = (ViewGroup) button1.getParent();
        ViewGroup imageParent = (ViewGroup) imageView.getParent();
        /*** 传入需要等比例缩放的控件,width适用弹框线性布局的子 */
        ScaleViewUtil.scaleViewsMarginFontsizePaddingWidth(scaleFactor,imageView,textV1,textV2,button1,button2,btnParent,imageParent);

    }
    /*** *
     * 内部文件支持等比例设置，参看 {@link ScaleViewUtil}
     * 自定义弹框需要处理界面Margin，字体、图片等内容
     * 布局对Margin、padding等设置使用DP标准，因为弹框本身也是对DP进行适配所有这里要进行转换
     * 区别 竖屏
     * @return factor
     */
    @Override
    public float getScaleFactor() {
        if (isPortrait()){
            // Portrait divides the screen width in dp by 393, and landscape divides the height by
            // 377. For example, a portrait screen 432.3 dp wide gives a factor of 1.1.
            return CustomAlertUtils.getScreenDPWidth(getContext()) / 393f;
        }else {
            return CustomAlertUtils.getScreenDPHeight(getContext()) / 377f;
        }
    }

    /** 延迟400毫秒后关闭 */
    @Override
    public void dismiss(){
        // new Handler() binds to the calling thread's looper, so dismiss must run on a looper
        // thread. Each call posts its own delayed close.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Calls the base dismiss directly, because calling dismiss here would only post
                // another delayed close.
                CustomNoNetPage.super.dismiss();
            }
        },400);
    }

}
