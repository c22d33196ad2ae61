/*
 * Builds the welcome screen when the common info page flag is on, which is the opposite case to
 * StartLayoutTask. It goes through startTemplate.getAct() for inflation and view lookup. A
 * PureMode config can swap one layer of the background for a solid colour chosen by channel id.
 * The notice text is filled and laid out as in StartLayoutTask but ends up invisible. It runs on
 * the current main thread, and the dispatcher skips it when no start template exists.
 */
package com.lorlatra.common.tasks;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ContantReader;
import com.weltaria.common.UserApp;
import com.weltaria.common.act.WelcomeAct;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.NotchInScreen;
import com.weltaria.common.utils.NotchInfoListener;
import com.weltaria.common.utils.PreVersionHelper;
import com.weltaria.game.R;
import com.tallara.banhao.BanhaoAPI;

public class StartLayoutV2Task extends CurrentMainThreadTask {

    @Override
    public void run() {
        // Returns when the common info page is off, because StartLayoutTask handles that case.
        if (!PreVersionHelper.getUseAppCommonInfoPage()) {
            return;
        }
        WelcomeAct startTemplate = (WelcomeAct) ActManager.getInstance().getStartTemplate();
        if (startTemplate != null) {
            startTemplate.getAct().setContentView(R.layout.act_welcome);
            int screenHeight = BaseActivityHelper.getScreenHeight(startTemplate.getAct());
            boolean isPortrait = BaseActivityHelper.isPortrait(startTemplate.getAct());

            RelativeLayout welcomeLayout = (RelativeLayout) startTemplate.getAct().findViewById(R.id.welcome);

            boolean isForeign = false;
            // Unlike StartLayoutTask, this matches "huawei_foreign" instead of any channel
            // containing "foreign".
            if (UserApp.curApp().getAppChannel().contains("google") || UserApp.curApp().getAppChannel().contains("huawei_foreign")) {
                isForeign = true;
            }

            int bg = isForeign ? com.uplain.srgzjh.R.drawable.drawable_welcome_center : com.uplain.srgzjh.R.drawable.drawable_welcome;
            if (!isPortrait) {
                bg = isForeign ? com.uplain.srgzjh.R.drawable.drawable_welcome_center2 : com.uplain.srgzjh.R.drawable.drawable_welcome2;
            }

            // 设置纯色背景
            boolean pureMode = ContantReader.getAdsContantValueBool("PureMode", false);
            int channelId = ChannelUtil.instance().getAppChannelId();
            DBTLogger.LogD("pureMode:" + pureMode + "," + "channelId:" + channelId);

            // Without PureMode, the chosen drawable is used unchanged, with the same API 16 split
            // as StartLayoutTask.
            if (!pureMode) {
                if (Build.VERSION.SDK_INT >= 16) {
                    welcomeLayout.setBackground(startTemplate.getAct().getResources().getDrawable(bg));
                } else {
                    welcomeLayout.setBackgroundDrawable(startTemplate.getAct().getResources().getDrawable(bg));
                }
            } else {
                // Clamps a negative channel id to 0 so it can index the colour list.
                channelId = channelId < 0 ? 0 : channelId;
                String bgColor = ContantReader.getAdsContantValueString("PureBgColor", "");
                DBTLogger.LogD("bgColor:" + bgColor);
                // PureBgColor holds colours separated by ":" and indexed by channel id. With
                // "#FFFFFF:#000000", id 1 picks "#000000", and id 5 is past the end so it falls
                // back to "#FFFFFF". An unparseable entry makes Color.parseColor throw
                // IllegalArgumentException.
                String[] bgColorItem = bgColor.split(":");
                String resultColor = (channelId < bgColorItem.length) ? bgColorItem[channelId] : bgColorItem[0];
                DBTLogger.LogD("resultColor:" + resultColor);

                // The cast needs the background drawable to be a layer list, and any other
                // drawable throws ClassCastException.
                LayerDrawable layerDrawable = (LayerDrawable) startTemplate.getAct().getResources().getDrawable(bg);
                int defaultColor = Color.parseColor(resultColor);
                ColorDrawable solidColor = new ColorDrawable(defaultColor);

                // Replaces only the layer whose id is named "bg" with the solid colour and keeps
                // the other layers. The id is resolved by name at runtime.
                layerDrawable.setDrawableByLayerId(CtUrlHelper.getIdByName("id", "bg"), solidColor);

                if (Build.VERSION.SDK_INT >= 16) {
                    welcomeLayout.setBackground(layerDrawable);
                } else {
                    welcomeLayout.setBackgroundDrawable(layerDrawable);
                }
            }

            String urlStr = "res://drawable/cl_" + UserApp.curApp().getUmengChannel().toLowerCase();
            int clResId = CtUrlHelper.getAndroidResourceIdOfURL(urlStr);
            ImageView icClIcon = (ImageView) startTemplate.getAct().findViewById(R.id.img_channel);
            if (clResId > 0) {
                icClIcon.setImageResource(clResId);
                icClIcon.setVisibility(View.VISIBLE);
            } else {
                icClIcon.setVisibility(View.GONE);
            }

            TextView mBeiAnV2TxView = (TextView) startTemplate.getAct().findViewById(R.id.tx_beian);
            // Unlike StartLayoutTask, there is no AppLocation or HiddenYouxiBeian check here, so
            // the notice is always built.
            mBeiAnV2TxView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams mBeiAnV2TxViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mBeiAnV2TxViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            mBeiAnV2TxViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            if (isPortrait) {
                // Uses the same margins as StartLayoutTask: 20% of screen height in portrait and
                // 18% in landscape.
                mBeiAnV2TxViewLayoutParams.bottomMargin = (int) (screenHeight * 0.2f);
            } else {
                mBeiAnV2TxViewLayoutParams.bottomMargin = (int) (screenHeight * 0.18f);
            }
            mBeiAnV2TxView.setLayoutParams(mBeiAnV2TxViewLayoutParams);
            mBeiAnV2TxView.setTextSize(CommonUtil.px2sp(startTemplate.getAct(), CommonUtil.dip2px(startTemplate.getAct(), 10)));
            mBeiAnV2TxView.setText(startTemplate.getAct().getResources().getString(R.string.fangchengmi));
            // Appends the license text on a new line when IsShowSplashBanhao is on (its default is
            // true) and the text is non-empty.
            if (ContantReader.getAdsContantValueBool("IsShowSplashBanhao", true)) {
                String banHao = BanhaoAPI.getBanhaoInGame(startTemplate.getAct());
                if (!TextUtils.isEmpty(banHao)) {
                    mBeiAnV2TxView.setText(mBeiAnV2TxView.getText().toString() + "\n" + banHao);
                }
            }

            String shilingTiShi = getShiLingTiShi(isPortrait);
            if (!TextUtils.isEmpty(shilingTiShi)) {
                mBeiAnV2TxView.setText(mBeiAnV2TxView.getText().toString() + "\n" + shilingTiShi);
            }

            // INVISIBLE keeps the text's space in the layout but does not draw it.
            mBeiAnV2TxView.setVisibility(View.INVISIBLE);

            // The notch size is only logged.
            NotchInScreen.getInstance(startTemplate.getAct()).getNotchInfo(startTemplate.getAct(), new NotchInfoListener() {
                @Override
                public void onComplete(int notchSize) {
                    UserApp.LogD("DBT-WelcomeAct", "WelcomeAct获取刘海屏高度：" + notchSize);
                }
            });
        }
    }

    @Override
    protected boolean getCanRunCondition() {
        return ActManager.getInstance().getStartTemplate() != null;
    }

    @Override
    protected void notifyNotRunConditionMakeEffect() {
        DBTLogger.LogD("TaskerDispatcher", "Meet condition of skip task，【" + mName + "】.");
    }

    //试灵相关代码
    private String getShiLingTiShi(boolean isPortrait) {
        return "";
    }
}
