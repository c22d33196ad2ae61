/*
 * Drives the whole application under Robolectric against a local server, with the bidding slots
 * moved to the front of the ad configs before the app starts. Each test sets bid prices or delays
 * on the server's bid endpoints, starts the game, and lets time pass with settle so a bid round
 * and the waterfall load. It then shows an ad and checks three records: the bid requests of a
 * slot, the ad reports the server received, and the win/loss notices. Slot filtering relies on
 * placement ids that begin with the slot id. The server is reset before each test and the default
 * locale restored after it.
 */
package com.jh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.jh.config.DAUAdzBaseConfig;
import com.jh.sdk.DAUAdzManager;
import com.uplain.srgzjh.AppDriver;
import com.uplain.srgzjh.AppTestRunner;
import com.weltaria.ad.AdsConstant;
import com.weltaria.ad.AdsManager;
import com.weltaria.common.UserApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.AdsEndpoints;
import standin.BidEndpoints;
import standin.LocalServer;

/**
 * Header bidding through AdsManager, the bidding slots (8001 banner, 8002 interstitial, 8005 video)
 * put first of their formats: the server auction of GDT and Mintegral beside the Kuaishou
 * client-side bid, the winner against the floor and the waterfall, its ad, and the notice.
 */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BiddingTest {
    private final LocalServer server = LocalServer.get();
    /**
     * Driver output goes to an in-memory stream, so it is discarded.
     */
    private final AppDriver driver = new AppDriver(new PrintStream(new ByteArrayOutputStream(), true));
    /**
     * Captured when the test instance is built, before any test can change the default.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void resetServer() {
        server.reset();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** Starts the application outside China with the bidding slots first of their formats. */
    private static void startWithBidSlots() {
        // Set before the application exists: with lazy loading on, the next call is what creates
        // it, so startup sees this location.
        AdsConstant.AppLocation = 1;
        RuntimeEnvironment.getApplication();
        Map<String, DAUAdzBaseConfig> configs = DAUAdzManager.getInstance().adzConfigs;
        Map<String, DAUAdzBaseConfig> reordered = new LinkedHashMap<>();
        // Ids starting with "800" are inserted first. putAll then re-puts every key, and a
        // LinkedHashMap keeps a key's first insertion position, so the rest follow in their old
        // order; {1, 8001, 2} becomes {8001, 1, 2}.
        for (String id : configs.keySet()) {
            if (id.startsWith("800")) {
                reordered.put(id, configs.get(id));
            }
        }
        reordered.putAll(configs);
        // Replaces the manager's map outright; the tests call this before starting the game.
        DAUAdzManager.getInstance().adzConfigs = reordered;
    }

    /** The decoded bid requests of a slot (its placement ids begin with the slot's id). */
    private static List<String> requestsOf(String adzId) {
        List<String> list = new ArrayList<>();
        for (String request : BidEndpoints.requests()) {
            // The prefix match takes every placement of the slot, so "8005" matches both 8005788
            // and 8005789 inside one request body.
            if (request.contains("\"tagId\":\"" + adzId)) {
                list.add(request);
            }
        }
        return list;
    }

    /** The decoded win/loss notices of a slot's bids. */
    private static List<String> noticesOf(String adzId) {
        List<String> list = new ArrayList<>();
        for (String notice : BidEndpoints.notices()) {
            // Matches the notice URLs' id parameter by prefix, as in win?id=8005788.
            if (notice.contains("?id=" + adzId)) {
                list.add(notice);
            }
        }
        return list;
    }

    @Test
    public void theServerAuctionsWinnerPlaysWithItsTokenAndTheServerHearsItWon() throws Exception {
        // Only placement 8005789 gets an explicit price; the winner checked below is 8005788.
        BidEndpoints.setPrice("8005789", 4.0);
        AdsTestSupport.GameCalls game = AdsTestSupport.recordGameCalls();
        startWithBidSlots();
        View decor = AdsTestSupport.startGame(driver).getWindow().getDecorView();
        AdsTestSupport.settle(driver, 7000);

        List<String> requests = requestsOf("8005");
        // Both server-side placements of the video slot travel in a single request.
        assertEquals(1, requests.size());
        assertTrue(requests.get(0), requests.get(0).contains("\"tagId\":\"8005788\"") && requests.get(0).contains("\"tagId\":\"8005789\""));
        AdsManager.getInstance().showVideo(UserApp.curApp(), 1);
        // Half a second lets the video appear before it is looked up in the window.
        driver.run(500);
        assertNotNull(AdsTestSupport.findAd(decor, "GDT rewarded video ad"));
        AdsTestSupport.settle(driver, 1500);

        // The game's afterVideo callback fires once, with the value 1.
        assertEquals(Arrays.asList("afterVideo:1"), game.of("afterVideo"));
        List<String> reports = AdsTestSupport.reports(server, "8005");
        // Entries pair a report type with a platform id; all four must be present for platform
        // 788.
        assertTrue(reports.toString(), reports.containsAll(Arrays.asList("17@788", "18@788", "15@788", "3@788")));
        // Only a win URL is sent, with no loss or billing URLs.
        assertEquals(Arrays.asList("{\"nurls\":[\"" + LocalServer.BASE_URL + "/BiddingServer/win?id=8005788\"],\"lurls\":[],\"burls\":[]}"),
                noticesOf("8005"));
        // The closed bid ad starts the next round.
        AdsTestSupport.settle(driver, 6000);
        assertEquals(2, requestsOf("8005").size());
    }

    @Test
    public void aKuaishouBidAboveTheServersWinsTheRoundAndTheServerHearsItLostAtThatPrice() throws Exception {
        // Placement 8005788 bids low and 8005789 does not bid, leaving the Kuaishou client-side
        // bid above the server's.
        BidEndpoints.setPrice("8005788", 1.0);
        BidEndpoints.setPrice("8005789", 0);
        startWithBidSlots();
        View decor = AdsTestSupport.startGame(driver).getWindow().getDecorView();
        AdsTestSupport.settle(driver, 7000);

        AdsManager.getInstance().showVideo(UserApp.curApp(), 1);
        driver.run(500);
        assertNotNull(AdsTestSupport.findAd(decor, "KS rewarded video ad"));
        List<String> reports = AdsTestSupport.reports(server, "8005");
        // Platform 834 gets reports 18, 15 and 3, while 788 needs only 18.
        assertTrue(reports.toString(), reports.containsAll(Arrays.asList("18@788", "18@834", "15@834", "3@834")));
        // Only a loss URL goes to placement 8005788, carrying a price and its s and l parameters.
        assertEquals(Arrays.asList("{\"nurls\":[],\"lurls\":[\"" + LocalServer.BASE_URL
                + "/BiddingServer/loss?id=8005788&p=2000.00&s=waterfall&l=1\"],\"burls\":[]}"), noticesOf("8005"));
    }

    @Test
    public void aMintegralBidTakesTheInterstitialsNextLoadAndShowsWithItsToken() throws Exception {
        // Both interstitial placements bid, 8002789 the higher.
        BidEndpoints.setPrice("8002791", 1.0);
        BidEndpoints.setPrice("8002789", 6.0);
        AdsTestSupport.GameCalls game = AdsTestSupport.recordGameCalls();
        startWithBidSlots();
        View decor = AdsTestSupport.startGame(driver).getWindow().getDecorView();
        AdsTestSupport.settle(driver, 7000);
        AdsManager.getInstance().showInterstitialAtOnce("auto");
        driver.run(500);
        // The waterfall interstitial (loaded before the bid came) shows first; a tap on it closes it in 2 s.
        ((ViewGroup) AdsTestSupport.findAd(decor, "GDT native ad")).getChildAt(0).performClick();
        // Two and a half seconds outlasts the 2 s close the tap starts.
        driver.run(2500);
        AdsTestSupport.settle(driver, 1000);

        // The second show takes the next load, which now holds the Mintegral bid.
        AdsManager.getInstance().showInterstitialAtOnce("auto");
        driver.run(500);
        assertNotNull(AdsTestSupport.findAd(decor, "MTG interstitial video ad"));
        AdsTestSupport.settle(driver, 1500);
        // Both shows reach the game as a result followed by a close.
        assertEquals(Arrays.asList("showInterstitialResult:1", "showInterstitialClose", "showInterstitialResult:1", "showInterstitialClose"),
                game.of("showInterstitial"));
        List<String> reports = AdsTestSupport.reports(server, "8002");
        // Platform 667 shows first from the waterfall, then 789 is reported with types 15 and 3.
        assertTrue(reports.toString(), reports.containsAll(Arrays.asList("3@667", "15@789", "3@789")));
        assertEquals(Arrays.asList("{\"nurls\":[\"" + LocalServer.BASE_URL + "/BiddingServer/win?id=8002789\"],\"lurls\":[],\"burls\":[]}"),
                noticesOf("8002"));
    }

    @Test
    public void aLateServerAnswerAndAnUnfilledKuaishouBidEndTheRoundWithoutWinnerAndTheWaterfallVideoPlays() throws Exception {
        // Every bid answer from the server is held back 3000 ms.
        BidEndpoints.setDelay(3000);
        startWithBidSlots();
        DAUAdzBaseConfig video = DAUAdzManager.getInstance().adzConfigs.get("8005");
        // The slot's bid timeout is lowered to 2 so the delayed answer comes too late.
        video.bidTimeOut = 2;
        // Changes the third bid platform's ad id values; the test expects this Kuaishou bid to go
        // unfilled.
        video.bidPlatVirIds.get(2).adIdVals = "ks100001,0";
        AdsTestSupport.GameCalls game = AdsTestSupport.recordGameCalls();
        AdsTestSupport.startGame(driver);
        // Nine seconds covers the delayed server answer and the waterfall load.
        AdsTestSupport.settle(driver, 9000);

        AdsManager.getInstance().showVideo(UserApp.curApp(), 1);
        driver.run(1500);
        AdsTestSupport.settle(driver, 500);
        assertEquals(Arrays.asList("afterVideo:1"), game.of("afterVideo"));
        List<String> reports = AdsTestSupport.reports(server, "8005");
        // The waterfall platform 101 shows, a type-19 report exists for 834, and 788 never gets
        // type 15.
        assertTrue(reports.toString(), reports.contains("3@101") && reports.contains("19@834") && !reports.contains("15@788"));
        // Every type-19 report from platform 834 must carry priceError 0.
        for (LocalServer.Req report : server.requestsTo(AdsEndpoints.REPORT_PATH)) {
            if ("19".equals(report.param("upType")) && "834".equals(report.param("platformId"))) {
                assertEquals("0", report.param("priceError"));
            }
        }
        // With no winner there are no notices at all.
        assertTrue(noticesOf("8005").isEmpty());
    }

    @Test
    public void aBidUnderItsFloorLosesToTheWaterfallAndTheServerHearsTheFloor() throws Exception {
        // A device whose locale writes a decimal comma; the notice's price keeps its point.
        Locale.setDefault(Locale.GERMANY);
        startWithBidSlots();
        // The first bid platform gets floor price "0.01"; the test expects its bid to fall under
        // it.
        DAUAdzManager.getInstance().adzConfigs.get("8005").bidPlatVirIds.get(0).floorPrice = "0.01";
        AdsTestSupport.startGame(driver);
        AdsTestSupport.settle(driver, 7000);

        AdsManager.getInstance().showVideo(UserApp.curApp(), 1);
        driver.run(500);
        List<String> reports = AdsTestSupport.reports(server, "8005");
        // The waterfall ad at 101 shows and the bid's 788 is never shown.
        assertTrue(reports.toString(), reports.contains("3@101") && !reports.contains("3@788"));
        assertEquals(Arrays.asList("{\"nurls\":[],\"lurls\":[\"" + LocalServer.BASE_URL
                + "/BiddingServer/loss?id=8005788&p=6380.00&s=waterfall&l=1\"],\"burls\":[]}"), noticesOf("8005"));
    }

    @Test
    public void aBannerBidShowsInTheBannerOnlyWhileItPaysAtLeastTheWaterfall() throws Exception {
        startWithBidSlots();
        View decor = AdsTestSupport.startGame(driver).getWindow().getDecorView();
        AdsManager.getInstance().showBanner(0, false);
        AdsTestSupport.settle(driver, 7000);
        // The first showBanner call plus seven seconds makes exactly one bid round.
        assertEquals(1, requestsOf("8001").size());

        // Next round: the bid (5.0 per thousand) pays more than the waterfall platform (0).
        AdsManager.getInstance().showBanner(0, false);
        AdsTestSupport.settle(driver, 1000);
        assertNotNull(AdsTestSupport.findAd(decor, "GDT banner ad"));
        List<String> reports = AdsTestSupport.reports(server, "8001");
        assertTrue(reports.toString(), reports.containsAll(Arrays.asList("3@679", "15@788", "3@788")));
        // One notice after the winning round.
        assertEquals(1, noticesOf("8001").size());

        // The shown bid lets the next round bid again; now the waterfall platform pays more.
        AdsManager.getInstance().showBanner(0, false);
        AdsTestSupport.settle(driver, 7000);
        // The waterfall platform's price is raised to 0.006 so it now beats the bid.
        DAUAdzManager.getInstance().adzConfigs.get("8001").adPlatDistribConfigs.get(0).price = 0.006;
        AdsManager.getInstance().showBanner(0, false);
        AdsTestSupport.settle(driver, 1000);
        // Still just one show report for 788, so the bid did not show in this round.
        assertEquals(1, Collections.frequency(AdsTestSupport.reports(server, "8001"), "3@788"));
        // The second notice is a loss URL for 8001788.
        assertEquals("{\"nurls\":[],\"lurls\":[\"" + LocalServer.BASE_URL
                + "/BiddingServer/loss?id=8001788&p=3828.00&s=waterfall&l=1\"],\"burls\":[]}", noticesOf("8001").get(1));
        // The lost bid lets the next round start at once.
        AdsTestSupport.settle(driver, 6000);
        // Three bid rounds in all for the banner.
        assertEquals(3, requestsOf("8001").size());
    }
}
