/*
 * Builds and shows an age-eligibility notice. The text is the online config value
 * "underage_limit_tips" when that is non-empty. Otherwise it is the bundled asset
 * EligibleAgeContent.txt with "_age_" replaced by the current age level. The level starts from a
 * constant that defaults to 8, and the online "underage_limit_level" overrides it only when it is
 * 0, 8, 12 or 16. The alert is built and shown on the activity's UI thread, and an optional
 * listener is told when it is dismissed.
 */
package com.weltaria.common.eligibleage;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ConstantReader;
import com.weltaria.common.newstatistic.utils.TypeUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class EligibleAgeHelper {

    /**
     * Returns the asset text only when the level is non-zero and the text holds the "_age_"
     * placeholder. In every other case, including a read failure, it returns null. For example,
     * level 12 turns "under _age_" into "under 12".
     */
    private static String getEligibleAgeStringFromAsset(Activity context) {
        try {
            InputStream is = null;

            int underageLimitLevel = getUnderAgeLimitLevelStatic();

            is = context.getAssets().open("EligibleAgeContent.txt");

            if(is != null) {
                String content = getEligibleAgeString(is);
                if(underageLimitLevel != 0 && content != null && content.contains("_age_")) {
                    // replaceAll takes a regex, but "_age_" has no special characters, so it
                    // matches literally and replaces every occurrence.
                    return content.replaceAll("_age_", String.valueOf(underageLimitLevel));
                }

                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the whole stream as UTF-8 and appends "\n" after each line, so any non-empty result
     * ends with a newline. Returns null if the decoding or reading fails, and closes the stream
     * itself.
     */
    private static String getEligibleAgeString(InputStream is) {
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(is, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        BufferedReader br = new BufferedReader(isr);
        StringBuffer sb = new StringBuffer();
        try {
            String line = null;
            while((line =br.readLine())!=null) {
                sb.append(line).append("\n");

            }
            is.close();
            isr.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return sb.toString();
    }

    public static void showEligibleAgeAlert(Activity ctx) {
        showEligibleAgeAlert(ctx, null);
    }
    /**
     * Online text takes priority over asset text. If both are empty, no alert is shown and the
     * listener is never called.
     */
    public static void showEligibleAgeAlert(Activity ctx, @Nullable EligibleAgeAlert.OnEligibleDismissListener listener) {

        String msg = getEligibleAgeStringFromAsset(ctx);
        String online_msg = BaseActivityHelper.getOnlineConfigParams("underage_limit_tips");
        if(!TextUtils.isEmpty(online_msg)){
            msg = online_msg;
        }
        if(!TextUtils.isEmpty(msg)) {
            showEligibleAgeAlert(ctx, null, msg, listener);
        }
    }

    public static void showEligibleAgeAlert(final Activity ctx, @Nullable final String eligibleAgeTitle, @Nullable final String eligibleAgeContent,
                                            @Nullable final EligibleAgeAlert.OnEligibleDismissListener listener) {
        // The popup is created inside runOnUiThread because Android views must be built on the UI
        // thread, so callers may invoke this from any thread.
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EligibleAgeAlert ageAlert = new EligibleAgeAlert(ctx, eligibleAgeTitle, eligibleAgeContent, new CustomBPWindow.ItemClickListener() {
                    @Override
                    public void viewDismiss() {
                        if  (listener!=null) listener.onEligibleDismiss();
                    }

                    @Override
                    public boolean itemClick(int buttonId, int itemId) {
                        // No item clicks are handled here; only dismissal is passed on to the
                        // listener.
                        return false;
                    }
                });
                ageAlert.showPopupWindow();
            }
        });

    }

    public static int getUnderAgeLimitLevelStatic() {
        int underageLimitLevel = ConstantReader.getAdsContantValueInt("UnderageLimitLevel",8);
        // If the online value is missing or gives -1, the constant is kept. An online value of 10
        // is also ignored because it is not in the allowed set, while "12" replaces the constant
        // with 12.
        int limit = TypeUtil.ObjectToIntDef(
                BaseActivityHelper.getOnlineConfigParams("underage_limit_level"),
                -1);
        if(limit != -1) {
            if(limit == 0 || limit == 8 || limit == 12 || limit == 16)
                underageLimitLevel = limit;
        }
        return underageLimitLevel;
    }
}
