/*
 * Checks DBTShareConfigImp, whose getters return the caller's default until initConfig has stored
 * the server's share texts. Also checks ShareHelper.shareBySystem, which opens the system chooser
 * and reports the app the user picked as a share event.
 */
package com.weltaria.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;

import com.uplain.srgzjh.AppDriver;
import com.uplain.srgzjh.AppTestRunner;
import com.uplain.srgzjh.GameAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.LocalServer;
import standin.ShareEndpoints;

/** Share texts from the share-config stand-in, and the system share's chosen target. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShareTest {
    private final LocalServer server = LocalServer.get();
    private AppDriver driver;
    private GameAct game;

    @Before
    public void startGame() {
        server.reset();
        driver = new AppDriver(null);
        game = driver.startToGame();
    }

    @Test
    public void initConfigStoresServerTextsAndGettersFallBack() throws Exception {
        DBTShareConfigImp config = DBTShareConfigImp.getInstance();
        // Before initConfig nothing is stored, so the getter returns its own argument.
        assertEquals("def", config.getShareUrl("def"));
        // The fourth value is null, so the friend-room content is expected to keep falling back to
        // the default passed in.
        server.share.setShareConfig("http://127.0.0.1/s", "play with me", "http://127.0.0.1/r", null);
        config.initConfig();
        assertTrue(server.awaitRequest(ShareEndpoints.SHARE_CONFIG_PATH, 5000));
        // The response is handled after the request is seen, so the app is driven another half
        // second before the stored texts are read.
        driver.run(500);
        assertTrue(server.requestsTo(ShareEndpoints.SHARE_CONFIG_PATH).get(0).encrypted);
        assertEquals("http://127.0.0.1/s", config.getShareUrl("def"));
        assertEquals("play with me", config.getShareContent("def"));
        assertEquals("http://127.0.0.1/r", config.getFriendRoomShareUrl("def"));
        assertEquals("room def", config.getFriendRoomShareContent("room def"));
    }

    @Test
    public void systemShareReportsChosenTarget() throws Exception {
        ShareHelper.shareBySystem(game, "share", "come and play");
        // Robolectric records the activities the game screen starts instead of starting them, so
        // the chooser intent is read back here.
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        IntentSender sender = chooser.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT_INTENT_SENDER);
        if (sender == null) { // Android 15 names the extra anew
            sender = chooser.getParcelableExtra("android.intent.extra.CHOOSER_RESULT_INTENT_SENDER");
        }
        // The system hands the chosen app back through the chooser's IntentSender.
        Intent chosen = new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, new ComponentName("com.example.chat", "com.example.chat.Send"));
        sender.sendIntent(game, 0, chosen, null, null);
        // Driving the app for 6 s lets the share event reach the local server, whose params show
        // the share type and the chosen package.
        driver.run(6000);
        assertTrue(server.awaitEvent("share", 5000));
        LocalServer.ReceivedEvent share = server.receivedEvents("share").get(0);
        assertEquals("system", share.params.get("type"));
        assertEquals("com.example.chat", share.params.get("component"));
    }
}
