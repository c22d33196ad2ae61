/*
 * Fills the age notice from the given title and content, with a string resource as the fallback
 * title, and closes it from the close button.
 */
package com.weltaria.common.eligibleage;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.weltaria.common.R;

/**
 * 适龄提示框：标题（缺省"适龄提示"）、提示内容和"知道了"按钮
 */
public class EligibleAgeAlert extends CustomBPWindow {

    /** "知道了"按钮的点击类型 */
    public static final int CLICK_ACTION_CLOSE = 1;

    public EligibleAgeAlert(Activity context, String title, String content, ItemClickListener listener) {
        // The base constructor has already inflated eligible_age_alert, so findViewById works from
        // here.
        super(context, listener);
        ((TextView) findViewById(R.id.eligible_age_title)).setText(TextUtils.isEmpty(title) ? context.getString(R.string.eligible_age_title) : title);
        ((TextView) findViewById(R.id.eligible_age_content)).setText(content);
        findViewById(R.id.eligible_age_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notice closes whatever the listener answers.
                mItemClick.itemClick(v.getId(), CLICK_ACTION_CLOSE);
                // dismiss runs the base dismiss listener, so viewDismiss follows itemClick for
                // every close by button.
                dismiss();
            }
        });
    }

    @Override
    protected View onCreateContentView(Context context) {
        // Inflated without a parent; the base class sets it as the dialog content.
        return View.inflate(context, R.layout.eligible_age_alert, null);
    }

    /** 提示框关闭 */
    public interface OnEligibleDismissListener {
        void onEligibleDismiss();
    }
}
