/*
 * Puts a value on the local server, starts the app and waits until BaseActivityHelper can read the
 * value. Then it checks RemoteConfigHelper for each platform, and checks that an unknown key reads
 * as an empty string.
 */
package com.weltaria.common.remote.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.uplain.srgzjh.AppTestRunner;
import com.weltaria.common.BaseActivityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.LocalServer;

/** Online config: what the server holds is what the app reads after start, per platform. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OnlineConfigTest {

    @Test
    public void valueFromServerIsReadAfterStart() throws Exception {
        LocalServer server = LocalServer.get();
        server.reset();
        server.setOnlineConfig("underage_limit_tips", "tips from server");
        RuntimeEnvironment.getApplication();
        assertTrue(server.awaitRequest(LocalServer.ONLINE_CONFIG_PATH, 5000));
        // An empty string means the value has not arrived yet. The loop allows about 100 × 20 ms,
        // sleeping so the network work can go on and idling the main looper so that any work
        // posted there runs.
        for (int i = 0; i < 100 && BaseActivityHelper.getOnlineConfigParams("underage_limit_tips").isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("tips from server", BaseActivityHelper.getOnlineConfigParams("underage_limit_tips"));
        assertEquals("tips from server", RemoteConfigHelper.getOnlineConfigParams("underage_limit_tips", RemoteConfigHelper.DBT));
        // Firebase has its own source (absent here), so the DBT value must not answer for it.
        assertEquals("", RemoteConfigHelper.getOnlineConfigParams("underage_limit_tips", RemoteConfigHelper.FIREBASE));
        // An unknown key gives an empty string, not null.
        assertEquals("", BaseActivityHelper.getOnlineConfigParams("no_such_key"));
    }
}
