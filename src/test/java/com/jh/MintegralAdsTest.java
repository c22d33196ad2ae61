/*
 * Runs the app under Robolectric and checks the Mintegral ad formats end to end through
 * AdsManager. For each test, one ad slot is trimmed to its Mintegral platforms, and a platform's
 * unit may be switched to no fill. AppDriver then starts the game and steps the clock with run and
 * settle. The tests check three things: what appears in the activity window, which callbacks the
 * game receives, and which report entries reach the local server. The trimming must happen before
 * the application is first created, because it loads lazily. Report entries are matched as strings
 * that end in a platform id after '@'.
 */
package com.jh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jh.adapters.MintegralManager;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.controllers.DAUBannerController;
import com.jh.sdk.DAUAdzManager;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.uplain.srgzjh.AppDriver;
import com.uplain.srgzjh.AppTestRunner;
import com.uplain.srgzjh.GameAct;
import com.weltaria.ad.AdsConstant;
import com.weltaria.ad.AdsManager;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.PrivacyV2Manager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.LocalServer;

/** The Mintegral network through AdsManager: each format shows, is clicked, closes, answers no fill; its rules. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MintegralAdsTest {
    /**
     * One shared local server answers the SDK and collects reports. It is reset before every test,
     * so entries from earlier tests never count.
     */
    private final LocalServer server = LocalServer.get();
    /**
     * Collects whatever the driver prints. The PrintStream flushes automatically, so the output is
     * complete at any point in a test.
     */
    private final ByteArrayOutputStream screens = new ByteArrayOutputStream();
    private final AppDriver driver = new AppDriver(new PrintStream(screens, true));

    @Before
    public void resetServer() {
        server.reset();
    }

    /** Starts the app outside China; the slot of the type keeps only its Mintegral platforms (in priority order). */
    private static List<DAUAdPlatDistribConfig> onlyMintegral(int adzType) {
        // Set before getApplication, because with lazy loading that call creates the application,
        // and the location has to be in place before startup reads it.
        AdsConstant.AppLocation = 1;
        // A second call in the same test gets back the application that already exists, so the
        // location and the trimming from the first call still stand.
        RuntimeEnvironment.getApplication();
        List<DAUAdPlatDistribConfig> platforms = DAUAdzManager.getInstance().getConfig(adzType).adPlatDistribConfigs;
        // The list in the config object returned by getConfig is edited in place, and what remains
        // keeps its config order. The tests rely on index 0 being the platform tried first.
        platforms.removeIf(p -> p.platId != 661 && p.platId != 819);
        return platforms;
    }

    /** The platform's unit answers no fill from now on. */
    private static void noFill(DAUAdPlatDistribConfig platform) {
        // Keeps everything up to and including the last comma and replaces the rest. For example,
        // "x,y,z" becomes "x,y,nofill". With no comma, lastIndexOf gives -1, so substring(0, 0) is
        // empty and the whole value becomes "nofill".
        platform.adIdVals = platform.adIdVals.substring(0, platform.adIdVals.lastIndexOf(',') + 1) + "nofill";
    }

    private static void returningUser() {
        // Makes the privacy step complete silently with code 11. It must run before launch so that
        // the splash runs without a consent dialog.
        DBTClient.registerManager(PrivacyV2Manager.class, ReturningUserPrivacy.class.getName());
    }

    @Test
    public void theSdkStartsWithTheAppAndTheBannerShowsIsClickedAndCloses() throws Exception {
        onlyMintegral(DAUAdzManager.ADZ_TYPE_BANNER);
        GameAct game = AdsTestSupport.startGame(driver);
        // Starting the game alone must already have initialized the SDK; no ad call has been made
        // at this point.
        assertTrue(MintegralManager.getInstance().isInit());
        assertEquals("130001", MBridgeSDKFactory.getMBridgeSDK().getAppId());

        AdsManager.getInstance().showBanner(0, false);
        driver.run(1000);
        View ad = AdsTestSupport.findAd(game.getWindow().getDecorView(), "MTG banner ad");
        // The click must be handled by the ad view itself; a false result means no listener took
        // it.
        assertTrue(ad.performClick());
        ViewGroup banner = (ViewGroup) ad.getParent();
        // The second child of the ad's parent is the banner's close control. Clicking it must
        // remove the ad from the window and record a close time.
        assertTrue(banner.getChildAt(1).performClick());
        assertNull(AdsTestSupport.findAd(game.getWindow().getDecorView(), "MTG banner ad"));
        assertTrue(DAUBannerController.getCloseBannerTime() > 0);
        // Settling lets the asynchronous reports reach the server before they are read.
        AdsTestSupport.settle(driver, 500);
        List<String> reports = AdsTestSupport.reports(server, "1001");
        assertTrue(reports.toString(), reports.containsAll(Arrays.asList("1@661", "2@661", "3@661", "4@661", "21@0")));
    }

    @Test
    public void withoutFillTheNativeBannerServesAndClosesItselfTwoSecondsAfterAClickAndNoVideoIsReady() throws Exception {
        // The first banner platform and the first video platform are both set to no fill. The
        // banner then falls through to the next Mintegral platform, and the video has nothing to
        // load.
        noFill(onlyMintegral(DAUAdzManager.ADZ_TYPE_BANNER).get(0));
        noFill(onlyMintegral(DAUAdzManager.ADZ_TYPE_VIDEO).get(0));
        // Recording starts before startGame, so callbacks sent during startup are captured as
        // well.
        AdsTestSupport.GameCalls calls = AdsTestSupport.recordGameCalls();
        GameAct game = AdsTestSupport.startGame(driver);
        AdsManager.getInstance().showBanner(0, false);
        AdsTestSupport.settle(driver, 1000);
        View ad = AdsTestSupport.findAd(game.getWindow().getDecorView(), "MTG native ad");
        assertTrue(ad.performClick());
        // At 1800 ms after the click the native banner is still shown. At 2100 ms, after the next
        // 300 ms, it is gone, which brackets the two-second self-close.
        driver.run(1800);
        assertTrue(ad.isShown());
        driver.run(300);
        // Hiding detaches the banner's container, so the ad's parent no longer has a parent of its
        // own.
        assertNull("the hidden banner leaves the window", ad.getParent().getParent());
        assertTrue(DAUBannerController.getCloseBannerTime() > 0);
        AdsTestSupport.settle(driver, 500);
        List<String> reports = AdsTestSupport.reports(server, "1001");
        // The first platform is requested before the fallback. Having no "3@661" entry confirms
        // that the first platform's ad never served.
        assertTrue(reports.toString(), reports.indexOf("1@661") < reports.indexOf("1@819"));
        assertTrue(reports.toString(), reports.containsAll(Arrays.asList("2@819", "3@819", "4@819")));
        assertFalse(reports.toString(), reports.contains("3@661"));

        AdsManager.getInstance().showVideo(UserApp.curApp(), 8);
        // No video is ready, so the game is told of the failure within the showVideo call itself,
        // before the clock moves.
        assertEquals(Arrays.asList("afterVideoFailed:8"), calls.of("afterVideo"));
        assertTrue(AdsTestSupport.reports(server, "1005").contains("1@661"));
    }

    @Test
    public void theNativeInterstitialShowsOnceThenTheVideoInterstitialThenNothingWithoutFill() throws Exception {
        // The list is kept so that each platform can be switched to no fill later, in the middle
        // of the test.
        List<DAUAdPlatDistribConfig> platforms = onlyMintegral(DAUAdzManager.ADZ_TYPE_INTERS);
        AdsTestSupport.GameCalls game = AdsTestSupport.recordGameCalls();
        GameAct act = AdsTestSupport.startGame(driver);
        AdsTestSupport.settle(driver, 1000);

        AdsManager.getInstance().showInterstitialAtOnce("auto");
        driver.run(500);
        View ad = AdsTestSupport.findAd(act.getWindow().getDecorView(), "MTG native ad");
        ViewGroup overlay = (ViewGroup) ad.getParent();
        // Switched before the close click, so any reload that follows the close gets no fill for
        // the native ad.
        noFill(platforms.get(0));
        overlay.getChildAt(1).performClick();
        driver.run(100);
        assertNull("the closed interstitial leaves the window", overlay.getParent());
        AdsTestSupport.settle(driver, 1000);

        // The video interstitial has already loaded before this switch, so it still shows. Only
        // the loads that come after it answer no fill.
        noFill(platforms.get(1));
        AdsManager.getInstance().showInterstitialAtOnce("home");
        driver.run(500);
        View video = AdsTestSupport.findAd(act.getWindow().getDecorView(), "MTG interstitial video ad");
        assertTrue(video.performClick());
        driver.run(1000);
        assertNull(AdsTestSupport.findAd(act.getWindow().getDecorView(), "MTG interstitial video ad"));
        AdsTestSupport.settle(driver, 1000);
        // This third show finds nothing loaded and reports result 0, with no close callback.
        AdsManager.getInstance().showInterstitialAtOnce("auto");

        // The expected order of callbacks is two full show-then-close rounds, each with result 1,
        // followed by the failed third show.
        assertEquals(Arrays.asList("showInterstitialResult:1", "showInterstitialClose", "showInterstitialResult:1",
                "showInterstitialClose", "showInterstitialResult:0"), game.of("showInterstitial"));
        List<String> reports = AdsTestSupport.reports(server, "1002");
        // The native interstitial serves exactly once, even though the slot is shown three times.
        assertEquals(reports.toString(), 1, Collections.frequency(reports, "3@819"));
        assertTrue(reports.toString(), reports.containsAll(Arrays.asList("13@819", "3@661", "4@661", "13@661", "9@0")));
    }

    @Test
    public void theRewardedVideoPlaysIsClickedAndRewardsAndTheNextOneLoads() throws Exception {
        onlyMintegral(DAUAdzManager.ADZ_TYPE_VIDEO);
        AdsTestSupport.GameCalls game = AdsTestSupport.recordGameCalls();
        GameAct act = AdsTestSupport.startGame(driver);
        AdsTestSupport.settle(driver, 1500);
        // 1500 ms of settling gives the first rewarded video time to load before it is shown.
        assertTrue(AdsManager.getInstance().isVideoReady());

        AdsManager.getInstance().showVideo(UserApp.curApp(), 7);
        driver.run(500);
        assertTrue(AdsTestSupport.findAd(act.getWindow().getDecorView(), "MTG rewarded video ad").performClick());
        driver.run(1000);
        AdsTestSupport.settle(driver, 1000);

        // The video button turns on when the ad loads and off while it plays. The reward arrives
        // as afterVideo:7, and the button turns on again once the next video has loaded.
        assertEquals(Arrays.asList("videoButton:1", "videoButton:0", "afterVideo:7", "videoButton:1"),
                game.of("videoButton", "afterVideo"));
        List<String> reports = AdsTestSupport.reports(server, "1005");
        assertTrue(reports.toString(), reports.containsAll(Arrays.asList("3@661", "4@661", "16@661", "6@0")));
    }

    @Test
    public void theSplashAdIsClickedAndTheSplashWaitsUntilItCloses() throws Exception {
        onlyMintegral(DAUAdzManager.ADZ_TYPE_SPLASH);
        returningUser();
        // Taken before launch, so that the check at the end spans the whole splash.
        long start = SystemClock.uptimeMillis();
        driver.launch();
        View ad = null;
        // Polls every 100 ms for at most 30 rounds (3000 ms). If the ad never appears, ad stays
        // null and performClick below throws.
        for (int i = 0; i < 30 && ad == null; i++) {
            driver.run(100);
            ad = AdsTestSupport.findAd(driver.current().getWindow().getDecorView(), "MTG splash ad");
        }
        assertTrue(ad.performClick());
        driver.startToGame();
        // Clicking does not cut the splash short. Reaching the game must take at least 5000 ms
        // from launch, because the splash waits until the ad closes.
        assertTrue(SystemClock.uptimeMillis() - start >= 5000);
        AdsTestSupport.settle(driver, 500);
        List<String> reports = AdsTestSupport.reports(server, "1003");
        assertTrue(reports.toString(), reports.containsAll(Arrays.asList("1@661", "2@661", "3@661", "4@661", "21@0")));
    }

    @Test
    public void withoutFillTheNativeSplashServesAndItsSkipButtonEndsIt() throws Exception {
        noFill(onlyMintegral(DAUAdzManager.ADZ_TYPE_SPLASH).get(0));
        ((DAUSplashConfig) DAUAdzManager.getInstance().getConfig(DAUAdzManager.ADZ_TYPE_SPLASH)).skipBtn = 1;
        returningUser();
        driver.launch();
        View ad = null;
        for (int i = 0; i < 30 && ad == null; i++) {
            driver.run(100);
            ad = AdsTestSupport.findAd(driver.current().getWindow().getDecorView(), "MTG native ad");
        }
        long shown = SystemClock.uptimeMillis();
        driver.run(500);
        // The skip control is found by its label text among the views under the ad's parent.
        assertTrue(findText((View) ad.getParent(), "跳过").performClick());
        driver.startToGame();
        // Skipping ends the splash within 2000 ms of the ad appearing, which is well before the
        // full splash time.
        assertTrue(SystemClock.uptimeMillis() - shown < 2000);
        AdsTestSupport.settle(driver, 500);
        List<String> reports = AdsTestSupport.reports(server, "1003");
        assertTrue(reports.toString(), reports.containsAll(Arrays.asList("1@661", "2@819", "3@819")));
        assertFalse(reports.toString(), reports.contains("3@661"));
    }

    @Test
    public void belowAndroid6TheAdaptersRequestNothing() throws Exception {
        onlyMintegral(DAUAdzManager.ADZ_TYPE_BANNER);
        GameAct game = AdsTestSupport.startGame(driver);
        int sdk = Build.VERSION.SDK_INT;
        // Robolectric keeps SDK_INT as a static field, so setting it to 22 (Android 5.1) through
        // reflection makes the adapters see a device below Android 6.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            AdsManager.getInstance().showBanner(0, false);
            AdsTestSupport.settle(driver, 1000);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertNull(AdsTestSupport.findAd(game.getWindow().getDecorView(), "MTG banner ad"));
        List<String> reports = AdsTestSupport.reports(server, "1001");
        // The slot still reports the failed show as "9@0", but neither Mintegral platform sends a
        // request entry.
        assertTrue(reports.toString(), reports.contains("9@0"));
        assertFalse(reports.toString(), reports.contains("1@661") || reports.contains("1@819"));
    }

    /** The first view under root showing the text. */
    private static View findText(View root, String text) {
        // contentEquals compares against any CharSequence, so styled text with spans still
        // matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // The search is depth-first in child order, so the first match in layout order wins.
            // It returns null when no view carries the text.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
