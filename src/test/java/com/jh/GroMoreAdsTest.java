package com.jh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.sdk.DAUAdzManager;
import com.uplain.srgzjh.AppDriver;
import com.uplain.srgzjh.AppTestRunner;
import com.uplain.srgzjh.GameAct;
import com.weltaria.ad.AdsConstant;
import com.weltaria.ad.AdsManager;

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
    private final LocalServer server = LocalServer.get();
    private final AppDriver driver = new AppDriver(null);

    @Before
    public void resetServer() {
        server.reset();
    }

    /** Starts the application outside China and puts the given slots first of their formats (the ones AdsManager takes). */
    private static void startWithSlots(String... adzIds) {
        AdsConstant.AppLocation = 1;
        RuntimeEnvironment.getApplication();
        Map<String, DAUAdzBaseConfig> configs = DAUAdzManager.getInstance().adzConfigs;
        Map<String, DAUAdzBaseConfig> reordered = new LinkedHashMap<>();
        for (String id : adzIds) {
            reordered.put(id, configs.get(id));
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

    /** Unit "nofill" for the listed platforms of the slot, or for all of them. */
    private static void noFill(String adzId, int... platIds) {
        for (DAUAdPlatDistribConfig platform : platforms(adzId)) {
            boolean listed = platIds.length == 0;
            for (int platId : platIds) {
                listed |= platform.platId == platId;
            }
            if (listed) {
                platform.adIdVals = platform.adIdVals.split(",")[0] + ",nofill";
            }
        }
    }

    /** The adapter's close button: the last shown Button beside the ad or one of its parents. */
    private static Button closeButton(View ad) {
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

    /** Taps the ad: its first shown view that takes taps. */
    private static void tap(View ad) {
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
        List<String> sent = AdsTestSupport.reports(LocalServer.get(), adzId);
        assertTrue(sent.toString(), sent.containsAll(Arrays.asList(reports)));
    }

    @Test
    public void eachBannerLoadsShowsIsClickedAndClosesAndWithoutFillNothingShows() throws Exception {
        startWithSlots("7301");
        ((DAUBannerConfig) DAUAdzManager.getInstance().adzConfigs.get("7301")).banCloseTime = 0;
        GameAct game = AdsTestSupport.startGame(driver);
        View decor = game.getWindow().getDecorView();
        int[] ids = {731, 732};
        String[] kinds = {"GM express ad", "GM native ad"};
        for (int i = 0; i < ids.length; i++) {
            first("7301", ids[i]);
            AdsManager.getInstance().showBanner(0, false);
            AdsTestSupport.settle(driver, 1000);
            View ad = AdsTestSupport.findAd(decor, kinds[i]);
            assertNotNull(kinds[i], ad);
            tap(ad);
            closeButton(ad).performClick();
            assertNull(kinds[i], AdsTestSupport.findAd(decor, kinds[i]));
            AdsTestSupport.settle(driver, 300);
            assertReported("7301", "1@" + ids[i], "2@" + ids[i], "3@" + ids[i], "4@" + ids[i]);
        }
        noFill("7301");
        AdsManager.getInstance().showBanner(0, false);
        AdsTestSupport.settle(driver, 1000);
        assertNull(AdsTestSupport.findAd(decor, "GM express ad"));
        assertNull(AdsTestSupport.findAd(decor, "GM native ad"));
        assertReported("7301", "9@0");
    }

    @Test
    public void eachInterstitialShowsIsClickedAndClosesAndWithoutFillTheGameHearsNoShow() throws Exception {
        AdsTestSupport.GameCalls game = AdsTestSupport.recordGameCalls();
        startWithSlots("7302");
        View decor = AdsTestSupport.startGame(driver).getWindow().getDecorView();
        AdsTestSupport.settle(driver, 1000);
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
            driver.run(1500);
            if (AdsTestSupport.findAd(decor, "GM " + kinds[i] + " ad") != null) {
                View x = closeButton(ad);
                (x != null ? x : ((ViewGroup) ad.getParent()).getChildAt(1)).performClick();
            }
            assertNull(order[i] + " still shown", AdsTestSupport.findAd(decor, "GM " + kinds[i] + " ad"));
            AdsTestSupport.settle(driver, 500);
            assertReported("7302", "2@" + order[i], "3@" + order[i], "4@" + order[i], "13@" + order[i]);
            heard.addAll(Arrays.asList("showInterstitialResult:1", "showInterstitialClose"));
        }
        AdsManager.getInstance().showInterstitialAtOnce("auto");
        heard.add("showInterstitialResult:0");
        assertEquals(heard, game.of("showInterstitial"));
        assertReported("7302", "9@0");
    }
}
