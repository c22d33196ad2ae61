/*
 * Plays rewarded videos of slot 1005 through AdsManager with the game's route swapped for
 * AdsTestSupport.GameCalls, then compares the recorded videoButton and afterVideo calls and the
 * slot's reports. One test shows two videos from platforms on the same level. The other caps one
 * platform and denies fill to the other, then asks for videos until none is left.
 */
package com.jh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.sdk.DAUAdzManager;
import com.uplain.srgzjh.AppDriver;
import com.uplain.srgzjh.AppTestRunner;
import com.uplain.srgzjh.GameAct;
import com.weltaria.ad.AdsManager;
import com.weltaria.common.UserApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.LocalServer;

/** The rewarded video through AdsManager: play, reward, the video button; same-level balancing; caps. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AdsVideoTest {
    private final LocalServer server = LocalServer.get();
    private final AppDriver driver = new AppDriver(null);

    @Before
    public void resetServer() {
        server.reset();
    }

    @Test
    public void aLoadedVideoPlaysAndRewardsAndSharedLevelsTakeTurns() throws Exception {
        // The recorder goes in first, so the video button call made during start-up is caught.
        AdsTestSupport.GameCalls game = AdsTestSupport.recordGameCalls();
        GameAct act = AdsTestSupport.startGame(driver);
        // 1.5 s of looper and real time lets the first video load before isVideoReady is checked.
        AdsTestSupport.settle(driver, 1500);
        assertTrue(AdsManager.getInstance().isVideoReady());

        // The second argument comes back as the afterVideo type: 0 here and 100 on the second
        // show.
        AdsManager.getInstance().showVideo(UserApp.curApp(), 0);
        driver.run(500);
        assertNotNull(AdsTestSupport.findAd(act.getWindow().getDecorView(), "GDT rewarded video ad"));
        driver.run(1000);
        AdsTestSupport.settle(driver, 1000);
        AdsManager.getInstance().showVideo(UserApp.curApp(), 100);
        driver.run(1500);
        AdsTestSupport.settle(driver, 500);

        // One videoButton:1, then one afterVideo per show, in show order.
        assertEquals(Arrays.asList("videoButton:1", "afterVideo:0", "afterVideo:100"), game.of("videoButton", "afterVideo"));
        List<String> reports = AdsTestSupport.reports(server, "1005");
        // Both platforms share level 1: the first show goes to the lower key, the next to the one shown less.
        assertTrue(reports.toString(), reports.indexOf("3@101") < reports.indexOf("3@672"));
        assertTrue(reports.toString(), reports.containsAll(Arrays.asList("5@0", "16@101", "13@101", "6@0")));
    }

    @Test
    public void aCappedPlatformStopsLoadingAndTheLastVideoIsNoFailureUntilNoneIsLeft() throws Exception {
        AdsTestSupport.GameCalls game = AdsTestSupport.recordGameCalls();
        AdsTestSupport.startGame(driver);
        AdsTestSupport.settle(driver, 1500);
        List<DAUAdPlatDistribConfig> platforms =
                DAUAdzManager.getInstance().getConfig(DAUAdzManager.ADZ_TYPE_VIDEO).adPlatDistribConfigs;
        // After the first load, the first platform gets the times limit "0,1,0,0" and the second
        // gets nofill ids.
        platforms.get(0).timesLimit = "0,1,0,0";
        platforms.get(1).adIdVals = "1110000001,nofill";

        // Three shows with types 1, 2 and 3: the first two play with the button turning to 0 in
        // between, and the third finds no video and fails.
        AdsManager.getInstance().showVideo(UserApp.curApp(), 1);
        driver.run(1500);
        AdsTestSupport.settle(driver, 1000);
        AdsManager.getInstance().showVideo(UserApp.curApp(), 2);
        driver.run(1500);
        AdsTestSupport.settle(driver, 1000);
        AdsManager.getInstance().showVideo(UserApp.curApp(), 3);

        assertEquals(Arrays.asList("videoButton:1", "afterVideo:1", "videoButton:0", "afterVideo:2", "afterVideoFailed:3"),
                game.of("videoButton", "afterVideo"));
        // The 1@101 report must appear exactly once, however many videos were asked for.
        assertEquals(1, Collections.frequency(AdsTestSupport.reports(server, "1005"), "1@101"));
    }
}
