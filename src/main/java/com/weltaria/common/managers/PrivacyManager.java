/*
 * Contract for the legacy privacy dialog, whose outcome arrives through PrivacyDelegate, plus two
 * calls that clear or restart the dialog's frequency control.
 */
package com.weltaria.common.managers;

import android.content.Context;
import android.support.annotation.Keep;

/**
 * 隐私协议（旧版弹框）
 */
@Keep
public interface PrivacyManager {

    public static final String TAG = "DBT-PrivacyManager";

    public void showPrivacy(Context ctx, PrivacyDelegate delegate);

    public void emptyPermissionFrequencyControl();

    public void resetPermissionFrequencyControlStartTime();
}
