/*
 * Dialog that removes its window animation style whenever its window gains focus, so an entry
 * animation can play but later transitions, such as dismissal, are unanimated.
 */
package com.lorlatra.common.baseview.basealert;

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
            getWindow().setWindowAnimations(0);
        }
    }
}
