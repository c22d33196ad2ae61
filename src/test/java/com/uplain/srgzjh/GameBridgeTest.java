/*
 * Checks that the route SDK modules call passes events to the game engine named by
 * Constant.sAppType, and returns the engine's answers to queries. Each test sets the app type and
 * then runs to the game screen; GameEngineHost records every message sent and holds the canned
 * answers that queries return. Cocos deliveries wait for the looper, while Laya, Unity and JS
 * deliveries are recorded at once.
 */
package com.uplain.srgzjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.weltaria.common.AppType;
import com.weltaria.common.Constant;
import com.weltaria.game.GameEngineHost;
import com.weltaria.game.callback.CocosGameCallback;
import com.weltaria.game.callback.GameCallback;
import com.weltaria.game.callback.JSGameCallback;
import com.weltaria.game.callback.LayaGameCallback;
import com.weltaria.game.callback.UnityGameCallback;
import com.weltaria.route.UserGameHelperRoute;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.LocalServer;

/** SDK-to-game events reach the engine of the app type, from the route SDK modules call. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GameBridgeTest {
    /**
     * Fetched when the test object is built, which is inside that test's own sandbox.
     */
    private final UserGameHelperRoute route = UserGameHelperRoute.getInstance();
    private AppDriver driver;

    @Before
    public void setUp() {
        LocalServer.get().reset();
        driver = new AppDriver(null);
    }

    private void startGame(String appType) {
        // Set before startToGame, so startup already sees the engine type under test.
        Constant.sAppType = new AppType(appType);
        driver.startToGame();
        // 300 ms more lets work queued at game start finish before messages are counted.
        driver.run(300);
    }

    /**
     * Newest first, so the message from the latest call wins; null when that engine received
     * nothing.
     */
    private static GameEngineHost.Message last(String engine) {
        List<GameEngineHost.Message> received = GameEngineHost.received();
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).engine.equals(engine)) {
                return received.get(i);
            }
        }
        return null;
    }

    /**
     * The first argument is a JSON string; Gson reads its numbers as Double, hence asserts such as
     * 2.0.
     */
    private static Map<?, ?> json(GameEngineHost.Message message) {
        return new Gson().fromJson((String) message.args.get(0), Map.class);
    }

    @Test
    public void cocosGetsNativesOnItsGlThreadAndAnswersQueries() {
        startGame(AppType.COCOS_GAME_APP);
        int before = GameEngineHost.received().size();
        route.afterVideoFailed(2);
        route.platSucceedCallback("order-1", "{\"p\":1}");
        // The count is taken before any looper step, proving the two calls were only queued.
        assertEquals("queued for the GL thread", before, GameEngineHost.received().size());
        driver.run(100);
        // Exactly the two new messages, in the order the route was called.
        List<GameEngineHost.Message> delivered = GameEngineHost.received().subList(before, before + 2);
        assertEquals("nativeAfterVideoFailed", delivered.get(0).name);
        assertEquals(Arrays.<Object>asList(2), delivered.get(0).args);
        assertEquals("nativeStartNewOrderCallback", delivered.get(1).name);
        assertEquals(Arrays.<Object>asList(3, "order-1", "{\"p\":1}"), delivered.get(1).args);

        // Canned answers are stored first, so the synchronous query methods below return them.
        GameEngineHost.answer("nativeGetGameID", 7);
        GameEngineHost.answer("nativeChangeUserGold", 90);
        GameEngineHost.answer("nativeGameSocket", "pong");
        GameEngineHost.answer("nativeIsInstallVersion", true);
        assertEquals(7, route.getGameID());
        assertEquals(90, route.changeUserGold(-10));
        // changeUserGold sends the delta (−10) to the engine and returns the engine's answer (90),
        // not a computed total.
        assertEquals(Arrays.<Object>asList(-10), last(GameEngineHost.COCOS).args);
        assertEquals("pong", route.gameSocket("ping", "k", (short) 3));
        assertTrue(route.isInstallVersion());
    }

    @Test
    public void layaGetsEventsWithJsonPayload() {
        startGame(AppType.LAYA_GAME_APP);
        // No looper step is run, so Laya receives the event within the call itself.
        route.afterVideoFailed(2);
        GameEngineHost.Message message = last(GameEngineHost.LAYA);
        assertEquals("afterVideo", message.name);
        assertEquals(2.0, json(message).get("videoFlag"));
        assertEquals(1.0, json(message).get("result"));

        route.afterComment();
        assertEquals(Arrays.<Object>asList(""), last(GameEngineHost.LAYA).args);
        // With no answers stored, Laya gives 0 for the game id and true for the install version.
        assertEquals(0, route.getGameID());
        assertTrue(route.isInstallVersion());
    }

    @Test
    public void unityGetsItsOwnMessageTypes() {
        startGame(AppType.UNITY3D_GAME_APP);
        route.showInterstitialResultCallback(1);
        GameEngineHost.Message message = last(GameEngineHost.UNITY);
        assertEquals("showInterstitialResult", message.name);
        assertEquals(1.0, json(message).get("result"));

        route.loginCallback(0, "user-9");
        assertEquals("loginCallback", last(GameEngineHost.UNITY).name);
        assertEquals("user-9", json(last(GameEngineHost.UNITY)).get("userInfo"));
        // Unity answers the socket query with an empty string.
        assertEquals("", route.gameSocket("ping", "k", (short) 3));
    }

    @Test
    public void jsGetsMethodCallsThroughItsNativeBridge() {
        startGame(AppType.JS_GAME_APP);
        route.afterVideo(3, 1234L);
        GameEngineHost.Message message = last(GameEngineHost.JS);
        assertEquals("afterVideo", message.name);
        assertEquals(3.0, json(message).get("videoFlag"));
        assertEquals(0.0, json(message).get("result"));
        assertEquals(1234.0, json(message).get("actionTime"));
    }

    @Test
    public void appTypePicksTheEngineAndOtherTypesGetNone() {
        String[][] engines = {
                {AppType.COCOS_GAME_APP, CocosGameCallback.class.getName()},
                {AppType.LAYA_GAME_APP, LayaGameCallback.class.getName()},
                {AppType.UNITY3D_GAME_APP, UnityGameCallback.class.getName()},
                {AppType.JS_GAME_APP, JSGameCallback.class.getName()},
        };
        // Each pass changes the type and gets a different class back, so getInstance() follows the
        // current sAppType rather than a cached choice.
        for (String[] engine : engines) {
            Constant.sAppType = new AppType(engine[0]);
            assertEquals(engine[1], GameCallback.getInstance().getClass().getName());
        }

        // The SDK type has no engine: events are dropped even after 200 ms of running, and queries
        // fall back to 0, "" and false.
        startGame(AppType.SDK);
        assertNull(GameCallback.getInstance());
        route.afterVideoFailed(2);
        route.createQRcodeCallback("/x.jpg");
        driver.run(200);
        // Nothing was recorded in the whole test, so the getInstance calls in the loop above send
        // no messages either.
        assertTrue(GameEngineHost.received().isEmpty());
        assertEquals(0, route.getGameID());
        assertEquals("", route.gameSocket("ping", "k", (short) 3));
        assertFalse(route.isInstallVersion());
    }
}
