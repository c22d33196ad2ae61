/*
 * Starts the app into the game, then drives the banner slot 1001 through AdsManager. The tests
 * check the ad views found under the game's decor view and the type@platId reports that
 * LocalServer receives for the slot. Tests change the slot's live config through DAUAdzManager to
 * force no fill, a faster refresh or a close interval.
 */
package com.jh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jh.config.DAUBannerConfig;
import com.jh.controllers.DAUBannerController;
import com.jh.sdk.DAUAdzManager;
import com.qq.e.comm.managers.GDTAdSdk;
import com.uplain.srgzjh.AppDriver;
import com.uplain.srgzjh.AppTestRunner;
import com.uplain.srgzjh.GameAct;
import com.weltaria.ad.AdsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import standin.AdsEndpoints;
import standin.LocalServer;

/** Ad init at start and the banner through AdsManager: waterfall, refresh, hide, close interval. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AdsBannerTest {
    private final LocalServer server = LocalServer.get();
    private final AppDriver driver = new AppDriver(null);

    @Before
    public void resetServer() {
        // Reset before each test so that requests and reports from an earlier test don't count.
        server.reset();
    }

    private DAUBannerConfig bannerSlot() {
        // Returns the live slot config, so the field edits in the tests change the running banner.
        return (DAUBannerConfig) DAUAdzManager.getInstance().getConfig(DAUAdzManager.ADZ_TYPE_BANNER);
    }

    @Test
    public void adsStartWithTheAppAndTheBannerShowsFromTheWaterfall() throws Exception {
        GameAct game = AdsTestSupport.startGame(driver);
        // Ad start has already happened by this point: the app id, all 20 slots and the GDT SDK's
        // app id are set.
        assertEquals("100001", DAUAdzManager.getInstance().appId);
        assertEquals(20, DAUAdzManager.getInstance().adzConfigs.size());
        assertEquals("1110000001", GDTAdSdk.getAppId());

        AdsManager.getInstance().showBanner(0, false);
        driver.run(1000);
        View ad = AdsTestSupport.findAd(game.getWindow().getDecorView(), "GDT banner ad");
        assertTrue(ad.performClick());
        AdsTestSupport.settle(driver, 500);
        List<String> reports = AdsTestSupport.reports(server, "1001");
        // containsAll ignores order and repeats, so only the presence of each report is checked.
        assertTrue(reports.toString(), reports.containsAll(java.util.Arrays.asList("7@0", "1@679", "2@679", "21@0", "3@679", "4@679")));

        AdsManager.getInstance().hiddenBanner();
        // Checked right after hiddenBanner without running the driver, so the banner is expected
        // to be gone at once.
        assertNull(AdsTestSupport.findAd(game.getWindow().getDecorView(), "GDT banner ad"));
    }

    @Test
    public void aPlatformWithoutFillFallsToTheNextByPriorityAndTheBannerRefreshes() throws Exception {
        GameAct game = AdsTestSupport.startGame(driver);
        // The first platform's second id becomes nofill, so that platform gets no fill and the
        // waterfall moves on.
        bannerSlot().adPlatDistribConfigs.get(0).adIdVals = "1110000001,nofill";
        bannerSlot().banRefreshTime = 2;
        AdsManager.getInstance().showBanner(0, false);
        AdsTestSupport.settle(driver, 1000);
        assertNotNull(AdsTestSupport.findAd(game.getWindow().getDecorView(), "GDT native ad"));
        List<String> reports = AdsTestSupport.reports(server, "1001");
        // Reports for 679 arrive before those for 667, and only 667 reaches type 3.
        assertTrue(reports.toString(), reports.indexOf("1@679") < reports.indexOf("1@667"));
        assertTrue(reports.toString(), reports.contains("3@667"));
        assertFalse(reports.toString(), reports.contains("3@679"));

        // Rounds are counted before the wait. 2.5 s is longer than the 2-second banRefreshTime, so
        // at least one more round must arrive.
        int rounds = java.util.Collections.frequency(reports, "7@0");
        AdsTestSupport.settle(driver, 2500);
        assertTrue(java.util.Collections.frequency(AdsTestSupport.reports(server, "1001"), "7@0") > rounds);
    }

    @Test
    public void closingTheBannerKeepsItAwayForTheCloseInterval() throws Exception {
        GameAct game = AdsTestSupport.startGame(driver);
        bannerSlot().banCloseTime = 2;
        AdsManager.getInstance().showBanner(0, false);
        driver.run(1000);
        View ad = AdsTestSupport.findAd(game.getWindow().getDecorView(), "GDT banner ad");
        assertNotNull(ad);
        // The close button is the second child of the ad's parent.
        View closeButton = ((android.view.ViewGroup) ad.getParent()).getChildAt(1);
        assertTrue(closeButton.performClick());
        assertNull(AdsTestSupport.findAd(game.getWindow().getDecorView(), "GDT banner ad"));
        assertTrue(DAUBannerController.getCloseBannerTime() > 0);

        // Within the interval every platform refuses; after it the banner comes back.
        AdsManager.getInstance().showBanner(0, false);
        driver.run(1000);
        assertNull(AdsTestSupport.findAd(game.getWindow().getDecorView(), "GDT banner ad"));
        // Sleeps in real time, 100 ms past the 2-second banCloseTime set above.
        Thread.sleep(2100);
        AdsManager.getInstance().showBanner(0, false);
        driver.run(1000);
        assertNotNull(AdsTestSupport.findAd(game.getWindow().getDecorView(), "GDT banner ad"));
    }
}
