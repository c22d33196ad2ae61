/*
 * Shows CustomNoNetPage twice, first in the default portrait configuration and then after
 * switching the qualifiers to landscape. Each time it checks that the page's root row follows the
 * orientation, that both buttons report their clicks through CustomAlert.ItemClickListener, and
 * that the page closes by itself 400 ms later with a single dismiss callback.
 */
package com.lorlatra.common.basealert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.lorlatra.common.baseview.basealert.CustomAlert;
import com.lorlatra.common.nonet.R;
import com.uplain.srgzjh.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The no-network page: its layout per orientation and the clicks it reports. */
@RunWith(AppTestRunner.class)
public class CustomNoNetPageTest {

    @Test
    public void showsInBothOrientationsAndReportsSettingsAndRefresh() {
        showAndClick(LinearLayout.VERTICAL);
        // Qualifiers change before the second activity is built, so its dialog inflates the
        // landscape layout.
        RuntimeEnvironment.setQualifiers("+land");
        showAndClick(LinearLayout.HORIZONTAL);
    }

    private static void showAndClick(int orientation) {
        // A fresh activity per call picks up the current qualifiers.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> clicks = new ArrayList<>();
        final int[] dismissed = {0};
        new CustomNoNetPage(activity, new CustomAlert.ItemClickListener() {
            @Override
            public boolean itemClick(int view, int viewId) {
                clicks.add(view + ":" + viewId);
                // Returns true only for refresh, which reports id 2; settings reports 1.
                return viewId == 2;
            }

            @Override
            public void viewDismiss() {
                dismissed[0]++;
            }
        }).show();
        Dialog page = ShadowDialog.getLatestDialog();
        View setting = page.findViewById(R.id.go_setting);
        View refresh = page.findViewById(R.id.go_refresh);
        // The layout whose orientation is checked is the grandparent of the custom_no_net view.
        assertEquals(orientation, ((LinearLayout) page.findViewById(R.id.custom_no_net).getParent().getParent()).getOrientation());

        setting.performClick();
        refresh.performClick();
        assertEquals(Arrays.asList(R.id.go_setting + ":1", R.id.go_refresh + ":2"), clicks);
        // The page is still up right after both clicks.
        assertTrue(page.isShowing());
        // Advances the main looper by 400 ms of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(page.isShowing());
        assertEquals(1, dismissed[0]);
    }
}
