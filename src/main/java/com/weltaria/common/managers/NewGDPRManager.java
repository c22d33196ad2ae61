/*
 * Consent contract: set up with init, then showGDPRInLauncher reports its outcome through
 * NewGDPRDelegate using the state codes documented there, and canCollectDataInEEA answers whether
 * data may be collected.
 */
package com.weltaria.common.managers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.Keep;

/**
 * GDPR 协议
 */
@Keep
public interface NewGDPRManager {

    public static final String TAG = "DBT-NewGDPRManager";

    public void init(Application application);

    public void showGDPRInLauncher(Activity activity, NewGDPRDelegate delegate);

    public boolean canCollectDataInEEA(Context context);
}
