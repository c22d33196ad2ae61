/*
 * Reads static fields of the host's constant classes by name through ConstantReader and falls back
 * to the given default when a field is absent. A missing pay field also raises a toast that names
 * it.
 */
package com.weltaria.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.uplain.srgzjh.AppTestRunner;
import com.weltaria.ad.AdsConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Host constants read by name: present fields, defaults, and the release warning. */
@RunWith(AppTestRunner.class)
public class ConstantReaderTest {

    @Test
    public void readsHostConstantsAndNamesTheMissingPayField() {
        AdsConstant.AppLocation = 1;
        assertEquals(1, ConstantReader.getAdsContantValueInt("AppLocation", 0));
        assertEquals(7, ConstantReader.getAdsContantValueInt("NoSuchField", 7));

        assertEquals("", ConstantReader.getPayConstantValueString("HUAWEI_APP_SECRET", "huawei_app_secret", ""));
        // Idling the main looper runs any toast posted to it, so the latest toast can be read.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("HUAWEI_APP_SECRET"));
    }
}
