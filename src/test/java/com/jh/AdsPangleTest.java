/*
 * Runs each Pangle (TTAd) adapter of the banner, interstitial and native slots through AdsManager.
 * first() moves the chosen platforms to the front of a slot's live config. After each ad has been
 * used, noFill() marks that platform as no fill, so the next show falls to the next platform;
 * assertServed then checks the slot's type@platId reports. The last test runs on an xlarge screen
 * and checks the banner height and the interstitial close button's size and placement.
 */
package com.jh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.sdk.DAUAdzManager;
import com.uplain.srgzjh.AppDriver;
import com.uplain.srgzjh.AppTestRunner;
import com.uplain.srgzjh.GameAct;
import com.uplain.srgzjh.R;
import com.weltaria.ad.AdsConstant;
import com.weltaria.ad.AdsManager;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.game.GameEngineHost;
import com.weltaria.game.feed.FeedAdsGameRect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.LocalServer;

/**
 * The Pangle network (TTAd adapters) through AdsManager: each banner, interstitial and native
 * adapter loads, shows, takes a click, closes, and on no fill lets the waterfall go on; then the
 * adapters' own size rules.
 */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AdsPangleTest {
    private final LocalServer server = LocalServer.get();
    private final AppDriver driver = new AppDriver(null);

    @Before
    public void resetServer() {
        server.reset();
    }

    /** Puts the slot's Pangle platforms first, in the given order; returns the slot's platforms. */
    private static List<DAUAdPlatDistribConfig> first(int adzType, int... platIds) {
        // The live list, edited in place and returned whole, with Pangle and other platforms
        // alike.
        List<DAUAdPlatDistribConfig> platforms = DAUAdzManager.getInstance().getConfig(adzType).adPlatDistribConfigs;
        for (DAUAdPlatDistribConfig platform : platforms) {
            for (int i = 0; i < platIds.length; i++) {
                if (platform.platId == platIds[i]) {
                    // Priorities run from -n to -1 in argument order: 635, 681, 781 and 650 get
                    // -4, -3, -2 and -1.
                    platform.priority = i - platIds.length;
                }
            }
        }
        return platforms;
    }

    private static void noFill(List<DAUAdPlatDistribConfig> platforms, int platId) {
        for (DAUAdPlatDistribConfig platform : platforms) {
            if (platform.platId == platId) {
                // Keeps 5000001, the Pangle app id the SDK starts with, and swaps the second id
                // for nofill.
                platform.adIdVals = "5000001,nofill";
            }
        }
    }

    /** The adapter's close button: the last shown Button beside the ad or one of its parents. */
    private static Button closeButton(View ad) {
        // Climbs from the ad one parent at a time, scanning each level's children from last to
        // first. Returns null when no level has a shown Button.
        for (View v = ad; v.getParent() instanceof ViewGroup; v = (View) v.getParent()) {
            ViewGroup group = (ViewGroup) v.getParent();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                if (group.getChildAt(i) instanceof Button && group.getChildAt(i).isShown()) {
                    return (Button) group.getChildAt(i);
                }
            }
        }
        return null;
    }

    private View find(GameAct game, String description) {
        return AdsTestSupport.findAd(game.getWindow().getDecorView(), description);
    }

    /** Each platform's load filled, showed, was clicked (and closed), and a later no fill went on to the next. */
    private static void assertServed(List<String> reports, List<String> upTypes, int... platIds) {
        for (int platId : platIds) {
            for (String upType : upTypes) {
                // Every listed type must appear for every platform.
                assertTrue(platId + " " + reports, reports.contains(upType + "@" + platId));
            }
            // Each platform needs strictly more 1 reports than 2 reports: two 1@635 against one
            // 2@635 passes, while one against one fails.
            assertTrue(platId + " " + reports, Collections.frequency(reports, "1@" + platId) > Collections.frequency(reports, "2@" + platId));
        }
    }

    @Test
    public void eachBannerLoadsShowsClicksAndClosesAndANoFillGoesToTheNext() throws Exception {
        GameAct game = AdsTestSupport.startGame(driver);
        // Pangle starts with the config's app id, and its custom controller answers false to every
        // permission check listed here.
        assertEquals("5000001", TTAdSdk.getConfig().getAppId());
        TTCustomController privacy = TTAdSdk.getConfig().getCustomController();
        assertFalse(privacy.isCanUseLocation() || privacy.isCanUsePhoneState() || privacy.isCanUseWifiState()
                || privacy.isCanUseWriteExternal() || privacy.alist());
        ((DAUBannerConfig) DAUAdzManager.getInstance().getConfig(DAUAdzManager.ADZ_TYPE_BANNER)).banCloseTime = 0;
        List<DAUAdPlatDistribConfig> platforms = first(DAUAdzManager.ADZ_TYPE_BANNER, 635, 681, 781, 650);
        int[] ids = {635, 681, 781, 650};
        // The expected views, in the same order as ids.
        String[] kinds = {"TT banner ad", "TT express banner ad", "TT express ad", "TT native ad"};
        for (int i = 0; i < ids.length; i++) {
            AdsManager.getInstance().showBanner(0, false);
            AdsTestSupport.settle(driver, 1000);
            View ad = find(game, kinds[i]);
            assertNotNull(kinds[i], ad);
            // Clicks the ad itself when it has a click listener, otherwise its first child.
            assertTrue(kinds[i], (ad.hasOnClickListeners() ? ad : ((ViewGroup) ad).getChildAt(0)).performClick());
            // Marked before the close so that the show in the next round skips this platform.
            noFill(platforms, ids[i]);
            closeButton(ad).performClick();
            assertNull(kinds[i], find(game, kinds[i]));
        }
        AdsManager.getInstance().showBanner(0, false);
        AdsTestSupport.settle(driver, 1000);
        // With all four Pangle platforms out, the waterfall ends at the GDT banner.
        assertNotNull(find(game, "GDT banner ad"));
        assertServed(AdsTestSupport.reports(server, "1001"), Arrays.asList("2", "3", "4"), ids);
    }

    @Test
    public void eachInterstitialShowsTakesAClickClosesAndANoFillGoesToTheNext() throws Exception {
        AdsTestSupport.GameCalls calls = AdsTestSupport.recordGameCalls();
        // Set before RuntimeEnvironment.getApplication() creates the lazily loaded application;
        // first() then edits the interstitial slot before the game starts.
        AdsConstant.AppLocation = 1;
        RuntimeEnvironment.getApplication();
        List<DAUAdPlatDistribConfig> platforms = first(DAUAdzManager.ADZ_TYPE_INTERS, 635, 781, 716);
        GameAct game = AdsTestSupport.startGame(driver);
        AdsTestSupport.settle(driver, 1000);

        // The interstitial: a tap is a click, its x closes it.
        AdsManager.getInstance().showInterstitialAtOnce("auto");
        driver.run(300);
        View ad = find(game, "TT interstitial ad");
        assertTrue(ad.performClick());
        // No fill is set before the x closes the ad (the x is the second child of the ad's
        // parent), so the next show falls to 781.
        noFill(platforms, 635);
        ((ViewGroup) ad.getParent()).getChildAt(1).performClick();
        assertNull(find(game, "TT interstitial ad"));
        AdsTestSupport.settle(driver, 1000);

        // The express interstitial closes on its click.
        AdsManager.getInstance().showInterstitialAtOnce("auto");
        driver.run(300);
        ad = find(game, "TT express ad");
        // Set before the click, because the click itself closes this ad.
        noFill(platforms, 781);
        assertTrue(ad.performClick());
        assertNull(find(game, "TT express ad"));
        AdsTestSupport.settle(driver, 1000);

        // The full-screen video plays, then closes by itself.
        AdsManager.getInstance().showInterstitialAtOnce("auto");
        driver.run(300);
        ad = find(game, "TT full-screen video ad");
        assertTrue(ad.performClick());
        noFill(platforms, 716);
        // 1.5 s lets the video end and close on its own.
        AdsTestSupport.settle(driver, 1500);
        assertNull(find(game, "TT full-screen video ad"));

        List<String> shows = new ArrayList<>();
        // Three ads, each answered with result 1 and then a close.
        for (int i = 0; i < 3; i++) {
            shows.addAll(Arrays.asList("showInterstitialResult:1", "showInterstitialClose"));
        }
        assertEquals(shows, calls.of("showInterstitial"));
        // Interstitials also need a type 13 report for each platform.
        assertServed(AdsTestSupport.reports(server, "1002"), Arrays.asList("2", "3", "4", "13"), 635, 781, 716);
    }

    @Test
    public void eachNativeAdShowsInTheGamesRectAndItsCloseReachesTheGame() throws Exception {
        AdsConstant.AppLocation = 1;
        RuntimeEnvironment.getApplication();
        List<DAUAdPlatDistribConfig> platforms = first(DAUAdzManager.ADZ_TYPE_NATIVE, 681, 635);
        GameAct game = AdsTestSupport.startGame(driver);
        AdsTestSupport.settle(driver, 1000);
        // Marked before the first show, which still expects the express ad; only a later load is
        // meant to see the no fill.
        noFill(platforms, 681);

        // The express ad: its x ("not interested") tells the game.
        assertTrue(AdsManager.getInstance().showFeedAds(new FeedAdsGameRect("over", 10, 20, 300, 200)));
        AdsTestSupport.settle(driver, 300);
        View ad = find(game, "TT express ad");
        assertTrue(ad.performClick());
        ((ViewGroup) ad.getParent()).getChildAt(1).performClick();
        AdsTestSupport.settle(driver, 1000);

        // The self-rendered ad, built from its texts and images; its close button tells the game.
        noFill(platforms, 635);
        assertTrue(AdsManager.getInstance().showFeedAds(new FeedAdsGameRect("over", 10, 20, 300, 200)));
        AdsTestSupport.settle(driver, 300);
        ViewGroup feed = (ViewGroup) find(game, "TT native ad");
        assertTrue(feed.getChildAt(0).performClick());
        // The close button sits beside the ad's first child, not beside the ad view itself.
        closeButton(feed.getChildAt(0)).performClick();
        AdsTestSupport.settle(driver, 1000);

        int closes = 0;
        for (GameEngineHost.Message message : GameEngineHost.received()) {
            // Counts game callbacks whose args contain 3; each ad's close should produce exactly
            // one.
            if (message.name.equals("requestGameOverBigAdsCallback") && String.valueOf(message.args).contains("3")) {
                closes++;
            }
        }
        assertEquals(2, closes);
        // Native reports are checked for slot 1004.
        assertServed(AdsTestSupport.reports(server, "1004"), Arrays.asList("2", "3", "4"), 681, 635);
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void aTabletBannerIsTallerAndTheInterstitialCloseButtonTakesItsSizeFromTheConfig() throws Exception {
        AdsConstant.AppLocation = 1;
        RuntimeEnvironment.getApplication();
        // Picks platform 781's config object; later edits to it change the running adapter.
        DAUAdPlatDistribConfig express = first(DAUAdzManager.ADZ_TYPE_INTERS, 781).stream()
                .filter(platform -> platform.platId == 781).findFirst().get();
        express.clsbtnPosition = 2;
        express.clsbtnSize = "30,30";
        GameAct game = AdsTestSupport.startGame(driver);
        AdsTestSupport.settle(driver, 1000);

        first(DAUAdzManager.ADZ_TYPE_BANNER, 635);
        AdsManager.getInstance().showBanner(0, false);
        AdsTestSupport.settle(driver, 1000);
        // On this screen the banner is 60 dp tall.
        assertEquals(CommonUtil.dip2px(game, 60), find(game, "TT banner ad").getLayoutParams().height);

        // Position 2: the size's width in dp, 1.6 times as high, in the top end corner.
        AdsManager.getInstance().showInterstitialAtOnce("auto");
        driver.run(300);
        Button close = closeButton(find(game, "TT express ad"));
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) close.getLayoutParams();
        int width = CommonUtil.dip2px(game, 30);
        // Height is 1.6 times the width, cut to an int: a 30 px width gives 48 px.
        assertEquals(Arrays.asList(width, (int) (1.6 * width), Gravity.END | Gravity.TOP), Arrays.asList(lp.width, lp.height, lp.gravity));

        // Position 0: the button's own size.
        express.clsbtnPosition = 0;
        // The position was changed before this close, so the next interstitial is built with
        // position 0.
        close.performClick();
        AdsTestSupport.settle(driver, 1000);
        AdsManager.getInstance().showInterstitialAtOnce("auto");
        driver.run(300);
        lp = (FrameLayout.LayoutParams) closeButton(find(game, "TT express ad")).getLayoutParams();
        Drawable drawable = game.getResources().getDrawable(R.drawable.ic_ad_close);
        // Position 0 ignores clsbtnSize and uses the drawable's intrinsic width and height.
        assertEquals(Arrays.asList(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()), Arrays.asList(lp.width, lp.height));
    }
}
