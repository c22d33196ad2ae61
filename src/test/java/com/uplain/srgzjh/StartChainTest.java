/*
 * Drives the application from its creation to the game screen and checks what start-up does on the
 * way: the requests sent to the local server, the manager registered before the splash, the
 * app_open event held back until the chain reaches the game, and which screens the act manager
 * holds at the end.
 */
package com.uplain.srgzjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.DoConfigManager;
import com.weltaria.third.manager.DoConfigManagerImp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.LocalServer;

/** The program's start: application tasks, the splash chain and the game screen. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartChainTest {
    /**
     * The server is reset before each test, so requests or events recorded by earlier tests cannot
     * satisfy the awaits below.
     */
    private final LocalServer server = LocalServer.get();

    @Before
    public void resetServer() {
        server.reset();
    }

    @Test
    public void applicationStartFetchesConfigAndDefersStatisticsUntilConsent() throws Exception {
        // With lazy loading on, the application is created here, and its start tasks send the
        // config and host requests awaited next.
        RuntimeEnvironment.getApplication();
        assertTrue(server.awaitRequest(LocalServer.ONLINE_CONFIG_PATH, 5000));
        assertTrue(server.awaitRequest(LocalServer.DISASTER_HOSTS_PATH, 5000));
        // Registered before the splash runs.
        assertTrue(DBTClient.getManager(DoConfigManager.class) instanceof DoConfigManagerImp);
        AppDriver driver = new AppDriver(null);
        driver.run(500);
        // After half a second without the start chain, app_open is still unsent; it reaches the
        // server only after startToGame and a further 6 s of driving.
        assertFalse(server.receivedEventIds().contains("app_open"));

        driver.startToGame();
        driver.run(6000);
        assertTrue(server.awaitEvent("app_open", 5000));
    }

    @Test
    public void splashChainEndsInRegisteredGameScreen() {
        AppDriver driver = new AppDriver(null);
        GameAct game = driver.startToGame();
        assertSame(game, ActManager.getInstance().getGameTemplate());
        assertSame(game, com.weltaria.common.UserApp.curApp().getMainAct());
        Activity welcome = (Activity) ActManager.getInstance().getStartTemplate();
        // The welcome screen is either cleared from the act manager or finishing, so the game
        // screen is left as the current one.
        assertTrue(welcome == null || welcome.isFinishing());
        assertEquals(GameAct.class, driver.current().getClass());
    }
}
