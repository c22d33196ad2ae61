/*
 * Runs the whole application under AppTestRunner and checks, for each ad format on the GroMore
 * slots, what appears in the window tree, which calls the game hears and which report strings
 * reach LocalServer. Each test first calls startWithSlots so its slot ids lead DAUAdzManager's
 * ordered config map. It then steers later load rounds by editing that slot's platform configs in
 * place with first (priority) and noFill (adIdVals). An edit only affects loads that start after
 * it, so tests make it before the show or close that starts the next load.
 */
package com.jh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import android.app.Activity;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;
import com.jh.adapters.TTJHSplashMinWindowManager;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.sdk.DAUAdzManager;
import com.uplain.srgzjh.AppDriver;
import com.uplain.srgzjh.AppTestRunner;
import com.uplain.srgzjh.GameAct;
import com.weltaria.ad.AdsConstant;
import com.weltaria.ad.AdsManager;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.PrivacyV2Manager;
import com.weltaria.game.GameEngineHost;
import com.weltaria.game.feed.FeedAdsGameRect;
import com.kwad.sdk.api.KsAdSDK;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.LocalServer;

/**
 * The GroMore network (TTJH adapters) through AdsManager, its slots (7301..7307) put first of their
 * formats: each format loads, shows, is clicked and closes, and a unit without fill lets the
 * waterfall go on; the GDT and Kuaishou custom networks serve GroMore units; then the rules these
 * adapters add (the price reported with a show, the privacy and age switches the SDKs get).
 */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroMoreAdsTest {
    /**
     * Fetched through LocalServer.get(), the same call assertReported makes; resetServer resets it
     * before every test, and tests read both its reports and its received events.
     */
    private final LocalServer server = LocalServer.get();
    /**
     * Gets null where KsAdsTest passes a PrintStream whose text it reads; no test here reads the
     * driver's printed output.
     */
    private final AppDriver driver = new AppDriver(null);

    @Before
    public void resetServer() {
        // Runs before every test, so each test starts from the server's reset state rather than
        // from what an earlier test sent.
        server.reset();
    }

    /** Starts the application outside China and puts the given slots first of their formats (the ones AdsManager takes). */
    private static void startWithSlots(String... adzIds) {
        // Set before the first getApplication call: with LazyApplication ON the application is
        // only created on that call, so its startup sees this location.
        AdsConstant.AppLocation = 1;
        // Forces creation of the lazy application, so adzConfigs is populated before it is read
        // and reordered below.
        RuntimeEnvironment.getApplication();
        Map<String, DAUAdzBaseConfig> configs = DAUAdzManager.getInstance().adzConfigs;
        // A LinkedHashMap keeps insertion order, and putAll on keys already present replaces their
        // values without moving them. Example: configs ordered 7001, 7301, 7302 with
        // startWithSlots("7302") give 7302, 7001, 7301.
        Map<String, DAUAdzBaseConfig> reordered = new LinkedHashMap<>();
        for (String id : adzIds) {
            reordered.put(id, configs.get(id));
        }
        reordered.putAll(configs);
        // The whole map is swapped rather than edited, so DAUAdzManager sees the new order from
        // here on.
        DAUAdzManager.getInstance().adzConfigs = reordered;
    }

    private static List<DAUAdPlatDistribConfig> platforms(String adzId) {
        // Returns the live list inside the slot's config, so first and noFill change what later
        // load rounds read.
        return DAUAdzManager.getInstance().adzConfigs.get(adzId).adPlatDistribConfigs;
    }

    /** The slot's next round asks the platform first. */
    private static void first(String adzId, int platId) {
        for (DAUAdPlatDistribConfig platform : platforms(adzId)) {
            // Every other platform gets 1, so a later call to first for the same slot fully
            // replaces an earlier choice.
            platform.priority = platform.platId == platId ? 0 : 1;
        }
    }

    /** Unit "nofill" for the listed platforms of the slot, or for all of them. */
    private static void noFill(String adzId, int... platIds) {
        for (DAUAdPlatDistribConfig platform : platforms(adzId)) {
            // No ids means every platform is listed. Example: noFill("7301") rewrites all
            // platforms, while noFill("7305", 731) rewrites only the one whose platId is 731.
            boolean listed = platIds.length == 0;
            for (int platId : platIds) {
                listed |= platform.platId == platId;
            }
            if (listed) {
                // Keeps the text before the first comma and replaces the rest. Example:
                // "5100001,gdt:1110000001:x" becomes "5100001,nofill"; a value without a comma is
                // kept whole with ",nofill" appended.
                platform.adIdVals = platform.adIdVals.split(",")[0] + ",nofill";
            }
        }
    }

    /** The adapter's close button: the last shown Button beside the ad or one of its parents. */
    private static Button closeButton(View ad) {
        // Starts with the ad's siblings and climbs one parent at a time; neither the ad itself nor
        // its children are checked. Returns null when no shown Button is found, and the callers
        // that click the result directly then fail with a NullPointerException.
        for (View v = ad; v.getParent() instanceof ViewGroup; v = (View) v.getParent()) {
            ViewGroup group = (ViewGroup) v.getParent();
            // Scans from the last child down, so the Button drawn on top wins when there are
            // several.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                if (group.getChildAt(i) instanceof Button && group.getChildAt(i).isShown()) {
                    return (Button) group.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** Taps the ad: its first shown view that takes taps. */
    private static void tap(View ad) {
        // A breadth-first walk: the list grows while the loop runs, so the ad itself is checked
        // first, then its children, then their children.
        List<View> views = new ArrayList<>(Arrays.asList(ad));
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

    private static void assertReported(String adzId, String... reports) {
        // containsAll ignores order and extra entries, and the failure message shows the whole
        // list that was sent.
        List<String> sent = AdsTestSupport.reports(LocalServer.get(), adzId);
        assertTrue(sent.toString(), sent.containsAll(Arrays.asList(reports)));
    }

    @Test
    public void theSdkGetsThePrivacySwitchesOffAndTheAgeDefaultsAndEachBannerShowsIsClickedAndCloses() throws Exception {
        startWithSlots("7301");
        ((DAUBannerConfig) DAUAdzManager.getInstance().adzConfigs.get("7301")).banCloseTime = 0;
        GameAct game = AdsTestSupport.startGame(driver);
        View decor = game.getWindow().getDecorView();
        // ids and kinds pair by index: platform 731 must show a view labelled "GM express ad" and
        // 732 one labelled "GM native ad".
        int[] ids = {731, 732};
        String[] kinds = {"GM express ad", "GM native ad"};
        for (int i = 0; i < ids.length; i++) {
            // Set before showBanner, so the load this show starts asks this platform first.
            first("7301", ids[i]);
            AdsManager.getInstance().showBanner(0, false);
            AdsTestSupport.settle(driver, 1000);
            View ad = AdsTestSupport.findAd(decor, kinds[i]);
            assertNotNull(kinds[i], ad);
            tap(ad);
            // The ad must be gone right after the click, before any settle; the settle that
            // follows lets its reports arrive before they are read.
            closeButton(ad).performClick();
            assertNull(kinds[i], AdsTestSupport.findAd(decor, kinds[i]));
            AdsTestSupport.settle(driver, 300);
            assertReported("7301", "1@" + ids[i], "2@" + ids[i], "3@" + ids[i], "4@" + ids[i]);
        }
        // Read after the banners have run, so the SDK has been configured; the expected app id is
        // the prefix noFill keeps in adIdVals.
        GMAdConfig config = GMMediationAdSdk.getConfig();
        assertEquals("5100001", config.getAppId());
        assertFalse(config.isOpenAdnTest());
        GMPrivacyConfig privacy = config.getPrivacyConfig();
        // All seven privacy getters must be false; any single true fails the assertion.
        assertFalse(privacy.appList() || privacy.isCanUseLocation() || privacy.isCanUseWifiState() || privacy.isCanUsePhoneState()
                || privacy.isCanUseWriteExternal() || privacy.isCanUseOaid() || privacy.isCanUseMacAddress());
        // The age and personalisation answers are the SDK's own (an adult, personalised ads allowed).
        assertTrue(privacy.isAdult() && !privacy.isLimitPersonalAds());
        assertEquals(GMAdConstant.ADULT_STATE.AGE_ADULT, privacy.getAgeGroup());
        // Every platform of 7301 is rewritten, so this show finds no ad of either kind and the
        // slot reports "9@0", with 0 in place of a platform id.
        noFill("7301");
        AdsManager.getInstance().showBanner(0, false);
        AdsTestSupport.settle(driver, 1000);
        assertNull(AdsTestSupport.findAd(decor, "GM express ad"));
        assertNull(AdsTestSupport.findAd(decor, "GM native ad"));
        assertReported("7301", "9@0");
    }

    @Test
    public void eachInterstitialShowsIsClickedAndClosesAndWithoutFillTheGameHearsNoShow() throws Exception {
        // Recording starts before the app does, so the list holds every showInterstitial call made
        // during the test.
        AdsTestSupport.GameCalls game = AdsTestSupport.recordGameCalls();
        startWithSlots("7302");
        View decor = AdsTestSupport.startGame(driver).getWindow().getDecorView();
        AdsTestSupport.settle(driver, 1000);
        // order and kinds pair by index. 729 comes first without a call to first, so it is the
        // platform the startup load picks on its own.
        int[] order = {729, 803, 731, 732, 730};
        String[] kinds = {"interstitial", "full-screen interstitial", "express", "native", "full-screen video"};
        List<String> heard = new ArrayList<>();
        for (int i = 0; i < order.length; i++) {
            AdsManager.getInstance().showInterstitialAtOnce("auto");
            driver.run(300);
            View ad = AdsTestSupport.findAd(decor, "GM " + kinds[i] + " ad");
            assertNotNull(order[i] + " not shown", ad);
            // The load after this close asks the next platform (or, after the last, finds no fill).
            if (i + 1 < order.length) {
                first("7302", order[i + 1]);
            } else {
                noFill("7302");
            }
            tap(ad);
            // Some kinds are already gone after the tap and this wait; the close is clicked only
            // for those still shown.
            driver.run(1500);
            if (AdsTestSupport.findAd(decor, "GM " + kinds[i] + " ad") != null) {
                View x = closeButton(ad);
                (x != null ? x : ((ViewGroup) ad.getParent()).getChildAt(1)).performClick();
            }
            assertNull(order[i] + " still shown", AdsTestSupport.findAd(decor, "GM " + kinds[i] + " ad"));
            AdsTestSupport.settle(driver, 500);
            assertReported("7302", "2@" + order[i], "3@" + order[i], "4@" + order[i], "13@" + order[i]);
            // Each round must add exactly these two calls, in this order. The final equality
            // therefore checks 5 rounds as 10 entries, plus the failing show's result, 11 entries
            // in all.
            heard.addAll(Arrays.asList("showInterstitialResult:1", "showInterstitialClose"));
        }
        // The last close ran after noFill, so this sixth show has nothing loaded and the game
        // hears only a result of 0.
        AdsManager.getInstance().showInterstitialAtOnce("auto");
        heard.add("showInterstitialResult:0");
        assertEquals(heard, game.of("showInterstitial"));
        assertReported("7302", "9@0");
    }

    @Test
    public void theRewardedVideoRewardsBeforeItClosesAndReportsItsPrice() throws Exception {
        AdsTestSupport.GameCalls game = AdsTestSupport.recordGameCalls();
        startWithSlots("7305");
        // Platform 731 gets no fill, so the video shown and reported below comes from 729.
        noFill("7305", 731);
        GameAct act = AdsTestSupport.startGame(driver);
        AdsTestSupport.settle(driver, 1000);
        assertTrue(AdsManager.getInstance().isVideoReady());
        AdsManager.getInstance().showVideo(UserApp.curApp(), 0);
        driver.run(300);
        tap(AdsTestSupport.findAd(act.getWindow().getDecorView(), "GM rewarded video ad"));
        AdsTestSupport.settle(driver, 1500);
        // Only the first three calls must match this order; calls after them are allowed.
        assertEquals(Arrays.asList("videoButton:1", "videoButton:0", "afterVideo:0"), game.of("videoButton", "afterVideo").subList(0, 3));
        assertReported("7305", "3@729", "4@729", "16@729");
        // The show's price (12.50 in cents from the SDK) is the revenue reported, at the slot's rate.
        Number revenue = null;
        // Polls at most 50 times with 200 of settling each time and keeps the revenue of the last
        // matching event in a round. If none arrives, revenue stays null and the next line fails.
        for (int i = 0; i < 50 && revenue == null; i++) {
            AdsTestSupport.settle(driver, 200);
            for (LocalServer.ReceivedEvent event : server.receivedEvents("ads_revenue")) {
                if (String.valueOf(event.params.get("platId")).equals("729")) {
                    revenue = (Number) event.params.get("revenue");
                }
            }
        }
        // 12.50 divided by 6.4902 × 1000 is 12.5 / 6490.2 ≈ 0.0019260, checked to within 1e-9.
        assertEquals(12.5 / (6.4902 * 1000), revenue.doubleValue(), 1e-9);
    }

    @Test
    public void theOlderRewardedVideoShowsRewardsAndClosesAndWithoutFillTheGameHearsNoVideo() throws Exception {
        AdsTestSupport.GameCalls game = AdsTestSupport.recordGameCalls();
        startWithSlots("7305");
        // 729 gets no fill, so the video comes from 731, which 729's "1@729" report without
        // "2@729" below confirms.
        noFill("7305", 729);
        GameAct act = AdsTestSupport.startGame(driver);
        AdsTestSupport.settle(driver, 1000);
        assertTrue(AdsManager.getInstance().isVideoReady());
        AdsManager.getInstance().showVideo(UserApp.curApp(), 0);
        driver.run(300);
        tap(AdsTestSupport.findAd(act.getWindow().getDecorView(), "GM rewarded video ad"));
        // Done before the close, so the reload the close starts finds nothing: isVideoReady turns
        // false and the next showVideo makes the game hear afterVideoFailed:0.
        noFill("7305");
        AdsTestSupport.settle(driver, 1500);
        assertNull(AdsTestSupport.findAd(act.getWindow().getDecorView(), "GM rewarded video ad"));
        assertFalse(AdsManager.getInstance().isVideoReady());
        AdsManager.getInstance().showVideo(UserApp.curApp(), 0);
        assertEquals(Arrays.asList("afterVideo:0", "afterVideoFailed:0"), game.of("afterVideo"));
        assertReported("7305", "1@729", "3@731", "4@731", "16@731");
        assertFalse(AdsTestSupport.reports(server, "7305").contains("2@729"));
    }

    @Test
    public void theSplashAdKeepsTheSplashScreenAndIsClicked() throws Exception {
        startWithSlots("7303");
        // ReturningUserPrivacy is registered as the PrivacyV2Manager before launch, so the launch
        // already uses it.
        DBTClient.registerManager(PrivacyV2Manager.class, ReturningUserPrivacy.class.getName());
        Activity splash = driver.launch();
        driver.run(1000);
        tap(AdsTestSupport.findAd(splash.getWindow().getDecorView(), "GM splash ad"));
        driver.toGame();
        AdsTestSupport.settle(driver, 500);
        assertReported("7303", "1@729", "2@729", "3@729", "4@729", "21@0");
    }

    @Test
    public void withoutFillTheNextSplashServesAndFollowsIntoTheGameAsASmallWindow() throws Exception {
        startWithSlots("7303");
        DBTClient.registerManager(PrivacyV2Manager.class, ReturningUserPrivacy.class.getName());
        // Only 729 is emptied, so the splash shown is 761, and 729 must never report "2@729".
        noFill("7303", 729);
        Activity splash = driver.launch();
        driver.run(1000);
        assertNotNull(AdsTestSupport.findAd(splash.getWindow().getDecorView(), "GM splash ad"));
        View decor = driver.toGame().getWindow().getDecorView();
        // The same labelled ad is now found in the game's window, not the splash's.
        View window = AdsTestSupport.findAd(decor, "GM splash ad");
        assertNotNull(window);
        // Less than half the game window's width counts as the small window here.
        assertTrue(window.getWidth() < decor.getWidth() / 2);
        // The small window plays to its end, then goes with the splash it kept.
        AdsTestSupport.settle(driver, 2000);
        assertNull(AdsTestSupport.findAd(decor, "GM splash ad"));
        // After the window goes, the min-window manager must hold no splash ad.
        assertNull(TTJHSplashMinWindowManager.getInstance().getSplashAd());
        assertReported("7303", "1@729", "2@761", "3@761");
        assertFalse(AdsTestSupport.reports(server, "7303").contains("2@729"));
    }

    private static int gameOverCalls() {
        int closes = 0;
        for (GameEngineHost.Message message : GameEngineHost.received()) {
            // Counts a message only when its args, as text, contain the character 3 anywhere.
            if (message.name.equals("requestGameOverBigAdsCallback") && String.valueOf(message.args).contains("3")) {
                closes++;
            }
        }
        return closes;
    }

    @Test
    public void nativeAdsShowInTheGamesRectAndTheirCloseReachesTheGame() throws Exception {
        startWithSlots("7304");
        GameAct game = AdsTestSupport.startGame(driver);
        View decor = game.getWindow().getDecorView();
        AdsTestSupport.settle(driver, 1000);
        // Each show takes the loaded ad and loads the next: the self-rendered one, then no fill.
        first("7304", 729);
        assertTrue(AdsManager.getInstance().showFeedAds(new FeedAdsGameRect("over", 10, 20, 300, 200)));
        AdsTestSupport.settle(driver, 300);
        View ad = AdsTestSupport.findAd(decor, "GM express ad");
        tap(ad);
        // Its x is "not interested".
        ((ViewGroup) ad.getParent()).getChildAt(1).performClick();
        AdsTestSupport.settle(driver, 1000);
        // Emptied before the second show, so the load that show starts finds nothing and the third
        // show returns false.
        noFill("7304");
        assertTrue(AdsManager.getInstance().showFeedAds(new FeedAdsGameRect("over", 10, 20, 300, 200)));
        AdsTestSupport.settle(driver, 300);
        // The game shows the whole registered ad (image, texts, button), with the close button.
        View feed = AdsTestSupport.findAd(decor, "GM native ad");
        assertTrue(feed.isShown());
        tap(feed);
        closeButton(feed).performClick();
        AdsTestSupport.settle(driver, 1000);
        assertFalse(AdsManager.getInstance().showFeedAds(new FeedAdsGameRect("over", 10, 20, 300, 200)));
        // Two, one for each native ad that was closed.
        assertEquals(2, gameOverCalls());
        assertReported("7304", "2@731", "3@731", "4@731", "2@729", "3@729", "4@729", "9@0");
    }

    @Test
    public void theGdtAndKuaishouNetworksServeGroMoreUnitsAsItsCustomNetworks() throws Exception {
        startWithSlots("7306", "7307");
        ((DAUBannerConfig) DAUAdzManager.getInstance().adzConfigs.get("7306")).banCloseTime = 0;
        // The native slot's first load asks 731, the Kuaishou-backed platform per the reports
        // below.
        first("7307", 731);
        GameAct game = AdsTestSupport.startGame(driver);
        View decor = game.getWindow().getDecorView();
        AdsTestSupport.settle(driver, 1500);

        // A Kuaishou native ad, built into a banner by the custom banner, shown by the express banner;
        // then a GDT self-rendered ad in the native banner's views.
        String[] kinds = {"KS native ad", "GDT native ad"};
        for (String kind : kinds) {
            AdsManager.getInstance().showBanner(0, false);
            AdsTestSupport.settle(driver, 1500);
            View ad = AdsTestSupport.findAd(decor, kind);
            assertNotNull(kind, ad);
            tap(ad);
            // Set inside the loop before the close, so the reload the first close starts asks 732;
            // the second pass repeats the same setting.
            first("7306", 732);
            closeButton(ad).performClick();
            AdsTestSupport.settle(driver, 300);
        }
        // Both custom networks were initialised with the ids read here.
        assertEquals("ks100001", KsAdSDK.getAppId());
        assertEquals("1110000001", GDTAdSdk.getAppId());
        assertReported("7306", "2@731", "3@731", "4@731", "2@732", "3@732", "4@732");

        // A GDT express ad as the native ad; the next load finds no GDT fill.
        for (DAUAdPlatDistribConfig platform : platforms("7307")) {
            // Every 7307 platform gets this value. Its second field carries the same GDT id
            // checked above, ending in nofill, so the load after the first feed show fails.
            platform.adIdVals = "5100001,gdt:1110000001:nofill";
        }
        assertTrue(AdsManager.getInstance().showFeedAds(new FeedAdsGameRect("over", 10, 20, 300, 200)));
        AdsTestSupport.settle(driver, 300);
        tap(AdsTestSupport.findAd(decor, "GDT express ad"));
        AdsTestSupport.settle(driver, 1500);
        // The ad shown above was loaded before the rewrite; this second show has nothing loaded.
        assertFalse(AdsManager.getInstance().showFeedAds(new FeedAdsGameRect("over", 10, 20, 300, 200)));
        assertReported("7307", "2@731", "3@731", "4@731", "9@0");
    }
}
