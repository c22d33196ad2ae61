/*
 * Checks the ad test bar that the game screen gets when a marker file sits under APP_TOOLS in
 * external storage: DAULogger.isOpenAdsTest becomes true, and eight buttons with ids 100001 to
 * 100008 show and hide the banner, open interstitials and videos, and fire attribution events. The
 * game's calls are recorded with AdsTestSupport.GameCalls, and attribution events are recorded by
 * RecordingAppsFlyer into afEvents. Without the file there is no bar.
 */
package com.jh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.widget.Button;

import com.jh.utils.DAULogger;
import com.uplain.srgzjh.AppDriver;
import com.uplain.srgzjh.AppTestRunner;
import com.uplain.srgzjh.GameAct;
import com.weltaria.common.managers.AppsFlyerManager;
import com.weltaria.common.managers.AppsFlyerManagerTest;
import com.weltaria.common.managers.DBTClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.LocalServer;

/** The ad test bar on the game screen (debug build and the marker file of the test tool). */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AdsTestBarTest {
    /**
     * Static because RecordingAppsFlyer is registered by class name, so the test never holds the
     * instance that records; resetServer clears the list before each test.
     */
    static final List<String> afEvents = new ArrayList<>();
    private final AppDriver driver = new AppDriver(null);

    /** Records the attribution events the bar fires. */
    public static class RecordingAppsFlyer extends AppsFlyerManagerTest {
        @Override
        public void onEventByAdsClickNum(Context context, String label, int level) {
            // Label and level are joined with no separator, so label "inters_show_plus_level" with
            // level 20 records "inters_show_plus_level20".
            afEvents.add(label + level);
        }
    }

    @Before
    public void resetServer() {
        LocalServer.get().reset();
        afEvents.clear();
    }

    @Test
    public void withTheMarkerFileTheBarsEightButtonsDriveTheAds() throws Exception {
        File marker = new File(Environment.getExternalStorageDirectory(), "APP_TOOLS/5f3c2a1b8e9d4c0012345678_AdTest");
        // mkdirs returns false when the folders already exist, and createNewFile returns false
        // when the file does, hence the second check in each assertion.
        assertTrue(marker.getParentFile().mkdirs() || marker.getParentFile().isDirectory());
        assertTrue(marker.createNewFile() || marker.exists());
        // Installed before the game starts, so every call the bar causes later reaches the
        // recorder.
        AdsTestSupport.GameCalls game = AdsTestSupport.recordGameCalls();
        com.weltaria.ad.AdsConstant.AppLocation = 1;
        RuntimeEnvironment.getApplication();
        // Registered after getApplication, so the application exists first.
        DBTClient.registerManager(AppsFlyerManager.class, RecordingAppsFlyer.class.getName());
        GameAct act = driver.startToGame();
        AdsTestSupport.settle(driver, 1500);
        assertTrue(DAULogger.isOpenAdsTest);
        List<String> labels = new ArrayList<>();
        // Ids 100001 to 100008 inclusive make eight buttons, read in id order so the labels
        // compare by position.
        for (int id = 100001; id <= 100008; id++) {
            labels.add(((Button) act.findViewById(id)).getText().toString());
        }
        assertEquals(Arrays.asList("showbanner", "hidebanner", "inters", "video", "home", "insertvideo",
                "af-Inters-Events", "af-Video-Events"), labels);

        act.findViewById(100001).performClick();
        AdsTestSupport.settle(driver, 500);
        assertNotNull(AdsTestSupport.findAd(act.getWindow().getDecorView(), "GDT banner ad"));
        act.findViewById(100002).performClick();
        assertNull(AdsTestSupport.findAd(act.getWindow().getDecorView(), "GDT banner ad"));
        // After each interstitial the view with id 2 is clicked; the expected calls below show
        // each interstitial ending with a close.
        act.findViewById(100003).performClick();
        driver.run(500);
        act.findViewById(2).performClick();
        AdsTestSupport.settle(driver, 1000);
        // The "home" button (100005) opens the second interstitial in the expected list.
        act.findViewById(100005).performClick();
        driver.run(500);
        act.findViewById(2).performClick();
        // The "video" button gives afterVideo:0 and the "insertvideo" button gives afterVideo:100,
        // as the expected list shows.
        act.findViewById(100004).performClick();
        driver.run(1500);
        AdsTestSupport.settle(driver, 500);
        act.findViewById(100006).performClick();
        driver.run(1500);
        // game.of keeps the recorded order, so both interstitial pairs must come before the two
        // videos.
        assertEquals(Arrays.asList("showInterstitialResult:1", "showInterstitialClose", "showInterstitialResult:1",
                "showInterstitialClose", "afterVideo:0", "afterVideo:100"), game.of("showInterstitial", "afterVideo"));

        // Each af button fires level 1 and level 20 of its own label.
        act.findViewById(100007).performClick();
        act.findViewById(100008).performClick();
        assertTrue(afEvents.containsAll(Arrays.asList("inters_show_plus_level1", "inters_show_plus_level20",
                "video_show_plus_level1", "video_show_plus_level20")));
    }

    @Test
    public void withoutTheMarkerFileThereIsNoBar() {
        com.weltaria.ad.AdsConstant.AppLocation = 1;
        GameAct act = driver.startToGame();
        // No marker file is created here, so the test flag stays off and there is no button
        // 100001.
        assertFalse(DAULogger.isOpenAdsTest);
        assertNull(act.findViewById(100001));
    }
}
