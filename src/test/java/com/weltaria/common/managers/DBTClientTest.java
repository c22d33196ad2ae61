/*
 * Exercises DBTClient's lookup order. An implementation registered by class name comes first and
 * is kept. A missing or unusable name falls back to the interface's Test class. An interface with
 * nothing registered still gets a non-null manager.
 */
package com.weltaria.common.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.uplain.srgzjh.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The manager registry: registered class, else the interface's Test class, else a logging stand-in. */
@RunWith(AppTestRunner.class)
public class DBTClientTest {

    @Test
    public void handsOutRegisteredThenTestFallbackAndNeverNull() {
        DBTClient.registerManager(PrivacyV2Manager.class, RecordingPrivacyV2Manager.class.getName());
        PrivacyV2Manager registered = DBTClient.getManager(PrivacyV2Manager.class);
        assertTrue(registered instanceof RecordingPrivacyV2Manager);
        // A second lookup returns the same object, so the instance is made once and then reused.
        assertSame(registered, DBTClient.getManager(PrivacyV2Manager.class));

        // AppLaunchTask registered an implementation this build does not have.
        assertEquals(SetupManagerTest.class, DBTClient.getManager(SetupManager.class).getClass());

        // String does not implement SetupManager, so this registration also ends in the
        // SetupManagerTest fallback.
        DBTClient.registerManager(SetupManager.class, String.class.getName());
        assertEquals(SetupManagerTest.class, DBTClient.getManager(SetupManager.class).getClass());

        assertNotNull(DBTClient.getManager(FacebookLoginManager.class));
    }
}
