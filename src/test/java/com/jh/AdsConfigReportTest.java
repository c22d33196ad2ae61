/*
 * Covers four start-up cases against LocalServer. Ads stay off until privacy consent is given, and
 * consent given earlier lets them start with the app. A configuration fetched from the server is
 * stored for the next read only when its appId matches. Analytics events arrive, but banner shows
 * are sampled out through the AdReportRatio online value.
 */
package com.jh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jh.configmanager.DAUConfigFileManger;
import com.jh.sdk.DAUAdzManager;
import com.uplain.srgzjh.AppDriver;
import com.uplain.srgzjh.AppTestRunner;
import com.weltaria.ad.AdsManager;
import com.weltaria.common.UserApp;
import com.weltaria.common.policy.PrivacyHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.AdsEndpoints;
import standin.LocalServer;

/** The consent gate of the ad start, the ad configuration refresh, and ad analytics with their sampling. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AdsConfigReportTest {
    private final LocalServer server = LocalServer.get();
    private final AppDriver driver = new AppDriver(null);

    @Before
    public void resetServer() {
        server.reset();
    }

    @Test
    public void inChinaTheAdsWaitForConsent() throws Exception {
        driver.launch();
        // Launched without consent: the first page is shown, yet no ad slots are loaded and the
        // GDT SDK has no app id.
        AdsTestSupport.settle(driver, 1000);
        assertNotNull(AppDriver.page());
        assertNull(DAUAdzManager.getInstance().adzConfigs);
        assertNull(com.qq.e.comm.managers.GDTAdSdk.getAppId());

        driver.toGame();
        assertEquals(20, DAUAdzManager.getInstance().adzConfigs.size());
    }

    @Test
    public void inChinaConsentGivenEarlierStartsTheAdsWithTheApp() throws Exception {
        // Consent is recorded before the app starts, so the slots exist as soon as startToGame
        // returns.
        PrivacyHelper.enableTempAlreadyAgree();
        driver.startToGame();
        assertEquals(20, DAUAdzManager.getInstance().adzConfigs.size());
    }

    @Test
    public void aNewerConfigurationIsStoredAndReadOnTheNextStartOnlyForThisApp() throws Exception {
        // Same appId as the one the app starts with, with a single slot 2001.
        String newer = "{\"appId\":\"100001\",\"country\":\"OTHER\",\"adzList\":[{\"adzId\":\"2001\",\"adzType\":0,"
                + "\"adPlatDistribConfigs\":[{\"platId\":679,\"adIdVals\":\"1110000001,2000000679\"}]}]}";
        AdsEndpoints.setConfig(newer);
        AdsTestSupport.startGame(driver);
        assertTrue(server.awaitRequest(AdsEndpoints.CONFIG_PATH, 5000));
        Application app = UserApp.curApp();
        File stored = new File(app.getFilesDir(), DAUConfigFileManger.ADZ_CONFIG_FILE);
        // Polls the stored file up to 50 times, 100 ms apart (about 5 s), until the write
        // containing 2001 lands.
        for (int i = 0; i < 50 && !new String(java.nio.file.Files.readAllBytes(stored.toPath())).contains("2001"); i++) {
            Thread.sleep(100);
        }
        // This start keeps the bundled configuration; the next read (a later start) takes the stored one.
        assertTrue(DAUAdzManager.getInstance().adzConfigs.containsKey("1001"));
        assertTrue(DAUConfigFileManger.getInstance().getConfigContant(app).contains("\"2001\""));

        // A configuration for another appId, 999999, goes through modifyNetConfig; afterwards the
        // content read back no longer holds slot 2001.
        DAUConfigFileManger.getInstance().modifyNetConfig(app, newer.replace("100001", "999999"));
        assertFalse(DAUConfigFileManger.getInstance().getConfigContant(app).contains("\"2001\""));
    }

    @Test
    public void adAnalyticsReachStatisticsAndBannerShowsAreSampled() throws Exception {
        // Ratio 0: the test expects banner shows to be left out while the interstitial's show
        // still reaches the server.
        server.setOnlineConfig("AdReportRatio", "0");
        AdsTestSupport.startGame(driver);
        AdsTestSupport.settle(driver, 1000);
        AdsManager.getInstance().showBanner(0, false);
        AdsManager.getInstance().showInterstitialAtOnce("auto");
        AdsTestSupport.settle(driver, 1000);
        assertTrue(AdsTestSupport.awaitEvent(driver, server, "ads_revenue"));
        assertTrue(AdsTestSupport.awaitEvent(driver, server, "dbt_ad_show"));
        List<String> shown = new ArrayList<>();
        // Polls up to 50 times with 200 ms of settle each, rebuilding the list from every
        // dbt_ad_show event so far, until 1002 appears.
        for (int i = 0; i < 50 && !shown.contains("1002"); i++) {
            AdsTestSupport.settle(driver, 200);
            shown.clear();
            for (LocalServer.ReceivedEvent event : server.receivedEvents("dbt_ad_show")) {
                shown.add(String.valueOf(event.params.get("adzId")));
            }
        }
        // The interstitial's show is reported; the banner's is sampled out.
        assertTrue(shown.toString(), shown.contains("1002") && !shown.contains("1001"));
    }
}
