/*
 * Contract for the privacy agreement flow. Showing the agreement and the second confirmation page
 * both report back through a PrivacyDelegate, and isAgreePrivacy reports consent. Other calls
 * reset permission frequency control or bring up the system permission prompt again.
 */
package com.weltaria.common.managers;

import android.content.Context;
import android.support.annotation.Keep;

@Keep
public interface PrivacyV2Manager {
    public static final String TAG = "DBT-PrivacyManager";

    /** 调用隐私协议 */
    public void showPrivacy(Context ctx, PrivacyDelegate delegate);

    /** 是否同意隐私协议 */
    public boolean isAgreePrivacy();

    /** 清空权限频率控制 真实app请勿调用 */
    public void emptyPermissionFrequencyControl();

    /** 重置权限频率控制开始时间 真实app请勿调用 */
    public void resetPermissionFrequencyControlStartTime();

    /** 在权限被拒绝情况下，启动系统权限申请 */
    public void enablePermissionAlert();

    /** 进入二级授权确认页面 */
    public void enterConfirmPage(Context ctx, PrivacyDelegate delegate);

    public void onDestroy();


}
