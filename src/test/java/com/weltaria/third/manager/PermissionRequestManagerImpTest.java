/*
 * Robolectric tests that drive the app to its game screen through AppDriver and check the
 * permission flow there: whether system prompts appear, the banner shown with each one, the views
 * over the content frame, the stored last-request time, and whether the certification check
 * reaches the local server. Each test resets the server and turns on in-game asking first.
 * Launch-day and last-request preferences are seeded before the driver starts, because the flow
 * reads them on the way into the game. The last two tests call PermissionRequestManager from
 * DBTClient directly with an anonymous CommonPermissionInterface, once plainly and once with the
 * frequency limit.
 */
package com.weltaria.third.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.uplain.srgzjh.AppDriver;
import com.uplain.srgzjh.AppTestRunner;
import com.uplain.srgzjh.GameAct;
import com.uplain.srgzjh.R;
import com.weltaria.ad.AdsConstant;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.PermissionRequestManager;
import com.weltaria.common.permission.CommonPermissionInterface;
import com.weltaria.common.permission.Permissions;
import com.weltaria.common.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.CertificationEndpoints;
import standin.LocalServer;

/** The game screen's permission flow, its limits, and the app's own permission requests. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PermissionRequestManagerImpTest {
    /**
     * One server shared by all tests; it is reset before each test so requestPaths and
     * awaitRequest see only that test's traffic.
     */
    private final LocalServer server = LocalServer.get();

    @Before
    public void setUp() {
        server.reset();
        // The splash leaves the asking to the game screen.
        AdsConstant.PermissionInGame = true;
        // With lazy application loading on, this call makes the application exist before a test
        // writes its preferences.
        RuntimeEnvironment.getApplication();
    }

    /** The launch counted on the way to the game is on a second day. */
    private static void secondLaunchDay() {
        // A launch_days count of 1 with a past last_launch_day makes the coming launch count as a
        // new day; commit writes synchronously, so the values are in place before the driver
        // starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("DBT_APP_LAUNCHER", Context.MODE_PRIVATE).edit()
                .putInt("launch_days", 1).putString("last_launch_day", "20000101").commit();
    }

    /**
     * Its child count shows whether the flow added a view over the game: 2 when it did, 1 when it
     * did not.
     */
    private static ViewGroup content(GameAct game) {
        return game.findViewById(android.R.id.content);
    }

    private static TextView banner(GameAct game) {
        // The banner's parent is the panel whose visibility the tests check.
        return content(game).findViewById(R.id.permission_name_tv);
    }

    @Test
    public void gameScreenAsksEachPermissionUnderItsBannerThenStartsTheRealNameCheck() throws Exception {
        secondLaunchDay();
        AppDriver driver = new AppDriver(null);
        GameAct game = driver.startToGame();
        // No prompt has been counted on arrival, since the first request is delayed.
        assertEquals(0, driver.prompts);
        // The blocker over the game swallows touches while nothing is asked yet.
        View blocker = content(game).getChildAt(1);
        // A true return means the blocker consumed the touch.
        assertTrue(blocker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        assertNull(shadowOf(game).getLastRequestedPermission());

        // Idling the main looper for 2000 ms lets the delayed first request fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        ShadowActivity.PermissionsRequest first = shadowOf(game).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE), Arrays.asList(first.requestedPermissions));
        assertEquals(View.VISIBLE, ((View) banner(game).getParent()).getVisibility());
        assertEquals("电话权限", banner(game).getText().toString());
        // The check must wait until the whole permission sequence has ended.
        assertFalse(server.requestPaths().contains(CertificationEndpoints.CHECK_PATH));

        driver.run(2000);
        // Every permission in Permissions is prompted, one after another.
        assertEquals(Permissions.getPermissions().length, driver.prompts);
        assertEquals(View.GONE, ((View) banner(game).getParent()).getVisibility());
        assertEquals(2, content(game).getChildCount());
        // The time is stored in seconds; the delta of 5 allows for time passing between the write
        // and the assertion.
        assertEquals(System.currentTimeMillis() / 1000, SharedPreferencesUtil.getInstance().getLong(PermissionRequestManagerImp.PERMISSION_LAST_REQUEST_TIME, 0), 5);
        assertTrue(server.awaitRequest(CertificationEndpoints.CHECK_PATH, 5000));
    }

    @Test
    public void firstLaunchDayAsksNothingButStillStartsTheCheck() throws Exception {
        AppDriver driver = new AppDriver(null);
        GameAct game = driver.startToGame();
        driver.run(3000);
        assertEquals(0, driver.prompts);
        // Only one child: nothing was placed over the game on the first day.
        assertEquals(1, content(game).getChildCount());
        assertTrue(server.awaitRequest(CertificationEndpoints.CHECK_PATH, 5000));
    }

    @Test
    public void askedWithinTwoDaysAsksNothingButStillStartsTheCheck() throws Exception {
        secondLaunchDay();
        // Asked 47 hours ago, one hour short of two days, so the limit holds and nothing is
        // prompted.
        SharedPreferencesUtil.getInstance().setLong(PermissionRequestManagerImp.PERMISSION_LAST_REQUEST_TIME,
                System.currentTimeMillis() / 1000 - 47 * 3600);
        AppDriver driver = new AppDriver(null);
        driver.startToGame();
        driver.run(3000);
        assertEquals(0, driver.prompts);
        assertTrue(server.awaitRequest(CertificationEndpoints.CHECK_PATH, 5000));
    }

    @Test
    public void appRequestAsksEachPermissionAndReportsTheDenied() {
        AppDriver driver = new AppDriver(null, false);
        GameAct game = driver.startToGame();
        driver.run(3000);
        final List<String[]> denied = new ArrayList<>();
        // Titles run parallel to permissions, and the banner shows the part of a title before its
        // space.
        CommonPermissionInterface request = new CommonPermissionInterface() {
            @Override
            public String[] getPermissions() {
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};
            }

            @Override
            public void deniedPermissionsCallback(String[] deniedPermissions) {
                denied.add(deniedPermissions);
            }

            @Override
            public String[] getPermissionsTitleAndDesc() {
                return new String[]{"定位 用于附近玩家", "电话 用于账号安全"};
            }
        };
        PermissionRequestManager manager = DBTClient.getManager(PermissionRequestManager.class);
        manager.requestPermission(request);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("定位", banner(game).getText().toString());
        driver.run(500);
        // One callback reports both requested permissions, in request order, as denied.
        assertEquals(1, denied.size());
        assertEquals(Arrays.asList(request.getPermissions()), Arrays.asList(denied.get(0)));

        // On the first launch day the limited request waits, as the game screen's did.
        int prompts = driver.prompts;
        // The limited request is held back on the first launch day: no prompt and no further
        // denied callback within 500 ms.
        manager.requestPermissionWithFrequencyLimit(request);
        driver.run(500);
        assertEquals(prompts, driver.prompts);
        assertEquals(1, denied.size());
    }

    @Test
    public void limitedAppRequestAsksItsOwnPermissionsWhenTheGamesAreGranted() {
        secondLaunchDay();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permissions.getPermissions());
        AppDriver driver = new AppDriver(null);
        GameAct game = driver.startToGame();
        driver.run(3000);
        assertEquals(0, driver.prompts);
        DBTClient.getManager(PermissionRequestManager.class).requestPermissionWithFrequencyLimit(new CommonPermissionInterface() {
            @Override
            public String[] getPermissions() {
                return new String[]{Manifest.permission.RECORD_AUDIO};
            }

            @Override
            public void deniedPermissionsCallback(String[] deniedPermissions) {
            }

            @Override
            public String[] getPermissionsTitleAndDesc() {
                return new String[]{"麦克风 用于语音聊天"};
            }
        });
        // The app's request asks only for RECORD_AUDIO.
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO),
                Arrays.asList(shadowOf(game).getLastRequestedPermission().requestedPermissions));
    }
}
