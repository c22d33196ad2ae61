/*
 * Launches the app, runs its splash chain until a privacy dialog comes up, and checks which page
 * appears, what it shows and what pressing its buttons stores. The earlier-launch state that picks
 * the page is written straight into shared preferences before launch: an agree flag and a
 * last-shown time in epoch seconds. Online config is set on the local server and fetched before
 * launch. The server is reset before each test. The helpers at the end read texts, the age badge's
 * image and the clickable spans of the open dialog.
 */
package com.lorlatra.common.dbtprivacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlatra.common.privacyv2.R;
import com.lorlatra.common.tasks.PrivacyV2Task;
import com.uplain.srgzjh.AppDriver;
import com.uplain.srgzjh.AppTestRunner;
import com.uplain.srgzjh.GameAct;
import com.weltaria.ad.AdsConstant;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import standin.LocalServer;

/** The privacy pages of the splash chain (China build), the age notice and the policy links. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PrivacyPagesTest {
    /**
     * Seconds, not milliseconds, because lastShown subtracts it from the current time in epoch
     * seconds; one day is 86400.
     */
    private static final long DAY = 24 * 3600;
    private final LocalServer server = LocalServer.get();
    private final AppDriver driver = new AppDriver(null);

    @Before
    public void resetServer() {
        // Clears config and recorded events so nothing set or received in an earlier test affects
        // this one.
        server.reset();
    }

    @Test
    public void firstLaunchShowsPrivacyPageAndAgreeingGoesOnToTheGame() throws Exception {
        Dialog page = launchToPage();
        // The first-run page is recognised by this title; the window tests below compare against
        // the same string.
        assertEquals("用户协议与隐私保护", text(page, R.id.title));
        assertTrue(allText(page.getWindow().getDecorView()).contains("设备信息"));
        assertTrue(text(page, R.id.bottomTips_banhao_2).contains("新广"));
        assertEquals(View.GONE, page.findViewById(R.id.bottomTips_banhao_5).getVisibility());

        // Once the driver has gone on to the game, the page must be gone, the quit flag cleared
        // and the agree flag stored.
        driver.startToGame();
        assertFalse(page.isShowing());
        assertFalse(PrivacyV2Task.getIsQuitPrivacyAlert());
        assertTrue(prefs("DBTPrivacy").getBoolean("alreadyAgreeFlag", false));
        // The 6000 ms are run on the driver's clock so the event can be sent; awaitEvent then
        // waits up to 5000 ms for the server to receive it.
        driver.run(6000);
        assertTrue(server.awaitEvent("app_open", 5000));

        // Second launch, inside the two-day window: no first-run page.
        AppDriver second = new AppDriver(null);
        second.launch();
        second.run(1000);
        // Only the title is compared, so any other page passes; text() needs some dialog to be
        // open, otherwise findViewById fails.
        assertFalse("用户协议与隐私保护".equals(text(AppDriver.page(), R.id.title)));
    }

    @Test
    public void quittingThePageExitsTheApp() {
        Dialog page = launchToPage();
        Activity welcome = driver.current();
        // The first cancel does not close anything: the same dialog stays up with the reminder
        // title, and only the second cancel quits.
        page.findViewById(R.id.cancelBtn).performClick();
        assertTrue(page.isShowing());
        assertEquals("温馨提示", text(page, R.id.title));

        page.findViewById(R.id.cancelBtn).performClick();
        // After the second cancel the welcome activity finishes, the game is never reached and the
        // agree flag is never written.
        driver.run(3000);
        assertFalse(page.isShowing());
        assertTrue(welcome.isFinishing());
        assertFalse(driver.current() instanceof GameAct);
        assertFalse(prefs("DBTPrivacy").getBoolean("alreadyAgreeFlag", false));
    }

    @Test
    public void newerPrivacyVersionShowsUpdatePageThatClosesOnConfirm() throws Exception {
        // Version 2 with HTML content; the page must show that content as its subtitle and, once
        // the game is reached, store 2 as the last seen update version.
        server.setOnlineConfig("privacy_update_info", "{\"version\":2,\"content\":\"<p>新增第三方服务说明</p>\"}");
        fetchOnlineConfig();
        // Agreed just now, so the first-run page is not the one that comes up.
        agreed(0);
        Dialog page = launchToPage();
        assertEquals("隐私政策更新提示", text(page, R.id.title));
        assertTrue(text(page, R.id.subTitle).contains("新增第三方服务说明"));

        page.findViewById(R.id.confirmBtn).performClick();
        driver.run(100);
        assertFalse(page.isShowing());
        driver.startToGame();
        assertEquals(2, prefs("DBT_COMMON_SP").getInt("DBT_PRIVACY_UPDATE_VERSION_KEY", 0));
    }

    @Test
    public void laterLaunchOutsideTheWindowShowsTheConfirmPage() throws Exception {
        // Three days ago is past the two-day window: the quit flag is set, frequency control is
        // off and the confirm page has no cancel button.
        agreed(3 * DAY);
        Dialog page = launchToPage();
        assertTrue(PrivacyV2Task.getIsQuitPrivacyAlert());
        assertFalse(PrivacyV2Task.getIsInFrequencyControl());
        assertEquals("服务协议确认", text(page, R.id.title));
        assertEquals(View.GONE, page.findViewById(R.id.cancelBtn).getVisibility());

        driver.startToGame();
        driver.run(6000);
        assertTrue(server.awaitEvent("dbt_privacy_dlg", 5000));
        boolean confirmed = false;
        for (LocalServer.ReceivedEvent event : server.receivedEvents("dbt_privacy_dlg")) {
            // ORed over all received dialog events, so the test passes if any one of them has type
            // start_confirm, whatever its order among the others.
            confirmed |= "start_confirm".equals(event.params.get("type"));
        }
        assertTrue(confirmed);
    }

    @Test
    public void ageBadgeOpensTheAgeNoticeAndClosingReturnsToThePage() {
        // Level 12 must pick the 12 badge image, which badge() reads back as the resource id it
        // was created from.
        AdsConstant.UnderageLimitLevel = 12;
        Dialog page = launchToPage();
        assertEquals(R.mipmap.privacyv2_shiling_12, badge(page));
        page.findViewById(R.id.shilingArea).performClick();

        // The notice is a dialog of its own, taken as the latest one shown; closing it must leave
        // the privacy page showing.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice != page && notice.isShowing());
        assertEquals("适龄提示", text(notice, com.weltaria.common.R.id.eligible_age_title));
        assertTrue(text(notice, com.weltaria.common.R.id.eligible_age_content).contains("适合12周岁"));
        notice.findViewById(com.weltaria.common.R.id.eligible_age_close).performClick();
        assertFalse(notice.isShowing());
        assertTrue(page.isShowing());
    }

    @Test
    public void onlineAgeLevelAndTipsReplaceTheBuiltInOnes() throws Exception {
        AdsConstant.UnderageLimitLevel = 12;
        // The online level 16 and online tips text must win over the built-in level 12, for both
        // the badge and the notice content.
        server.setOnlineConfig("underage_limit_level", "16").setOnlineConfig("underage_limit_tips", "在线适龄提示");
        fetchOnlineConfig();
        Dialog page = launchToPage();
        assertEquals(R.mipmap.privacyv2_shiling_16, badge(page));
        page.findViewById(R.id.shilingArea).performClick();
        assertEquals("在线适龄提示", text(ShadowDialog.getLatestDialog(), com.weltaria.common.R.id.eligible_age_content));
    }

    @Test
    public void policyLinksOpenThePolicyPages() throws Exception {
        // Set and fetched before launch so the links on the page carry these URLs in the intents
        // they start.
        server.setOnlineConfig("PrivacyPolicyUrl", LocalServer.BASE_URL + "/privacy.html")
                .setOnlineConfig("TermsServiceUrl", LocalServer.BASE_URL + "/terms.html");
        fetchOnlineConfig();
        Dialog page = launchToPage();
        TextView content = page.findViewById(R.id.subTitle);

        // The span must cover exactly this text, brackets included, or tap fails with "no link".
        tap(content, "《隐私政策》");
        Intent privacy = shadowOf(driver.current()).getNextStartedActivity();
        assertEquals("com.tallara.feedback.v2.FeedBackActNew", privacy.getComponent().getClassName());
        assertTrue(privacy.getBooleanExtra("isPrivacyPage", false));
        assertEquals(LocalServer.BASE_URL + "/privacy.html", privacy.getStringExtra("onlineUrl"));

        tap(content, "《用户协议》");
        Intent terms = shadowOf(driver.current()).getNextStartedActivity();
        // The default is true, so this passes only if the extra is present and set to false.
        assertFalse(terms.getBooleanExtra("isPrivacyPage", true));
        assertEquals(LocalServer.BASE_URL + "/terms.html", terms.getStringExtra("onlineUrl"));
        // Opening both policy pages leaves the privacy page up.
        assertTrue(page.isShowing());
    }

    @Test
    public void insideTheTwoDayWindowTheFirstRunPageIsSkipped() {
        // One minute inside the window: the confirm page shows, frequency control is on and no
        // agree flag was written.
        lastShown(2 * DAY - 60);
        assertEquals("服务协议确认", text(launchToPage(), R.id.title));
        assertTrue(PrivacyV2Task.getIsInFrequencyControl());
        assertFalse(prefs("DBTPrivacy").getBoolean("alreadyAgreeFlag", false));
    }

    @Test
    public void afterTheTwoDayWindowTheFirstRunPageShowsAgain() {
        // At exactly two days the first-run page shows again, so the boundary itself counts as
        // outside the window.
        lastShown(2 * DAY);
        assertEquals("用户协议与隐私保护", text(launchToPage(), R.id.title));
    }

    @Test
    public void permissionsAddedByAnUpdateAskForConsentAgain() {
        agreed(0);
        // The stored list declares only READ_PHONE_STATE; the page must list the storage and
        // location entries but not the device entry, and switch the mix-mode flag on.
        prefs("DBTPermission").edit().putString("declared_permissions", "android.permission.READ_PHONE_STATE").commit();
        Dialog page = launchToPage();
        String shown = allText(page.getWindow().getDecorView());
        assertTrue(shown.contains("读写外置存储器") && shown.contains("位置信息"));
        assertFalse(shown.contains("设备信息"));
        assertTrue(prefs("DBT_COMMON_SP").getBoolean("enable_privacy_MSG_mix_mode", false));
    }

    /** Launches the app and runs the splash chain until a privacy page is up. */
    private Dialog launchToPage() {
        driver.launch();
        // One second on the driver's clock is enough for the splash chain to reach a page; a
        // missing page fails with "no privacy page".
        driver.run(1000);
        Dialog page = AppDriver.page();
        assertNotNull("no privacy page", page);
        return page;
    }

    /** Starts the app and waits until the online config from the server is in. */
    private void fetchOnlineConfig() throws InterruptedException {
        // Getting the application creates it, since the test class loads it lazily, and that
        // starts the launch fetch. The loop polls at most 50 times, each 20 ms real sleep plus 100
        // ms on the driver, and stops early once the config is in. It never fails itself; a config
        // that never arrives shows up in the later assertions.
        RuntimeEnvironment.getApplication();
        for (int i = 0; i < 50 && !DBTOnlineConfigAgent.instance().getHasFetchedNewConfigAtLaunch(); i++) {
            Thread.sleep(20);
            driver.run(100);
        }
    }

    /** Stored state of an earlier launch: the privacy page shown (and agreed) that long ago. */
    private static void agreed(long secondsAgo) {
        // Writes the agree flag, then the same last-shown time that lastShown writes.
        prefs("DBTPrivacy").edit().putBoolean("alreadyAgreeFlag", true).commit();
        lastShown(secondsAgo);
    }

    private static void lastShown(long secondsAgo) {
        // Stored as a string of epoch seconds, for example 3 * DAY gives now minus 259200.
        prefs("DBT_COMMON_SP").edit().putString("PRIVACY_ALERT_LAST_SHOW_TIME_KEY",
                String.valueOf(System.currentTimeMillis() / 1000 - secondsAgo)).commit();
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static String text(Dialog dialog, int id) {
        // The id must name a TextView in this dialog, otherwise the cast or getText throws.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static int badge(Dialog page) {
        ImageView badge = page.findViewById(R.id.shilingArea);
        // A hidden badge yields 0, so it fails the comparison with any mipmap id and never matches
        // one by chance.
        return badge.getVisibility() == View.VISIBLE ? shadowOf(badge.getDrawable()).getCreatedFromResId() : 0;
    }

    private static String allText(View view) {
        // A TextView is taken even when it is hidden, but a hidden group's children are skipped;
        // each text ends with a newline so contains() sees separate entries.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(allText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Taps the link on this word of the text. */
    private static void tap(TextView view, String word) {
        // The text must be Spanned; the first link whose covered text equals the word gets the
        // click.
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString().equals(word)) {
                link.onClick(view);
                return;
            }
        }
        throw new AssertionError("no link " + word);
    }
}
