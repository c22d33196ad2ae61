/*
 * Starts the game before each test with an extended attribution config, then sends events through
 * BaseActivityHelper.onNewEvent and checks what the local server receives. Each test runs 6000 ms
 * on the driver's clock so uploads can happen, then awaitEvent waits up to 5000 ms real time for
 * the named event.
 */
package com.tallara.common.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.uplain.srgzjh.AppDriver;
import com.uplain.srgzjh.AppTestRunner;
import com.weltaria.common.BaseActivityHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.HashMap;
import java.util.List;

import standin.LocalServer;

/** Statistics: events reach the server, attribution key events and online-time milestones fire. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StatisticsTest {
    /** The served key event, and one after a level_up whose level is the number 1. */
    private static final String ATTRIBUTION_CONFIG = LocalServer.DEFAULT_ATTRIBUTION_CONFIG.replaceFirst("]}$", ",{"
            + "\"key_event\":\"key_level_1\","
            + "\"conditions\":{\"events\":[{\"event_name\":\"level_up\","
            + "\"event_condition\":{\"type\":\"count\",\"value\":\"1\"},\"args\":[{\"name\":\"level\","
            + "\"comparator\":{\"type\":\"number\",\"operator\":\"=\",\"value\":\"1\"}}]}]}}]}");
    private final LocalServer server = LocalServer.get();
    private AppDriver driver;

    @Before
    public void startGame() {
        server.reset();
        // Set before startToGame so the config is in place when the game starts.
        server.setAttributionConfig(ATTRIBUTION_CONFIG);
        driver = new AppDriver(null);
        driver.startToGame();
    }

    @Test
    public void eventReachesServerWithGameCounter() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_name", "puzzle");
        BaseActivityHelper.onNewEvent("start", params);
        // The second event gets its own copy of the map. The last received start must carry
        // total_count 2, as a Long.
        BaseActivityHelper.onNewEvent("start", new HashMap<>(params));
        driver.run(6000);
        assertTrue(server.awaitEvent("start", 5000));
        List<LocalServer.ReceivedEvent> starts = server.receivedEvents("start");
        assertEquals(2L, starts.get(starts.size() - 1).params.get("total_count"));
    }

    @Test
    public void attributionKeyEventFiresWhenConditionMet() throws Exception {
        // Three game_start events must produce key_game_start_3, a name expected from the default
        // served config.
        for (int i = 0; i < 3; i++) {
            BaseActivityHelper.onNewEvent("game_start", new HashMap<String, Object>());
        }
        driver.run(6000);
        assertTrue(server.awaitEvent("attribution_event", 5000));
        assertEquals("key_game_start_3", server.receivedEvents("attribution_event").get(0).params.get("name"));
    }

    @Test
    public void numberConditionMatchesEqualValueOfAnotherScale() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        // A Double 1.0 against the rule's "1": the number comparator must treat them as equal.
        params.put("level", 1.0);
        BaseActivityHelper.onNewEvent("level_up", params);
        driver.run(6000);
        assertTrue(server.awaitEvent("attribution_event", 5000));
        assertEquals("key_level_1", server.receivedEvents("attribution_event").get(0).params.get("name"));
    }

    @Test
    public void onlineTimeMilestoneFires() throws Exception {
        // Seventy seconds on the driver's clock; the first milestone received must carry level
        // 101.
        driver.run(70_000);
        assertTrue(server.awaitEvent("app_run_level", 5000));
        assertEquals(101L, server.receivedEvents("app_run_level").get(0).params.get("level"));
    }
}
