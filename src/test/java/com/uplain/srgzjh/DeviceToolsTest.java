/*
 * Checks the device score, the performance JSON and the IP-location lookup after the app reaches
 * the game screen. startWithRam sets the memory figures the app reads before launching, and
 * awaitUserProperty steps the looper until the server has received a named user property. The
 * server is reset before each test, so property and request lists hold only that test's traffic.
 */
package com.uplain.srgzjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.game.utils.DeviceScoreUtil;
import com.weltaria.game.utils.IpLocationUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;
import java.util.Map;

import standin.LocalServer;

/** Device score and performance, and the IP location, once the game runs. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeviceToolsTest {
    private final LocalServer server = LocalServer.get();
    /**
     * A silent driver: null output, prompts allowed.
     */
    private final AppDriver driver = new AppDriver(null);

    @Before
    public void resetServer() {
        server.reset();
    }

    /**
     * Memory info has to be set before startToGame, because the app reads it while starting.
     */
    private Application startWithRam(long total, long avail) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = total;
        memory.availMem = avail;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        driver.startToGame();
        return app;
    }

    /**
     * At most 50 runs of 100 ms (5 s of looper time); returns null if the property never arrives.
     */
    private Object awaitUserProperty(String name) {
        for (int step = 0; step < 50 && !server.receivedUserProperties().containsKey(name); step++) {
            driver.run(100);
        }
        return server.receivedUserProperties().get(name);
    }

    @Test
    public void scoreAddsTheBandsIsSentAsUserPropertyAndKeptForThisVersion() {
        // 8e9 total and 3e9 available give device_ram 8, device_used_ram 5 (8 − 3) and
        // device_free_ram 3, so the JSON counts in units of 10^9 bytes.
        Application app = startWithRam(8_000_000_000L, 3_000_000_000L);
        Map<?, ?> performance = new Gson().fromJson(DeviceScoreUtil.loadDevicePerformanceJson(app), Map.class);
        assertEquals(8.0, performance.get("device_ram"));
        assertEquals(5.0, performance.get("device_used_ram"));
        assertEquals(3.0, performance.get("device_free_ram"));
        assertEquals((double) Build.VERSION.SDK_INT, performance.get("os_version"));

        int cores = ((Number) performance.get("cpu_core_num")).intValue();
        int freq = ((Number) performance.get("cpu_max_freq")).intValue();
        // Frequency bands, highest first: e.g. 2,500,000 passes the 2,450,000 threshold and scores
        // 3, while anything under 2,000,000 scores 0.
        int freqBand = freq >= 2995000 ? 5 : freq >= 2800000 ? 4 : freq >= 2450000 ? 3 : freq >= 2340000 ? 2 : freq >= 2000000 ? 1 : 0;
        // 8 GB is not above 8 GB: RAM band 3 of 4; SDK 35 gives the top version band, 2.
        int expected = Math.max(1, Math.round(((cores >= 8 ? 1 : 0) + 3 + freqBand + 2) / 1.2f));
        int score = DeviceScoreUtil.loadDeviceScore(app);
        assertEquals(expected, score);
        assertEquals(score, ((Number) awaitUserProperty("DeviceLevel")).intValue());
        // The score is also saved under the key Device_score_1, which the next test seeds.
        assertEquals(score, SharedPreferencesUtil.getInstance().getInt(app, "Device_score_1", 0));
    }

    @Test
    public void scoreSavedForThisVersionIsUsedWithoutAnotherUpload() {
        Application app = RuntimeEnvironment.getApplication();
        // Seeded before launch, so startup finds 9 and returns it instead of working out a score
        // from this RAM.
        SharedPreferencesUtil.getInstance().setInt(app, "Device_score_1", 9);
        startWithRam(1_000_000_000L, 500_000_000L);
        assertEquals(9, DeviceScoreUtil.loadDeviceScore(app));
        // Another second of running gives an upload time to arrive, so its absence means none was
        // sent.
        driver.run(1000);
        assertFalse(server.receivedUserProperties().containsKey("DeviceLevel"));
    }

    @Test
    public void ipLocationIsAskedOfTheAreaServer() {
        server.setArea("jp", "Japan", "Tokyo");
        driver.startToGame();
        // A one-element array lets the anonymous callback pass its result back to the test.
        final String[] answer = new String[1];
        IpLocationUtil.getInstance().requestLocation(new IpLocationUtil.IpLocationCallback() {
            @Override
            public void onSuccess(String info) {
                answer[0] = info;
            }

            @Override
            public void onFail(String msg) {
                answer[0] = "failed " + msg;
            }
        });
        // Up to 5 s of looper time for either callback; a failure is stored with a prefix, so the
        // JSON parse and asserts below fail on it.
        for (int step = 0; step < 50 && answer[0] == null; step++) {
            driver.run(100);
        }
        assertNotNull(answer[0]);
        Map<?, ?> area = new Gson().fromJson(answer[0], Map.class);
        assertEquals("jp", area.get("isoCode"));
        assertEquals("Tokyo", area.get("city"));
        List<LocalServer.Req> requests = server.requestsTo(LocalServer.IP_AREA_PATH);
        // Only the newest request to the area path is checked for the encrypted flag.
        assertTrue(requests.get(requests.size() - 1).encrypted);
    }
}
