/*
 * Gives the baseview alert classes a Dialog preset with the dbt_full_page_dialog style from this
 * module's resources.
 */
package com.lorlatra.common.baseview.basealert;

import android.app.Dialog;
import android.content.Context;

import com.lorlatra.common.baseview.R;

/**
 * 全屏页面弹框的窗口：无标题、透明、全屏
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.dbt_full_page_dialog);
    }
}
