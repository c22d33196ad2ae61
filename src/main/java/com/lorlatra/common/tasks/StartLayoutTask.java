/*
 * Sets up the welcome screen when the common info page flag is off. It inflates act_welcome into
 * the start activity and picks a background by channel and orientation. It shows a channel logo
 * when a matching drawable exists and fills a bottom-centred notice text. The task runs on the
 * current main thread, and the dispatcher asks getCanRunCondition whether a start template exists
 * before running it. StartLayoutV2Task returns early on the opposite flag value, so the flag
 * decides which of the two does the layout work.
 */
package com.lorlatra.common.tasks;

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
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.NotchInScreen;
import com.weltaria.common.utils.NotchInfoListener;
import com.weltaria.common.utils.PreVersionHelper;
import com.weltaria.game.R;
import com.tallara.banhao.BanhaoAPI;

public class StartLayoutTask extends CurrentMainThreadTask {

    @Override
    public void run() {
        // Returns at once when the common info page is in use, because StartLayoutV2Task builds
        // the screen in that case.
        if (PreVersionHelper.getUseAppCommonInfoPage()) {
            return;
        }
        // The cast assumes the start template is a WelcomeAct, and any other type throws
        // ClassCastException. The template is read afresh here, so it is null-checked again.
        WelcomeAct startTemplate = (WelcomeAct) ActManager.getInstance().getStartTemplate();
        if (startTemplate != null) {
            startTemplate.setContentView(R.layout.act_welcome);
            int screenHeight = BaseActivityHelper.getScreenHeight(startTemplate.getAct());
            boolean isPortrait = BaseActivityHelper.isPortrait(startTemplate.getAct());

            RelativeLayout welcomeLayout = startTemplate.findViewById(R.id.welcome);

            boolean isForeign = false;
            // Uses a substring match, so a channel such as "google_play" or "xx_foreign" counts as
            // foreign.
            if (UserApp.curApp().getAppChannel().contains("google") || UserApp.curApp().getAppChannel().contains("foreign")) {
                isForeign = true;
            }

            // Chooses one of four drawables: foreign or domestic, each in a portrait form and a
            // landscape ("2") form.
            int bg = isForeign ? com.uplain.srgzjh.R.drawable.drawable_welcome_center : com.uplain.srgzjh.R.drawable.drawable_welcome;
            if (!isPortrait) {
                bg = isForeign ? com.uplain.srgzjh.R.drawable.drawable_welcome_center2 : com.uplain.srgzjh.R.drawable.drawable_welcome2;
            }
            // setBackground exists only from API 16, so older devices use the deprecated
            // setBackgroundDrawable with the same drawable.
            if (Build.VERSION.SDK_INT >= 16) {
                welcomeLayout.setBackground(startTemplate.getResources().getDrawable(bg));
            } else {
                welcomeLayout.setBackgroundDrawable(startTemplate.getResources().getDrawable(bg));
            }

            String urlStr = "res://drawable/cl_" + UserApp.curApp().getUmengChannel().toLowerCase();
            int clResId = CtUrlHelper.getAndroidResourceIdOfURL(urlStr);
            ImageView icClIcon = startTemplate.findViewById(R.id.img_channel);
            if (clResId > 0) {
                icClIcon.setImageResource(clResId);
                icClIcon.setVisibility(View.VISIBLE);
            } else {
                icClIcon.setVisibility(View.GONE);
            }

            TextView mBeiAnV2TxView = startTemplate.findViewById(R.id.tx_beian);
            // Shows the notice only when AppLocation is 0, which is also its default, and
            // HiddenYouxiBeian is not set.
            int location = ContantReader.getAdsContantValueInt("AppLocation", 0);
            if (location == 0 && !ContantReader.getAdsContantValueBool("HiddenYouxiBeian", false)) {
                mBeiAnV2TxView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams mBeiAnV2TxViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mBeiAnV2TxViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                mBeiAnV2TxViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                if (isPortrait) {
                    // Sets the bottom margin to a share of screen height: 20% in portrait, 18% in
                    // landscape. For example, a height of 2000 px gives 400 px or 360 px.
                    mBeiAnV2TxViewLayoutParams.bottomMargin = (int) (screenHeight * 0.2f);
                } else {
                    mBeiAnV2TxViewLayoutParams.bottomMargin = (int) (screenHeight * 0.18f);
                }
                mBeiAnV2TxView.setLayoutParams(mBeiAnV2TxViewLayoutParams);

                // Converts 10 dp to px and then to sp, because setTextSize takes sp and the text
                // should match 10 dp.
                mBeiAnV2TxView.setTextSize(CommonUtil.px2sp(startTemplate.getAct(), CommonUtil.dip2px(startTemplate.getAct(), 10)));
                mBeiAnV2TxView.setText(startTemplate.getResources().getString(R.string.fangchengmi));
                // Appends the license text on its own line only when IsShowSplashBanhao is on (its
                // default is true) and the text is non-empty.
                if (ContantReader.getAdsContantValueBool("IsShowSplashBanhao", true)) {
                    String banHao = BanhaoAPI.getBanhaoInGame(startTemplate.getAct());
                    if (!TextUtils.isEmpty(banHao)) {
                        mBeiAnV2TxView.setText(mBeiAnV2TxView.getText().toString() + "\n" + banHao);
                    }
                }

                // Appends this text below the existing lines in the same way, only when it is
                // non-empty.
                String shilingTiShi = getShiLingTiShi(isPortrait);
                if (!TextUtils.isEmpty(shilingTiShi)) {
                    mBeiAnV2TxView.setText(mBeiAnV2TxView.getText().toString() + "\n" + shilingTiShi);
                }
            } else {
                mBeiAnV2TxView.setVisibility(View.GONE);
            }

            // The notch size is only logged here and does not change the layout.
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
