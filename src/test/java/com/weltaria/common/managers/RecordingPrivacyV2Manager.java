/*
 * Records each call's name in a static list, so a test can read the order of the calls start-up
 * made.
 */
package com.weltaria.common.managers;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Test double registered by name: records the calls the start-up code makes on the privacy manager. */
public class RecordingPrivacyV2Manager extends PrivacyV2ManagerTest {
    /**
     * Static and never cleared here, so it keeps calls from every start in the same process.
     */
    public static final List<String> calls = new ArrayList<>();

    @Override
    public void showPrivacy(Context ctx, PrivacyDelegate delegate) {
        calls.add("showPrivacy");
        super.showPrivacy(ctx, delegate);
    }

    @Override
    public void resetPermissionFrequencyControlStartTime() {
        calls.add("resetPermissionFrequencyControlStartTime");
    }
}
