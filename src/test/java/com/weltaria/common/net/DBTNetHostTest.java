/*
 * Starts the app while the server holds a recovery domain and checks the hosts DBTNetHost builds
 * before and after that domain is stored. The pay host keeps its address while the game API domain
 * moves.
 */
package com.weltaria.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.uplain.srgzjh.AppDriver;
import com.uplain.srgzjh.AppTestRunner;
import com.weltaria.common.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.LocalServer;

/** The host table, and the disaster-recovery host the server hands back. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DBTNetHostTest {

    @Test
    public void hostsComeFromTableAndRecoveryHostAppliesOnNextStart() throws Exception {
        LocalServer server = LocalServer.get();
        server.reset();
        // The second value is the domain that later appears in the game API host as
        // api.game.example.net.
        server.setDisasterHosts("", "example.net");
        RuntimeEnvironment.getApplication();
        DBTNetHost host = DBTNetHost.getInstance();
        assertEquals(LocalServer.BASE_URL, host.getBizHost("pay"));
        assertEquals("http://api.game.example.com", host.getGameBizDomain("srgzjh", "api"));

        assertTrue(server.awaitRequest(LocalServer.DISASTER_HOSTS_PATH, 5000));
        AppDriver driver = new AppDriver(null);
        // Polls for up to 50 × 100 ms of driver time, until the recovery host is saved under
        // APP_DISEASE_CONFIG_HOST.
        for (int i = 0; i < 50 && SharedPreferencesUtil.getInstance().getString("APP_DISEASE_CONFIG_HOST", "").isEmpty(); i++) {
            driver.run(100);
        }
        // The next start reads the stored hosts when it builds the table.
        host.cacheSafeHost();
        assertEquals("http://api.game.example.net", host.getGameBizDomain("srgzjh", "api"));
        // The pay host is the local server's base URL both times, so the recovery domain changes
        // only the game API hosts.
        assertEquals(LocalServer.BASE_URL, host.getBizHost("pay"));
    }
}
