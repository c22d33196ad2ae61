/*
 * Stands in as the privacy manager during launch and completes the privacy step with code 11,
 * without showing a dialog.
 */
package com.jh;

import android.content.Context;

import com.weltaria.common.managers.PrivacyDelegate;
import com.weltaria.common.managers.PrivacyV2ManagerTest;

/** The privacy step of a user who agreed on an earlier start: no dialog, no fresh consent (code 11). */
public class ReturningUserPrivacy extends PrivacyV2ManagerTest {
    @Override
    public void showPrivacy(Context ctx, PrivacyDelegate delegate) {
        delegate.onComplete(11, "");
    }
}
