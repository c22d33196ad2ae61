/*
 * Covers the interstitial slot 1002. Game callbacks are recorded before the game starts. Each test
 * then shows the ad through AdsManager, taps or closes its views, and compares the recorded
 * showInterstitial calls with the server's type@platId reports. The second test edits the slot's
 * platforms live, pushing the waterfall down to a later platform and finally to none.
 */
package com.jh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.jh.sdk.DAUAdzManager;
import com.uplain.srgzjh.AppDriver;
import com.uplain.srgzjh.AppTestRunner;
import com.uplain.srgzjh.GameAct;
import com.weltaria.ad.AdsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;
import java.util.List;

import standin.LocalServer;

/** The interstitial through AdsManager: preload, show, click, close, the next preload; no fill. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AdsInterstitialTest {
    private final LocalServer server = LocalServer.get();
    private final AppDriver driver = new AppDriver(null);

    @Before
    public void resetServer() {
        server.reset();
    }

    @Test
    public void aPreloadedInterstitialShowsAndClosesAndTheNextOneLoads() throws Exception {
        AdsTestSupport.GameCalls game = AdsTestSupport.recordGameCalls();
        GameAct act = AdsTestSupport.startGame(driver);
        // Gives the preload time to finish before the show is requested.
        AdsTestSupport.settle(driver, 1000);

        AdsManager.getInstance().showInterstitialAtOnce("auto");
        driver.run(500);
        View ad = AdsTestSupport.findAd(act.getWindow().getDecorView(), "GDT native ad");
        assertNotNull(ad);
        // The game hears result 1 right after the show, with no close yet.
        assertEquals(Arrays.asList("showInterstitialResult:1"), game.of("showInterstitial"));
        // A tap on the ad is a click; the interstitial closes itself two seconds later.
        ((ViewGroup) ad).getChildAt(0).performClick();
        // 2.5 s covers the two-second self-close.
        driver.run(2500);
        assertNull(AdsTestSupport.findAd(act.getWindow().getDecorView(), "GDT native ad"));
        assertEquals(Arrays.asList("showInterstitialResult:1", "showInterstitialClose"), game.of("showInterstitial"));
        AdsTestSupport.settle(driver, 500);
        List<String> reports = AdsTestSupport.reports(server, "1002");
        assertTrue(reports.toString(), reports.containsAll(Arrays.asList("5@0", "3@667", "4@667", "12@0", "13@667", "6@0")));
        // Exactly two 2@667 reports: one before the show and one after the close, which is the
        // next preload.
        assertEquals(reports.toString(), 2, java.util.Collections.frequency(reports, "2@667"));
    }

    @Test
    public void withoutFillTheNextPlatformServesAndWithNoneTheGameHearsNoShow() throws Exception {
        AdsTestSupport.GameCalls game = AdsTestSupport.recordGameCalls();
        GameAct act = AdsTestSupport.startGame(driver);
        AdsTestSupport.settle(driver, 1000);
        List<com.jh.config.DAUAdPlatDistribConfig> platforms =
                DAUAdzManager.getInstance().getConfig(DAUAdzManager.ADZ_TYPE_INTERS).adPlatDistribConfigs;
        // The first platform gets no fill, so the first show comes from a later platform.
        platforms.get(0).adIdVals = "1110000001,nofill";
        AdsManager.getInstance().showInterstitialAtOnce("auto");
        driver.run(500);
        // The view with id 2 closes this ad; the call list below records the close.
        act.findViewById(2).performClick();
        AdsTestSupport.settle(driver, 1000);

        AdsManager.getInstance().showInterstitialAtOnce("home");
        driver.run(500);
        ViewGroup ad = (ViewGroup) AdsTestSupport.findAd(act.getWindow().getDecorView(), "GDT native ad");
        assertNotNull(ad);
        // This second show is served by platform 770.
        assertTrue(AdsTestSupport.reports(server, "1002").contains("3@770"));
        // Every platform now has no fill, so nothing can load after this ad closes.
        for (com.jh.config.DAUAdPlatDistribConfig platform : platforms) {
            platform.adIdVals = "1110000001,nofill";
        }
        // The ad's last child closes it.
        ad.getChildAt(ad.getChildCount() - 1).performClick();
        AdsTestSupport.settle(driver, 1000);
        AdsManager.getInstance().showInterstitialAtOnce("auto");
        // The show with nothing loaded is reported and answered with result 0, and this is checked
        // without running the driver.
        assertTrue(AdsTestSupport.reports(server, "1002").contains("9@0"));
        assertEquals(Arrays.asList("showInterstitialResult:1", "showInterstitialClose", "showInterstitialResult:1",
                "showInterstitialClose", "showInterstitialResult:0"), game.of("showInterstitial"));
    }
}
