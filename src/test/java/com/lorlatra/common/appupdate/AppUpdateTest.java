/*
 * Drives the app's in-app update flow end to end against the local server. UpdateEndpoints decides
 * which strategy is offered, how fast it answers, and whether downloads fail. Each test launches
 * through AppDriver and then waits with awaitPrompt for the update dialog, which it finds among
 * Robolectric's shown dialogs. restart clears only UpdateModel before launching again, so whatever
 * UpdateSpUtil holds carries over between starts, and that is what the gate tests rely on. The
 * field awaited is shared between successive awaitPrompt calls, so each wait demands a dialog that
 * was not returned before.
 */
package com.lorlatra.common.appupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlatra.common.appupdate.data.UpdateApp;
import com.lorlatra.common.appupdate.managers.UpdateModel;
import com.lorlatra.common.appupdate.service.DownloadService;
import com.lorlatra.common.appupdate.utils.DownloadProgressHelper;
import com.lorlatra.common.appupdate.utils.UpdateCommonUtils;
import com.lorlatra.common.appupdate.utils.UpdateSpUtil;
import com.lorlatra.common.appupdate.view.UpdateProgressBar;
import com.uplain.srgzjh.AppDriver;
import com.uplain.srgzjh.AppTestRunner;
import com.uplain.srgzjh.GameAct;
import com.weltaria.common.act.WelcomeAct;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.DoConfigManager;
import com.weltaria.third.manager.DoConfigManagerImp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import standin.LocalServer;
import standin.UpdateEndpoints;

/** In-app update: the check DoConfigTask runs at start, the prompt and its gates, download and install. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppUpdateTest {
    /**
     * The server path the 2.0.0 package is fetched from. The number of requests to it is the
     * number of download attempts.
     */
    private static final String APK_PATH = UpdateEndpoints.APK_PATH_PREFIX + "update-2.0.0.apk";
    private final LocalServer server = LocalServer.get();
    private final AppDriver driver = new AppDriver(null).agreeToPages();
    /**
     * The last dialog returned by awaitPrompt. A dialog left showing would otherwise satisfy the
     * next wait.
     */
    private Dialog awaited;

    @Before
    public void resetServer() {
        // Clears the recorded requests and the endpoint settings from earlier tests, so counts
        // such as requestsTo(APK_PATH).size() begin at zero.
        server.reset();
    }

    @Test
    public void checkAtStartWithoutNewerVersionGoesStraightOn() {
        GameAct game = driver.startToGame();
        assertTrue(DBTClient.getManager(DoConfigManager.class) instanceof DoConfigManagerImp);
        // The version check sends its payload as ENCODE_DATA. The first request must name the
        // app's package and its current version, 1.0.0.
        String query = server.requestsTo(UpdateEndpoints.STRATEGY_PATH).get(0).param("ENCODE_DATA");
        assertTrue(query, query.contains("\"pkg\":\"com.uplain.srgzjh\"") && query.contains("\"currentVersion\":\"1.0.0\""));
        assertNull(prompt());
        assertFalse(game.isFinishing());
    }

    @Test
    public void lateOrGarbledAnswerFallsBackToStoredStrategy() {
        // The first start stores this strategy. Later starts only get a late answer or a garbled
        // one, and the stored strategy must still produce a prompt each time.
        UpdateEndpoints.offer("2.0.0").forceUpdate = 0;
        launchToPrompt();
        UpdateEndpoints.noUpdate();
        // A 3000 ms delay makes the answer arrive after the check has given up waiting, so the
        // stored strategy is used.
        UpdateEndpoints.setStrategyDelay(3000);
        restart();
        awaitPrompt();
        UpdateEndpoints.setStrategyDelay(0);
        UpdateEndpoints.setStrategyGarbled(true);
        restart();
        awaitPrompt();
    }

    @Test
    public void newerVersionPromptHoldsSplashUntilClosed() {
        UpdateEndpoints.offer("2.0.0").alertType = 0;
        Dialog dialog = launchToPrompt();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_update_banner).getVisibility());
        assertEquals("发现新版本", text(dialog, R.id.tv_update_title));
        assertTrue(text(dialog, R.id.tv_update_version).contains("2.0.0"));
        // The shown size comes from the 64 * 1024 byte package that UpdateEndpoints serves,
        // formatted as 64.0KB.
        assertTrue(text(dialog, R.id.tv_update_size).contains("64.0KB"));
        RecyclerView list = (RecyclerView) ((ViewGroup) dialog.findViewById(R.id.fl_update_content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getItemCount());
        // The splash is held while the prompt is open, so after 3000 ms the current screen is
        // still WelcomeAct.
        driver.run(3000);
        assertTrue(driver.current() instanceof WelcomeAct);

        click(dialog, R.id.bt_close);
        Dialog doubleCheck = prompt();
        // Closing opens a separate confirmation dialog, not the same one with new content.
        assertNotSame(dialog, doubleCheck);
        assertEquals("今日不再提醒", text(doubleCheck, R.id.bt_left));
        click(doubleCheck, R.id.bt_left);
        driver.toGame();

        // "Not today" holds the prompt back at the next start; a forced update skips the gates.
        restart();
        driver.toGame();
        assertNull(prompt());
        UpdateEndpoints.Strategy forced = UpdateEndpoints.offer("2.0.0");
        // A new strategy id, together with the forced setting, makes the prompt show despite the
        // "not today" gate set just before.
        forced.strategyId = "2";
        forced.forceUpdate = 0;
        restart();
        assertEquals(View.GONE, awaitPrompt().findViewById(R.id.iv_update_banner).getVisibility());
    }

    @Test
    public void countGateHidesPromptForTheDay() {
        // On mobile data the prompt offers the Wi-Fi download button, which closes it without
        // downloading.
        network(ConnectivityManager.TYPE_MOBILE);
        UpdateEndpoints.offer("2.0.0").countLimit = 1;
        closeToGame(launchToPrompt(), R.id.bt_wifi_download);
        assertHeldBack();
        // Moving the clock a full day resets the daily count of prompts, so the prompt shows
        // again.
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        restart();
        closeToGame(awaitPrompt(), R.id.bt_wifi_download);
    }

    // The interval is measured on the app's own clock: here the module reads the framework's, so the test can move it.
    @Test
    @Config(instrumentedPackages = "com.lorlatra.common.appupdate")
    public void intervalGateHidesPromptForItsTime() {
        network(ConnectivityManager.TYPE_MOBILE);
        UpdateEndpoints.Strategy strategy = UpdateEndpoints.offer("2.0.0");
        strategy.showInterval = 1;
        closeToGame(launchToPrompt(), R.id.bt_wifi_download);
        // Ten minutes later the interval has not yet passed, so the next start is held back. A day
        // later it has, so the prompt returns.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        assertHeldBack();
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        restart();
        assertNotNull(awaitPrompt());
    }

    @Test
    public void ignoredVersionAndSilentAttemptsHidePrompt() {
        UpdateEndpoints.offer("2.0.0");
        // Ignoring records 2.0.0 as skipped, so the next start gets no prompt for that version.
        closeToGame(launchToPrompt(), R.id.bt_ignore);
        assertHeldBack();

        // A store update with silent attempts still to make is not prompted.
        UpdateEndpoints.Strategy strategy = UpdateEndpoints.offer("2.0.1");
        strategy.strategyId = "2";
        strategy.isUpdateStore = 1;
        strategy.silentDownload = 1;
        assertHeldBack();
    }

    @Test
    public void downloadButtonDownloadsAndAsksToInstall() throws Exception {
        UpdateEndpoints.offer("2.0.0");
        // Bound before launch, so the download started from the prompt reaches the set-up service.
        bindDownloadService();
        Dialog dialog = launchToPrompt();
        click(dialog, R.id.bt_update);
        Intent install = awaitInstall();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points through the app's file provider rather than at a raw file
        // path.
        assertEquals("com.uplain.srgzjh.updatefileprovider", install.getData().getAuthority());
        assertEquals(100, ((UpdateProgressBar) dialog.findViewById(R.id.pb_update_progress)).getProgress());
        // A fresh download starts from zero and sends no Range header.
        assertNull(server.requestsTo(APK_PATH).get(0).header("Range"));
        assertArrayEquals(UpdateEndpoints.packageBytes("2.0.0", 64 * 1024), Files.readAllBytes(downloadedFile().toPath()));

        // At the next start the downloaded package gets the install prompt.
        driver.outside.clear();
        restart();
        Dialog installPrompt = awaitPrompt();
        assertEquals("立即安装", text(installPrompt, R.id.bt_update));
        click(installPrompt, R.id.bt_update);
        assertEquals(install.getData(), awaitInstall().getData());
        // Installing from the second prompt reuses the file that is already there. Only the first
        // request ever fetched the package.
        assertEquals(1, server.requestsTo(APK_PATH).size());
    }

    @Test
    public void downloadResumesWithRangeWhereItBrokeOff() throws Exception {
        UpdateEndpoints.offer("2.0.0");
        bindDownloadService();
        Dialog dialog = launchToPrompt();
        // What a transfer that broke off after 10000 bytes leaves behind.
        byte[] apk = UpdateEndpoints.packageBytes("2.0.0", 64 * 1024);
        File file = downloadedFile();
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), Arrays.copyOf(apk, 10000));
        // The file name and length recorded here match the 10000 bytes on disk, so the download
        // takes them as progress to resume from.
        DownloadProgressHelper.getInstance().setCurDownloadFileName(file.getName());
        DownloadProgressHelper.getInstance().setCurDownloadLength(10000);

        click(dialog, R.id.bt_update);
        awaitInstall();
        // The request asks for the rest of the file from byte 10000. Appending it to the 10000
        // bytes already there must rebuild the exact package.
        assertEquals("bytes=10000-", server.requestsTo(APK_PATH).get(0).header("Range"));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void downloadOverLongerLeftoverFileKeepsOnlyThePackage() throws Exception {
        UpdateEndpoints.offer("2.0.0");
        bindDownloadService();
        Dialog dialog = launchToPrompt();
        // A longer file left behind by an earlier download, with no stored progress.
        File file = downloadedFile();
        file.getParentFile().mkdirs();
        // 70 KB is longer than the 64 KB package, and no progress is recorded. The download must
        // not resume, and it must not leave the extra bytes behind.
        Files.write(file.toPath(), new byte[70 * 1024]);

        click(dialog, R.id.bt_update);
        awaitInstall();
        assertNull(server.requestsTo(APK_PATH).get(0).header("Range"));
        assertArrayEquals(UpdateEndpoints.packageBytes("2.0.0", 64 * 1024), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void firstFailedDownloadOnWifiIsRetriedOnce() {
        network(ConnectivityManager.TYPE_WIFI);
        UpdateEndpoints.offer("2.0.0");
        // Two failures cover the first attempt and the single automatic retry on Wi-Fi. After
        // them, the button offers to download again by hand, and that third request succeeds.
        UpdateEndpoints.failDownloads(2);
        bindDownloadService();
        Dialog dialog = launchToPrompt();
        click(dialog, R.id.bt_update);
        driver.run(2000);
        assertEquals(2, server.requestsTo(APK_PATH).size());
        assertEquals("重新下载", text(dialog, R.id.bt_update));
        click(dialog, R.id.bt_update);
        awaitInstall();
    }

    @Test
    public void failedDownloadOffWifiWaitsForWifi() {
        network(ConnectivityManager.TYPE_MOBILE);
        UpdateEndpoints.offer("2.0.0");
        // Off Wi-Fi, a failed download is not retried at once, so only one request is made.
        UpdateEndpoints.failDownloads(1);
        bindDownloadService();
        Dialog dialog = launchToPrompt();
        click(dialog, R.id.bt_update);
        driver.run(2000);
        assertEquals(1, server.requestsTo(APK_PATH).size());
        assertEquals("重新下载", text(dialog, R.id.bt_update));

        network(ConnectivityManager.TYPE_WIFI);
        // The connectivity broadcast signals the switch to Wi-Fi, and the failed download resumes
        // without a click.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        awaitInstall();
    }

    @Test
    public void forcedUpdateCloseOffersExitGame() {
        UpdateEndpoints.offer("2.0.0").forceUpdate = 0;
        Dialog dialog = launchToPrompt();
        assertEquals(View.GONE, dialog.findViewById(R.id.bt_ignore).getVisibility());
        Activity welcome = driver.current();
        click(dialog, R.id.bt_close);
        Dialog doubleCheck = prompt();
        assertEquals("当前版本过低", text(doubleCheck, R.id.tv_update_dialog_title));
        assertEquals("退出游戏", text(doubleCheck, R.id.bt_left));
        click(doubleCheck, R.id.bt_left);
        // After 3000 ms the welcome screen is still current and finishing, so no game screen ever
        // opened.
        driver.run(3000);
        // The app exits: no game screen opens after the splash.
        assertSame(welcome, driver.current());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void waitForWifiAndSilentDownloadsRunWithoutPrompt() {
        network(ConnectivityManager.TYPE_MOBILE);
        bindDownloadService();
        UpdateEndpoints.offer("2.0.0");
        // Choosing the Wi-Fi download on mobile data sets a flag that waits for Wi-Fi. The next
        // start on Wi-Fi downloads with no prompt and then clears that flag.
        closeToGame(launchToPrompt(), R.id.bt_wifi_download);
        network(ConnectivityManager.TYPE_WIFI);
        restart();
        driver.toGame();
        awaitDownloaded();
        assertFalse(UpdateSpUtil.getIsWhenWifiToDownload());

        // A silent Wi-Fi-only strategy counts the attempts off Wi-Fi and downloads on Wi-Fi.
        UpdateEndpoints.Strategy strategy = UpdateEndpoints.offer("2.0.1");
        strategy.strategyId = "2";
        strategy.silentDownload = 2;
        // Restricts the silent download to Wi-Fi. A start on mobile data only counts an attempt
        // and requests nothing.
        strategy.internetState = 1;
        network(ConnectivityManager.TYPE_MOBILE);
        assertHeldBack();
        assertEquals(1, UpdateSpUtil.getCurSilentDownloadCount());
        assertTrue(server.requestsTo(UpdateEndpoints.APK_PATH_PREFIX + "update-2.0.1.apk").isEmpty());
        network(ConnectivityManager.TYPE_WIFI);
        assertHeldBack();
        awaitDownloaded();
        // Nothing was opened outside the app during the whole test: neither download asked to
        // install.
        assertTrue(driver.outside.isEmpty());
    }

    @Test
    public void changedVersionAtNextCheckReportsInstallSuccessAndClearsState() throws Exception {
        UpdateEndpoints.offer("2.0.0");
        click(launchToPrompt(), R.id.bt_close);
        click(prompt(), R.id.bt_left);
        driver.toGame();
        // "Not today" was chosen, so this flag is set before the version changes.
        assertTrue(UpdateSpUtil.todayIsNotNeedShow());

        Application app = RuntimeEnvironment.getApplication();
        // The installed version now matches the stored 2.0.0 update, so the next check treats the
        // update as installed.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0.0";
        assertHeldBack();
        driver.run(6000);
        // Waits up to 5000 ms for the dbt_app_update event. Several of these events may arrive, so
        // every one is checked for the install-success type.
        assertTrue(server.awaitEvent("dbt_app_update", 5000));
        boolean reported = false;
        for (LocalServer.ReceivedEvent event : server.receivedEvents("dbt_app_update")) {
            reported |= "install_package_success".equals(event.params.get("type"));
        }
        assertTrue(reported);
        // A successful install clears both the stored update and the "not today" flag.
        assertNull(UpdateSpUtil.getUserAppJsonBean());
        assertFalse(UpdateSpUtil.todayIsNotNeedShow());
    }

    // ------------------------------------------------------------------ helpers

    private Dialog launchToPrompt() {
        driver.launch();
        return awaitPrompt();
    }

    /** The next start of the app: the update module starts afresh, as in a new process. */
    private void restart() {
        // Only UpdateModel is cleared. Data UpdateSpUtil holds is left as it was, as it would be
        // after a real restart.
        UpdateModel.getInstance().clearAllData();
        driver.launch();
    }

    /** At the next start no prompt comes up and the chain goes on to the game. */
    private void assertHeldBack() {
        // Restarts and goes on to the game, then checks that no prompt is showing at that point.
        restart();
        driver.toGame();
        assertNull(prompt());
    }

    /** Waits for a prompt other than the one awaited before. */
    private Dialog awaitPrompt() {
        // Polls every 100 ms for up to 5000 ms, stopping at the first showing prompt that is not
        // the one already awaited.
        for (int i = 0; i < 50 && (prompt() == null || prompt() == awaited); i++) {
            driver.run(100);
        }
        assertTrue("no new update prompt", prompt() != null && prompt() != awaited);
        awaited = prompt();
        return awaited;
    }

    /** The update prompt or its double check on screen, or null. */
    private static Dialog prompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Accepts only a dialog that is still showing and carries one of the two title views. The
        // first title belongs to the prompt and the second to its confirmation.
        return dialog != null && dialog.isShowing() && (dialog.findViewById(R.id.tv_update_title) != null
                || dialog.findViewById(R.id.tv_update_dialog_title) != null) ? dialog : null;
    }

    private Intent awaitInstall() {
        // Scans for up to 100 rounds of 100 ms (10 s). On timeout it lists the intents that were
        // opened, to help diagnose the failure.
        for (int i = 0; i < 100; i++) {
            for (Intent intent : driver.outside) {
                if ("application/vnd.android.package-archive".equals(intent.getType())) {
                    return intent;
                }
            }
            driver.run(100);
        }
        throw new AssertionError("no install prompt; opened " + driver.outside);
    }

    private void awaitDownloaded() {
        // Polls the stored update every 100 ms for up to 10 s, until its package counts as
        // downloaded.
        for (int i = 0; i < 100 && !UpdateCommonUtils.appIsDownloaded(UpdateSpUtil.getUserAppJsonBean()); i++) {
            driver.run(100);
        }
        assertTrue("package not downloaded", UpdateCommonUtils.appIsDownloaded(UpdateSpUtil.getUserAppJsonBean()));
    }

    private static File downloadedFile() {
        UpdateApp app = UpdateSpUtil.getUserAppJsonBean();
        // The file location is derived from the update UpdateSpUtil has stored, so this only works
        // once a strategy has been stored.
        return UpdateCommonUtils.getAppFile(app);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void closeToGame(Dialog dialog, int id) {
        click(dialog, id);
        driver.toGame();
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // The 100 ms run lets the handlers posted by the click take effect before the next check.
        driver.run(100);
    }

    /** Robolectric does not start services: binding DownloadService hands out a set-up one. */
    private static void bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        // The next bind to DownloadService receives this set-up service's binder, because
        // Robolectric would not start the service by itself.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.setupService(DownloadService.class).onBind(null));
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The other network type is marked disconnected, so only the requested type appears
        // connected.
        int other = type == ConnectivityManager.TYPE_WIFI ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI;
        NetworkInfo on = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(other, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, other, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(type, on);
        // The requested network is also made the active one, which is what checks of the current
        // network type read.
        shadowOf(cm).setActiveNetworkInfo(on);
    }
}
