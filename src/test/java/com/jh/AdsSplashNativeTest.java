/*
 * Starts the app through AppDriver and checks the splash slot 1003 and the native slot 1004 in
 * three ways: the lines AppDriver prints, the shown view tree, and the reports LocalServer
 * received, read as "upType@platformId" strings. The splash tests set the location value, force
 * the lazily loaded application with getApplication and then register a privacy manager by class
 * name, all before the game is started. Waits mix driver.run, which only advances the looper, with
 * AdsTestSupport.settle, which also lets real time pass for uploads.
 */
package com.jh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jh.adapters.GDTSplashZoomOutManager;
import com.uplain.srgzjh.AppDriver;
import com.uplain.srgzjh.AppTestRunner;
import com.uplain.srgzjh.GameAct;
import com.weltaria.ad.AdsManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.PrivacyV2Manager;
import com.weltaria.game.feed.FeedAdsGameRect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import standin.LocalServer;

/** The splash ad during the splash screen, its zoom-out window, and a native ad in the game's rect. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AdsSplashNativeTest {
    /**
     * One LocalServer shared by all tests; resetServer runs before each test so the reports read
     * later come from that test only.
     */
    private final LocalServer server = LocalServer.get();
    /**
     * Collects everything AppDriver prints, flushed by the auto-flushing PrintStream, so the first
     * test can compare where the splash ad and the game screen appear in it.
     */
    private final ByteArrayOutputStream screens = new ByteArrayOutputStream();
    private final AppDriver driver = new AppDriver(new PrintStream(screens, true));

    @Before
    public void resetServer() {
        server.reset();
    }

    @Test
    public void theSplashWaitsForItsAdUntilItClosesThenTheGameShowsTheZoomWindow() throws Exception {
        com.weltaria.ad.AdsConstant.AppLocation = 1;
        org.robolectric.RuntimeEnvironment.getApplication();
        // Registered by class name once the application exists; the fresh-consent test below
        // registers no privacy manager and never calls getApplication.
        DBTClient.registerManager(PrivacyV2Manager.class, ReturningUserPrivacy.class.getName());
        long start = SystemClock.uptimeMillis();
        GameAct game = AdsTestSupport.startGame(driver);
        String shown = screens.toString();
        // The ad line's index must be lower than the game screen line's, so the splash ad was
        // printed before the game screen.
        assertTrue(shown, shown.indexOf("ad: GDT splash ad") < shown.indexOf("screen: " + GameAct.class.getName()));
        // At least 5000 ms of uptime passed inside startGame, so the splash held back the game
        // while its ad was up.
        assertTrue(SystemClock.uptimeMillis() - start >= 5000);
        // driver.run only advances the looper by 500 ms, which is enough here for the zoom window
        // to be placed; no real time is slept.
        driver.run(500);
        ViewGroup window = GDTSplashZoomOutManager.getInstance().getZoomViewContainer();
        assertNotNull(window);
        // isShown needs the window and its ancestors to be visible, and its root must be the
        // game's decor view, so the window now sits on the game screen rather than the splash.
        assertTrue(window.isShown() && window.getRootView() == game.getWindow().getDecorView());
        AdsTestSupport.settle(driver, 500);
        List<String> reports = AdsTestSupport.reports(server, "1003");
        // containsAll ignores order and extra reports; only these five must be among the slot's
        // reports.
        assertTrue(reports.toString(), reports.containsAll(Arrays.asList("7@0", "1@749", "2@749", "3@749", "21@0")));
    }

    @Test
    public void aSplashWithoutFillLetsTheSplashGoOnAtOnce() throws Exception {
        com.weltaria.ad.AdsConstant.AppLocation = 1;
        org.robolectric.RuntimeEnvironment.getApplication();
        DBTClient.registerManager(PrivacyV2Manager.class, ReturningUserPrivacy.class.getName());
        // Before the game starts, every platform of the splash slot gets ad ids ending in
        // "nofill", so no platform can fill.
        for (com.jh.config.DAUAdPlatDistribConfig platform : com.jh.sdk.DAUAdzManager.getInstance()
                .getConfig(com.jh.sdk.DAUAdzManager.ADZ_TYPE_SPLASH).adPlatDistribConfigs) {
            platform.adIdVals = "1110000001,nofill";
        }
        long start = SystemClock.uptimeMillis();
        AdsTestSupport.startGame(driver);
        // Under 3000 ms, against 5000 ms or more in the first test: without fill the splash does
        // not wait for its ad.
        assertTrue(SystemClock.uptimeMillis() - start < 3000);
        AdsTestSupport.settle(driver, 500);
        assertTrue(AdsTestSupport.reports(server, "1003").contains("9@0"));
    }

    @Test
    public void afterAFreshConsentTheSplashDoesNotWaitForAnAd() throws Exception {
        // First launch in China: the user agrees on the privacy page, then ads start.
        driver.startToGame();
        // The game is started directly, without setting the location, registering a privacy
        // manager or calling getApplication as the tests above do.
        AdsTestSupport.settle(driver, 500);
        assertFalse(screens.toString().contains("GDT splash ad"));
        // Not a single report for slot 1003 reached the server.
        assertTrue(AdsTestSupport.reports(server, "1003").isEmpty());
    }

    @Test
    public void aNativeAdShowsInTheGamesRectAndGoesWhenClosed() throws Exception {
        GameAct game = AdsTestSupport.startGame(driver);
        AdsTestSupport.settle(driver, 1000);
        // The rect places the ad at x 10, y 20 with width 300 and height 200; these four numbers
        // come back below as the container's margins and size.
        assertTrue(AdsManager.getInstance().showFeedAds(new FeedAdsGameRect("over", 10, 20, 300, 200)));
        driver.run(200);
        View ad = AdsTestSupport.findAd(game.getWindow().getDecorView(), "GDT express ad");
        assertNotNull(ad);
        // The ad view's grandparent is the container placed into the game's layout; its
        // FrameLayout.LayoutParams must read leftMargin 10, topMargin 20, width 300, height 200.
        View shown = (View) ad.getParent().getParent();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) shown.getLayoutParams();
        assertEquals(Arrays.asList(10, 20, 300, 200), Arrays.asList(lp.leftMargin, lp.topMargin, lp.width, lp.height));
        // Clicks the ad, then the second child of its parent, which closes it; findAd matches only
        // shown views, so null means the ad is gone.
        ad.performClick();
        ((ViewGroup) ad.getParent()).getChildAt(1).performClick();
        assertNull(AdsTestSupport.findAd(game.getWindow().getDecorView(), "GDT express ad"));
        AdsTestSupport.settle(driver, 1000);
        List<String> reports = AdsTestSupport.reports(server, "1004");
        assertTrue(reports.toString(), reports.containsAll(Arrays.asList("5@0", "3@103", "4@103", "12@0")));
        // Counted with frequency rather than containsAll because "2@103" must arrive exactly
        // twice, not merely once.
        assertEquals(reports.toString(), 2, java.util.Collections.frequency(reports, "2@103"));

        // Second round: every native platform now gets nofill ids; the first request is still
        // accepted, but after it settles the next request returns false.
        for (com.jh.config.DAUAdPlatDistribConfig platform : com.jh.sdk.DAUAdzManager.getInstance()
                .getConfig(com.jh.sdk.DAUAdzManager.ADZ_TYPE_NATIVE).adPlatDistribConfigs) {
            platform.adIdVals = "1110000001,nofill";
        }
        assertTrue(AdsManager.getInstance().showFeedAds(new FeedAdsGameRect("over", 0, 0, 300, 200)));
        AdsTestSupport.settle(driver, 500);
        assertFalse(AdsManager.getInstance().showFeedAds(new FeedAdsGameRect("over", 0, 0, 300, 200)));
    }
}
