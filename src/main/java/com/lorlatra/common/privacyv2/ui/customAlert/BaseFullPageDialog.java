/*
 * Turns off window animations once the dialog gains focus, so the entry animation plays but later
 * transitions run without animation.
 */
package com.lorlatra.common.privacyv2.ui.customAlert;

import android.content.Context;
import android.support.annotation.NonNull;

public class BaseFullPageDialog extends BaseDialog {

  public BaseFullPageDialog(@NonNull Context context) {
    super(context);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus) {
      // 获得焦点后关闭窗口动画
      getWindow().setWindowAnimations(0);
    }
  }

}
