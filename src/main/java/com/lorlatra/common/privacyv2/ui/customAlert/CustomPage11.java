/*
 * Sets up the confirm-only variant of the privacy page with its title, fixed content, version
 * lines and age badge.
 */
package com.lorlatra.common.privacyv2.ui.customAlert;

import android.content.Context;
import android.view.View;

import com.lorlatra.common.privacyv2.R;

import java.util.List;

/**
 * 服务协议确认页（已同意过隐私的后续启动）：确认 1002，适龄标识 999；没有取消
 */
public class CustomPage11 extends CustomPrivacyPage {

    public CustomPage11(Context context, int underAgeLimit, List<String> banhao, ItemClickListener listener) {
        super(context, listener);
        titleTV.setText(R.string.privacyv2_page11_title);
        subTitleTV.setText(R.string.privacyv2_page11_content);
        showBanhao(banhao);
        showAgeBadge(underAgeLimit);
        bottomTips.setVisibility(View.GONE);
        confirmBtn.setText(R.string.privacyv2_confirm);
        // With the cancel button and its spacer hidden, the decline and quit stages of
        // CustomPrivacyPage cannot be reached on this page.
        cancelBtn.setVisibility(View.GONE);
        spaceView.setVisibility(View.GONE);
    }
}
