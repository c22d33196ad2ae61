/*
 * Starts the app with one online config value served and fetched, drives it to the game, then
 * checks how many permission prompts the splash made and what ended up stored or granted.
 * AdsConstant flags set before start choose the branch under test. The driver's grant argument
 * decides whether prompts are accepted, and driver.prompts counts them.
 */
package com.lorlatra.common.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import com.uplain.srgzjh.AppDriver;
import com.uplain.srgzjh.AppTestRunner;
import com.weltaria.ad.AdsConstant;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.PrivacyV2Manager;
import com.weltaria.common.managers.RecordingPrivacyV2Manager;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.LocalServer;

/** The splash permission request and its limits. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PermissionCheckTaskTest {
    /**
     * The server is reset before each test so config from one test does not reach the next.
     */
    private final LocalServer server = LocalServer.get();

    @Before
    public void resetServer() {
        server.reset();
    }

    /** Starts the app and waits until the online config from the server is in. */
    private AppDriver startWithOnlineConfig(String key, String value, boolean grant) throws Exception {
        // Set before the application is created so the launch fetch picks the value up.
        server.setOnlineConfig(key, value);
        RuntimeEnvironment.getApplication();
        AppDriver driver = new AppDriver(null, grant);
        // At most 50 rounds of 20 ms real sleep and 100 ms on the driver; the method returns even
        // if the config never arrived.
        for (int i = 0; i < 50 && !DBTOnlineConfigAgent.instance().getHasFetchedNewConfigAtLaunch(); i++) {
            Thread.sleep(20);
            driver.run(100);
        }
        return driver;
    }

    @Test
    public void permissionsAskedInGameSkipTheSplashRequestUnlessNoLimit() throws Exception {
        // With in-game permissions and a two-day limit the splash asks nothing; the -1 case below
        // asks once.
        AdsConstant.PermissionInGame = true;
        AppDriver driver = startWithOnlineConfig("OnlinePermissionLimitDays", "2", true);
        driver.startToGame();
        assertEquals(0, driver.prompts);
    }

    @Test
    public void noDayLimitStillAsksOnTheSplash() throws Exception {
        AdsConstant.PermissionInGame = true;
        AppDriver driver = startWithOnlineConfig("OnlinePermissionLimitDays", "-1", true);
        driver.startToGame();
        assertEquals(1, driver.prompts);
    }

    @Test
    public void locationIsDroppedForGoodUnlessTheSwitchKeepsIt() throws Exception {
        AdsConstant.ConsLocationSingleCheck = true;
        // Switch 0 with single-check on must store LOCATION_REMOVE_FOREVER; the 0 default makes a
        // missing value fail.
        AppDriver driver = startWithOnlineConfig("LocationRequestSwitch", "0", true);
        driver.startToGame();
        assertEquals(PermissionCheckTask.LOCATION_REMOVE_FOREVER,
                SharedPreferencesUtil.getInstance().getInt(PermissionCheckTask.LOCATION_REMOVE_STATE, 0));
        // Only what was asked got granted.
        Application app = RuntimeEnvironment.getApplication();
        // Location was left out of the request, so even with grant true it stays denied while
        // phone state is granted.
        assertEquals(PackageManager.PERMISSION_DENIED, app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION));
        assertEquals(PackageManager.PERMISSION_GRANTED, app.checkSelfPermission(Manifest.permission.READ_PHONE_STATE));
    }

    @Test
    public void refusalInChinaResetsTheV2PrivacyFrequencyControl() throws Exception {
        // grant false refuses the prompt.
        AppDriver driver = startWithOnlineConfig("LocationRequestSwitch", "2", false);
        // Registered before the game is reached, so the reset made after the refusal is recorded
        // in calls.
        DBTClient.registerManager(PrivacyV2Manager.class, RecordingPrivacyV2Manager.class.getName());
        driver.startToGame();
        assertEquals(1, driver.prompts);
        assertTrue(RecordingPrivacyV2Manager.calls.contains("resetPermissionFrequencyControlStartTime"));
    }
}
