/*
 * Final launch step that moves from the welcome activity into the game activity when
 * PreVersionHelper enables the common info page. In the normal case it hides the welcome root view
 * and starts the package's GameAct with the alpha-out transition; in the old-style mode set by
 * EnterConfirmPageTask it only tells the welcome act that init succeeded. With the common info
 * page disabled, run does nothing.
 */
package com.lorlatra.common.tasks;

import android.view.View;
import android.widget.RelativeLayout;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.act.WelcomeAct;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.PreVersionHelper;
import com.weltaria.game.R;

public class EnterGameTask extends CurrentMainThreadTask {
    private static final String TAG = "EnterGameTask";
    @Override
    public void run() {
        if (PreVersionHelper.getUseAppCommonInfoPage()){
            if (!EnterConfirmPageTask.getComPactOldStyle()){
                DBTLogger.LogD(TAG, "游戏进入");
                goGameFromNewInfoPage();
            }else {
                DBTLogger.LogD(TAG, "app进入，兼容旧版本页面切换样式");
                WelcomeAct welcomeAct = (WelcomeAct) ActManager.getInstance().getStartTemplate();
                if (welcomeAct != null) {
                    //通知开屏页初始化完成
                    welcomeAct.initSuccess();
                }
            }
        }
    }

    /**
     * Starts GameAct with the plain startActivity call, without hiding the welcome view first.
     */
    private void goGame() {
        WelcomeAct welcomeAct = (WelcomeAct) ActManager.getInstance().getStartTemplate();
        if (welcomeAct != null) {
            String packageName = UserAppHelper.curApp().getPackageName();
            try {
                Class<?> clazz = Class.forName(packageName + ".GameAct");
                UserApp.startActivity(welcomeAct.getAct(), clazz, true, null);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                throw new RuntimeException("GameAct异常，请联系平台开发");
            }
        }
    }

    private void goGameFromNewInfoPage(){
        WelcomeAct welcomeAct = (WelcomeAct) ActManager.getInstance().getStartTemplate();
        if (welcomeAct != null) {
            // Hidden before the game starts; if the layout lacks that id this step is skipped and
            // the launch still goes ahead.
            RelativeLayout rootView = welcomeAct.getAct().findViewById(R.id.welcome);
            if (rootView != null){
                rootView.setVisibility(View.GONE);
            }

            String packageName = UserAppHelper.curApp().getPackageName();
            try {
                // GameAct is found by name under the app's package, e.g. package com.example.app
                // gives com.example.app.GameAct; a missing class becomes a RuntimeException, so
                // launch stops rather than staying on the welcome screen.
                Class<?> clazz = Class.forName(packageName + ".GameAct");
                UserApp.startActivityAlphaOut(welcomeAct.getAct(), clazz, true, null);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                throw new RuntimeException("GameAct异常，请联系平台开发");
            }
        }
    }

    /**
     * Returns false when ActManager has no start template, since the welcome act that every branch
     * of run depends on comes from that template.
     */
    @Override
    protected boolean getCanRunCondition() {
        if (ActManager.getInstance().getStartTemplate() == null){
            return false;
        }else {
            return true;
        }
    }

    @Override
    protected void notifyNotRunConditionMakeEffect() {
        DBTLogger.LogD("TaskerDispatcher", "Meet condition of skip task，【" + mName + "】.");
    }
}
