/*
 * Gives the privacyv2 pages a Dialog preset with the dbt_full_page_dialog style from the privacyv2
 * resources.
 */
package com.lorlatra.common.privacyv2.ui.customAlert;

import android.app.Dialog;
import android.content.Context;

import com.lorlatra.common.privacyv2.R;

/**
 * 隐私页面的窗口：无标题、透明、全屏
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.dbt_full_page_dialog);
    }
}
