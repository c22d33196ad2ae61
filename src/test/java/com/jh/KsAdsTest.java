/*
 * Drives the application under AppTestRunner through AdsManager with the Kuaishou slots, whose ids
 * start with 700, put first of their formats, and checks the views shown, the game's calls and
 * LocalServer's reports. Load rounds are steered by editing live platform configs: first sets
 * priorities, and noFill swaps in placement 0. Views are located with AdsTestSupport.findAd or
 * find, which matches text or a named drawable. Timing checks rely on SystemClock uptime, the
 * driver's printed screen log and the set of live java.util.Timer threads.
 */
package com.jh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.sdk.DAUAdzManager;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.SdkConfig;
import com.uplain.srgzjh.AppDriver;
import com.uplain.srgzjh.AppTestRunner;
import com.uplain.srgzjh.GameAct;
import com.weltaria.ad.AdsConstant;
import com.weltaria.ad.AdsManager;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.PrivacyV2Manager;
import com.weltaria.game.GameEngineHost;
import com.weltaria.game.feed.FeedAdsGameRect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.LocalServer;

/**
 * The Kuaishou network through AdsManager, its slots (7001..7005) put first of their formats: each
 * format loads, shows, is clicked and closes, and a placement id 0 has no fill; then the adapters'
 * own rules (tablet refusal, the close button's delay and side, the native splash's skip countdown).
 */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class KsAdsTest {
    /**
     * Fetched through LocalServer.get(); reset before every test and read for reports, and here
     * also for online config values.
     */
    private final LocalServer server = LocalServer.get();
    /**
     * Collects everything the driver prints; the splash test compares positions of "ad: …" and
     * "screen: …" lines in this text.
     */
    private final ByteArrayOutputStream screens = new ByteArrayOutputStream();
    /**
     * Autoflush is on, so the text is in screens as soon as the driver prints it.
     */
    private final AppDriver driver = new AppDriver(new PrintStream(screens, true));

    @Before
    public void resetServer() {
        server.reset();
    }

    /** Starts the application outside China and puts the Kuaishou slots first of their formats (the ones AdsManager takes). */
    private static void startWithKuaishouSlots() {
        AdsConstant.AppLocation = 1;
        // Creates the lazy application, so adzConfigs is filled and startup has seen AppLocation
        // 1.
        RuntimeEnvironment.getApplication();
        Map<String, DAUAdzBaseConfig> configs = DAUAdzManager.getInstance().adzConfigs;
        Map<String, DAUAdzBaseConfig> reordered = new LinkedHashMap<>();
        // Every id starting with "700" goes first, in its existing order. Example: 7301, 7001,
        // 7002 become 7001, 7002, 7301. putAll then adds the rest without moving the keys already
        // placed.
        for (String id : configs.keySet()) {
            if (id.startsWith("700")) {
                reordered.put(id, configs.get(id));
            }
        }
        reordered.putAll(configs);
        DAUAdzManager.getInstance().adzConfigs = reordered;
    }

    private static List<DAUAdPlatDistribConfig> platforms(String adzId) {
        return DAUAdzManager.getInstance().adzConfigs.get(adzId).adPlatDistribConfigs;
    }

    /** The slot's next round asks the platform first. */
    private static void first(String adzId, int platId) {
        for (DAUAdPlatDistribConfig platform : platforms(adzId)) {
            platform.priority = platform.platId == platId ? 0 : 1;
        }
    }

    /** Placement id 0 (no fill) for the listed platforms of the slot, or for all of them. */
    private static void noFill(String adzId, int... platIds) {
        for (DAUAdPlatDistribConfig platform : platforms(adzId)) {
            // No ids means every platform of the slot is rewritten.
            boolean listed = platIds.length == 0;
            for (int platId : platIds) {
                listed |= platform.platId == platId;
            }
            if (listed) {
                // Replaces the whole value, app id included, so the app id stays the one checked
                // against KsAdSDK.getAppId.
                platform.adIdVals = "ks100001,0";
            }
        }
    }

    /** The first shown view under root that is a TextView with the text or an ImageView of the drawable. */
    private static View find(View root, String text, String drawable) {
        // && binds tighter than ||, so the root must be shown and then match either the text or
        // the drawable. Text is compared as characters with contentEquals. An ImageView matches
        // when its drawable shares a ConstantState with the drawable resource found by name
        // through CtUrlHelper.getIdByName.
        if (root.isShown() && (text != null && root instanceof TextView && text.contentEquals(((TextView) root).getText())
                || drawable != null && root instanceof ImageView && ((ImageView) root).getDrawable() != null
                && ((ImageView) root).getDrawable().getConstantState() == root.getResources()
                .getDrawable(CtUrlHelper.getIdByName("drawable", drawable)).getConstantState())) {
            return root;
        }
        // Depth-first in child order, so the first match in drawing order is returned; null when
        // nothing matches.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text, drawable);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the ad: its first shown view that takes taps. */
    private static void tap(View ad) {
        // A breadth-first walk over a list that grows while it is read: the ad first, then each
        // level below it.
        List<View> views = new ArrayList<>(Collections.singletonList(ad));
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view.isShown() && view.hasOnClickListeners()) {
                view.performClick();
                return;
            }
            for (int j = 0; view instanceof ViewGroup && j < ((ViewGroup) view).getChildCount(); j++) {
                views.add(((ViewGroup) view).getChildAt(j));
            }
        }
        throw new AssertionError("nothing to tap in " + ad);
    }

    /** The live java.util.Timer threads. */
    private static Set<Thread> timerThreads() {
        Set<Thread> threads = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its thread "Timer-" plus a number by default, so this set
            // holds those timers' threads that are alive right now.
            if (thread.getName().startsWith("Timer-") && thread.isAlive()) {
                threads.add(thread);
            }
        }
        return threads;
    }

    @Test
    public void theSdkStartsWithItsPrivacySwitchesOffAndTheNativeBannerShowsClicksAndCloses() throws Exception {
        startWithKuaishouSlots();
        assertEquals("ks100001", KsAdSDK.getAppId());
        // KsAdSDK keeps its config in a static field, so the reflective get takes null as its
        // target.
        Field config = KsAdSDK.class.getDeclaredField("config");
        config.setAccessible(true);
        KsCustomController switches = ((SdkConfig) config.get(null)).customController;
        // All seven controller answers must be false; any true fails.
        assertFalse(switches.canReadLocation() || switches.canUsePhoneState() || switches.canUseOaid() || switches.canUseMacAddress()
                || switches.canUseStoragePermission() || switches.canReadInstalledPackages() || switches.canUseNetworkState());

        GameAct game = AdsTestSupport.startGame(driver);
        View decor = game.getWindow().getDecorView();
        // Every 7001 platform gets placement 0 before the first show, so that show finds no ad and
        // the slot reports "9@0".
        noFill("7001");
        AdsManager.getInstance().showBanner(0, false);
        AdsTestSupport.settle(driver, 1000);
        assertNull(AdsTestSupport.findAd(decor, "KS native ad"));
        assertTrue(AdsTestSupport.reports(server, "7001").contains("9@0"));

        // Only the first platform gets a non-zero placement back, which lets the next show fill.
        platforms("7001").get(0).adIdVals = "ks100001,7001720";
        AdsManager.getInstance().showBanner(0, false);
        AdsTestSupport.settle(driver, 1000);
        ViewGroup ad = (ViewGroup) AdsTestSupport.findAd(decor, "KS native ad");
        // performClick returns true only when a click listener ran, so this proves the ad takes
        // clicks.
        assertTrue(ad.performClick());
        // The ad's second child is the close; the ad must be gone right after clicking it.
        ad.getChildAt(1).performClick();
        assertNull(AdsTestSupport.findAd(decor, "KS native ad"));
        AdsTestSupport.settle(driver, 500);
        List<String> reports = AdsTestSupport.reports(server, "7001");
        assertTrue(reports.toString(), reports.containsAll(Arrays.asList("1@720", "2@720", "21@0", "3@720", "4@720")));
    }

    @Test
    public void eachInterstitialShowsIsClickedAndClosesAndWithoutFillTheGameHearsNoShow() throws Exception {
        AdsTestSupport.GameCalls game = AdsTestSupport.recordGameCalls();
        startWithKuaishouSlots();
        View decor = AdsTestSupport.startGame(driver).getWindow().getDecorView();
        AdsTestSupport.settle(driver, 1000);
        // order and kinds pair by index. 751 comes first without a call to first, so the startup
        // load picks it on its own.
        int[] order = {751, 720, 772, 773, 774, 719, 711};
        String[] kinds = {"interstitial", "native", "native", "native", "native", "feed", "full-screen video"};
        List<String> heard = new ArrayList<>();
        for (int i = 0; i < order.length; i++) {
            AdsManager.getInstance().showInterstitialAtOnce("auto");
            driver.run(500);
            View ad = AdsTestSupport.findAd(decor, "KS " + kinds[i] + " ad");
            assertNotNull(order[i] + " not shown", ad);
            // The load after this close asks the next platform (or, after the last, finds no fill).
            if (i + 1 < order.length) {
                first("7002", order[i + 1]);
            } else {
                noFill("7002");
            }
            tap(ad);
            // Long enough for a close image that appears after 2 s to be shown before the check
            // below.
            driver.run(2500);
            if (AdsTestSupport.findAd(decor, "KS " + kinds[i] + " ad") != null) {
                // The skinned ones close with their own close image, shown after 2 s.
                find(decor, null, "native_new" + (i - 1) + "_close").performClick();
            }
            assertNull(order[i] + " still shown", AdsTestSupport.findAd(decor, "KS " + kinds[i] + " ad"));
            AdsTestSupport.settle(driver, 500);
            List<String> reports = AdsTestSupport.reports(server, "7002");
            assertTrue(reports.toString(), reports.containsAll(Arrays.asList("2@" + order[i], "3@" + order[i], "4@" + order[i], "13@" + order[i])));
            heard.addAll(Arrays.asList("showInterstitialResult:1", "showInterstitialClose"));
        }
        // With 7 rounds adding two calls each, plus this failing show, the expected list has 15
        // entries.
        AdsManager.getInstance().showInterstitialAtOnce("auto");
        heard.add("showInterstitialResult:0");
        assertEquals(heard, game.of("showInterstitial"));
        assertTrue(AdsTestSupport.reports(server, "7002").contains("9@0"));
    }

    @Test
    public void theSplashAdKeepsTheSplashScreenItsFiveSecondsAndIsClicked() throws Exception {
        startWithKuaishouSlots();
        DBTClient.registerManager(PrivacyV2Manager.class, ReturningUserPrivacy.class.getName());
        // Taken before launch, so the check after toGame covers the full time the splash screen
        // was kept.
        long start = SystemClock.uptimeMillis();
        Activity splash = driver.launch();
        driver.run(1000);
        View ad = AdsTestSupport.findAd(splash.getWindow().getDecorView(), "KS splash ad");
        assertTrue(ad.performClick());
        GameAct game = driver.toGame();
        // toGame only returns after at least 5000 of uptime since launch, clicked ad or not.
        assertTrue(SystemClock.uptimeMillis() - start >= 5000);
        String shown = screens.toString();
        // The ad line must come before the game screen line in the driver's printed log.
        assertTrue(shown, shown.indexOf("ad: KS splash ad") < shown.indexOf("screen: " + GameAct.class.getName()));
        AdsTestSupport.settle(driver, 500);
        List<String> reports = AdsTestSupport.reports(server, "7003");
        assertTrue(reports.toString(), reports.containsAll(Arrays.asList("7@0", "1@711", "2@711", "3@711", "4@711", "21@0")));
    }

    @Test
    public void withoutFillTheNextSplashServesAndItsSkipEndsItAtOnce() throws Exception {
        startWithKuaishouSlots();
        DBTClient.registerManager(PrivacyV2Manager.class, ReturningUserPrivacy.class.getName());
        // 711 gets placement 0, so the splash shown is 1377's, and 711 must not report "2@711".
        noFill("7003", 711);
        Activity splash = driver.launch();
        driver.run(1000);
        View ad = AdsTestSupport.findAd(splash.getWindow().getDecorView(), "KS splash ad");
        long shownAt = SystemClock.uptimeMillis();
        ((ViewGroup) ad.getParent()).getChildAt(1).performClick();
        driver.toGame();
        assertTrue(SystemClock.uptimeMillis() - shownAt < 3000);
        AdsTestSupport.settle(driver, 500);
        List<String> reports = AdsTestSupport.reports(server, "7003");
        assertTrue(reports.toString(), reports.containsAll(Arrays.asList("1@711", "1@1377", "2@1377", "3@1377")));
        assertFalse(reports.toString(), reports.contains("2@711"));
    }

    @Test
    public void theNativeSplashCountsDownOnItsSkipButtonAndTheSkipEndsTheCountdown() throws Exception {
        startWithKuaishouSlots();
        DBTClient.registerManager(PrivacyV2Manager.class, ReturningUserPrivacy.class.getName());
        // With both 711 and 1377 emptied, the native splash from 720 serves, as its reports below
        // require.
        noFill("7003", 711, 1377);
        Set<Thread> earlier = timerThreads();
        Activity splash = driver.launch();
        AdsTestSupport.settle(driver, 1500);
        // Only timers started between launch and now remain in the set once the earlier ones are
        // removed; these are taken as the countdown's.
        Set<Thread> countdown = timerThreads();
        countdown.removeAll(earlier);
        View decor = splash.getWindow().getDecorView();
        assertNotNull(AdsTestSupport.findAd(decor, "KS native ad"));
        View skip = find(decor, "跳过", null);
        // The number sits in the first child of the skip label's parent.
        TextView count = (TextView) ((ViewGroup) skip.getParent()).getChildAt(0);
        int before = Integer.parseInt(count.getText().toString());
        AdsTestSupport.settle(driver, 1200);
        int after = Integer.parseInt(count.getText().toString());
        // The count must have dropped over 1200 of settling and must have started at 5 or below.
        assertTrue(before + " then " + after, after < before && before <= 5);
        skip.performClick();
        driver.toGame();
        AdsTestSupport.settle(driver, 500);
        // The skip ended the countdown: its timer is gone.
        assertFalse(countdown.isEmpty());
        for (Thread timer : countdown) {
            assertFalse(timer.isAlive());
        }
        List<String> reports = AdsTestSupport.reports(server, "7003");
        assertTrue(reports.toString(), reports.containsAll(Arrays.asList("2@720", "3@720")));
    }

    @Test
    public void nativeAdsShowInTheGamesRectAndTheFeedAdGoesByItsX() throws Exception {
        startWithKuaishouSlots();
        GameAct game = AdsTestSupport.startGame(driver);
        View decor = game.getWindow().getDecorView();
        AdsTestSupport.settle(driver, 1000);
        // Each show takes the loaded ad and loads the next: the template feed, then no fill.
        first("7004", 719);
        assertTrue(AdsManager.getInstance().showFeedAds(new FeedAdsGameRect("over", 10, 20, 300, 200)));
        driver.run(200);
        // A shown view with the text "KS app" must take the click.
        assertTrue(find(decor, "KS app", null).performClick());
        AdsTestSupport.settle(driver, 1000);
        noFill("7004");
        assertTrue(AdsManager.getInstance().showFeedAds(new FeedAdsGameRect("over", 10, 20, 300, 200)));
        driver.run(200);
        View feed = AdsTestSupport.findAd(decor, "KS feed ad");
        assertTrue(feed.performClick());
        ((ViewGroup) feed.getParent()).getChildAt(1).performClick();
        assertNull(AdsTestSupport.findAd(decor, "KS feed ad"));
        assertNull(find(decor, "KS app", null));
        // The host must have received a requestGameOverBigAdsCallback message by the time the feed
        // is closed.
        assertTrue(GameEngineHost.received().toString(), GameEngineHost.received().toString().contains("requestGameOverBigAdsCallback"));
        AdsTestSupport.settle(driver, 500);
        assertFalse(AdsManager.getInstance().showFeedAds(new FeedAdsGameRect("over", 10, 20, 300, 200)));
        List<String> reports = AdsTestSupport.reports(server, "7004");
        assertTrue(reports.toString(), reports.containsAll(Arrays.asList("3@720", "4@720", "3@719", "4@719", "9@0")));
        // Exactly one "2@719", so the 719 feed was shown once.
        assertEquals(reports.toString(), 1, Collections.frequency(reports, "2@719"));
    }

    @Test
    public void theRewardedVideoRewardsBeforeItClosesAndTheNextRequestWaitsItsMinute() throws Exception {
        AdsTestSupport.GameCalls game = AdsTestSupport.recordGameCalls();
        startWithKuaishouSlots();
        GameAct act = AdsTestSupport.startGame(driver);
        AdsTestSupport.settle(driver, 1500);
        assertTrue(AdsManager.getInstance().isVideoReady());
        AdsManager.getInstance().showVideo(UserApp.curApp(), 0);
        driver.run(500);
        // performClick must return true, so the video view has a click listener.
        assertTrue(AdsTestSupport.findAd(act.getWindow().getDecorView(), "KS rewarded video ad").performClick());
        driver.run(1000);
        AdsTestSupport.settle(driver, 2000);
        assertFalse(AdsManager.getInstance().isVideoReady());
        // The whole list must match, not just a prefix: nothing else reaches these two callbacks.
        assertEquals(Arrays.asList("videoButton:1", "videoButton:0", "afterVideo:0"), game.of("videoButton", "afterVideo"));
        List<String> reports = AdsTestSupport.reports(server, "7005");
        assertTrue(reports.toString(), reports.containsAll(Arrays.asList("5@0", "3@711", "4@711", "16@711", "6@0")));
        // "1@711" is sent once, so no second request with 711 is made within the time settled
        // after the close.
        assertEquals(reports.toString(), 1, Collections.frequency(reports, "1@711"));
    }

    @Test
    public void aVideoPlacementWithoutFillLeavesTheGameWithoutVideo() throws Exception {
        AdsTestSupport.GameCalls game = AdsTestSupport.recordGameCalls();
        startWithKuaishouSlots();
        noFill("7005");
        AdsTestSupport.startGame(driver);
        AdsTestSupport.settle(driver, 1500);
        assertFalse(AdsManager.getInstance().isVideoReady());
        AdsManager.getInstance().showVideo(UserApp.curApp(), 0);
        // With no fill the game hears afterVideoFailed:0 before videoButton:0.
        assertEquals(Arrays.asList("afterVideoFailed:0", "videoButton:0"), game.of("videoButton", "afterVideo"));
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void onATabletTheInterstitialFallsToTheNativeOneWhoseCloseButtonFollowsTheOnlineRules() throws Exception {
        AdsTestSupport.GameCalls game = AdsTestSupport.recordGameCalls();
        // Set on the server before startup, so the app sees these online values when it starts.
        server.setOnlineConfig("delay_show_closebutton_inters", "2").setOnlineConfig("show_left_closebutton_inters", "10");
        startWithKuaishouSlots();
        View decor = AdsTestSupport.startGame(driver).getWindow().getDecorView();
        AdsTestSupport.settle(driver, 1000);
        AdsManager.getInstance().showInterstitialAtOnce("auto");
        driver.run(500);
        assertNotNull(AdsTestSupport.findAd(decor, "KS native ad"));
        // The close is looked up by its fixed view id.
        Button close = decor.findViewById(100129);
        // Checked at 500, 1500 and 2500 after the show: it is GONE for the first two and VISIBLE
        // at the last, consistent with the 2 set as delay_show_closebutton_inters.
        assertEquals(View.GONE, close.getVisibility());
        driver.run(1000);
        assertEquals(View.GONE, close.getVisibility());
        driver.run(1000);
        assertEquals(View.VISIBLE, close.getVisibility());
        // A non-zero ALIGN_PARENT_LEFT rule means the button is placed on the left.
        assertTrue(((RelativeLayout.LayoutParams) close.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_LEFT] != 0);
        close.performClick();
        assertNull(AdsTestSupport.findAd(decor, "KS native ad"));
        assertEquals(Arrays.asList("showInterstitialResult:1", "showInterstitialClose"), game.of("showInterstitial"));
        List<String> reports = AdsTestSupport.reports(server, "7002");
        // 751 is never requested on this tablet, so the native interstitial is what serves.
        assertFalse(reports.toString(), reports.contains("1@751"));
    }
}
