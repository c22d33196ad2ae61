/*
 * Feeds DBTNewFeedIconInfo through the local server's online config, starts the game and waits for
 * each position's files in the external cache. It then asks UserGameHelper to show or remove icon
 * ads, inspecting the view the helper adds as the last child of the activity's content. position
 * builds one position's JSON so each test sets its caps directly. The tests cover the click chain
 * from icon to picture to promo page, the day, total and interval caps with the hold on
 * picture-type ads after launch, and re-download after a version change.
 */
package com.uplain.srgzjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.weltaria.common.UserApp;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.game.GameActHelper;
import com.weltaria.game.UserGameHelper;
import com.weltaria.game.ads.icon.IconAdsView;
import com.weltaria.game.ads.icon.IconAdsViewHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.lang.reflect.Field;

import standin.GameEndpoints;
import standin.LocalServer;

/** House icon ads from online param DBTNewFeedIconInfo, shown in the game's rect when the game asks. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class IconAdsTest {
    /**
     * Image URLs from the local server, one for the icon and one for the picture; PAGE is the page
     * the promo notice opens.
     */
    private static final String ICON = GameEndpoints.imageUrl("icon", 96, 96, "2E7D32");
    private static final String PIC = GameEndpoints.imageUrl("pic", 400, 300, "1565C0");
    private static final String PAGE = LocalServer.BASE_URL + "/promo";

    private final LocalServer server = LocalServer.get();
    private final AppDriver driver = new AppDriver(null);

    @Before
    public void resetServer() {
        server.reset();
    }

    /**
     * Builds one position entry with version 1 and one list item. position("pos1", 5, 0, 0,
     * "CODE42") gives
     * "pos1":{"verion":1,"day_count":5,"show_interval":0,"list":[{..."total":0,...}]}, with icon,
     * pic and actUrl from the constants.
     */
    private static String position(String key, int dayCount, int interval, int total, String code) {
        return "\"" + key + "\":{\"verion\":1,\"day_count\":" + dayCount + ",\"show_interval\":" + interval
                + ",\"list\":[{\"title\":\"t_" + key + "\",\"promo_code\":\"" + code + "\",\"icon\":\"" + ICON
                + "\",\"pic\":\"" + PIC + "\",\"total\":" + total + ",\"dpUrl\":[],\"actUrl\":\"" + PAGE + "\"}]}";
    }

    private void awaitDownloads(String... keys) {
        // Up to 100 rounds of 100 ms driver time before the test fails.
        for (int step = 0; step < 100; step++) {
            boolean all = true;
            for (String key : keys) {
                File[] files = new File(GameActHelper.getExternalCacheDirPathStatic() + key).listFiles();
                // A position is done when its directory holds exactly two files, neither ending in
                // .tmp; &= keeps the round false once any key is not done.
                all &= files != null && files.length == 2 && !files[0].getName().endsWith(".tmp")
                        && !files[1].getName().endsWith(".tmp");
            }
            if (all) {
                return;
            }
            driver.run(100);
        }
        fail("icon-ad files not downloaded");
    }

    private static IconAdsView lastAdView(GameAct game) {
        ViewGroup content = game.findViewById(android.R.id.content);
        View last = content.getChildAt(content.getChildCount() - 1);
        // Null when the last child of the content view is not an icon-ad view.
        return last instanceof IconAdsView ? (IconAdsView) last : null;
    }

    @Test
    public void iconOpensPictureCopiesPromoCodeOpensPageAndIsRemoved() {
        server.setOnlineConfig("DBTNewFeedIconInfo", "{" + position("pos1", 5, 0, 0, "CODE42") + "}");
        GameAct game = driver.startToGame();
        awaitDownloads("pos1");

        // Shows at left 10, top 20, sized 96 by 96; a positive handle means the ad was shown.
        int handle = UserGameHelper.loadAndShowIconAds("pos1", IconAdsViewHelper.ICON, 10, 20, 96, 96);
        assertTrue(handle > 0);
        IconAdsView ad = lastAdView(game);
        View icon = ad.getChildAt(0);
        // The left and width arguments reach the icon's layout params unchanged.
        assertEquals(10, ((ViewGroup.MarginLayoutParams) icon.getLayoutParams()).leftMargin);
        assertEquals(96, icon.getLayoutParams().width);

        icon.performClick();
        View picture = ad.findViewById(IconAdsView.VIEW_ID_PIC);
        assertNotNull("picture shown over the game", picture);
        picture.performClick();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the picture copies the promo code to the clipboard.
        assertEquals("CODE42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ad.getChildAt(ad.getChildCount() - 1).performClick(); // the promo-code notice
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(PAGE, page.getDataString());
        // After the page opens, interstitials are not allowed.
        assertFalse(UserApp.isAllowShowInter());
        // The picture is gone once the page has opened.
        assertNull(ad.findViewById(IconAdsView.VIEW_ID_PIC));

        UserGameHelper.removeIconAds("pos1", handle);
        // Removing by handle detaches the view from the game.
        assertNull(ad.getParent());
    }

    @Test
    public void capsPerDayTotalAndIntervalAndTheInterstitialHold() throws Exception {
        server.setOnlineConfig("DBTNewFeedIconInfo", "{" + position("day", 1, 0, 0, "") + ","
                + position("total", 5, 0, 2, "") + "," + position("gap", 0, 1, 0, "") + ","
                + position("inter", 0, 0, 0, "") + "}");
        // Shown on an earlier day: once at "day", once at "total" (stored as day,shown that day,shown in all).
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();
        // An earlier day with one show at each position.
        sp.setString(RuntimeEnvironment.getApplication(), "dbt_icon_ads_show_day_1_0", "20000101,1,1");
        sp.setString(RuntimeEnvironment.getApplication(), "dbt_icon_ads_show_total_1_0", "20000101,1,1");
        GameAct game = driver.startToGame();
        awaitDownloads("day", "total", "gap", "inter");

        // With day_count 1, a new day allows one show and the second call returns 0.
        assertTrue("a new day", UserGameHelper.loadAndShowIconAds("day", 0, 0, 0, 50, 50) > 0);
        assertEquals("once a day", 0, UserGameHelper.loadAndShowIconAds("day", 0, 0, 0, 50, 50));
        // With total 2 and one earlier show, one more show is allowed, then 0.
        assertTrue(UserGameHelper.loadAndShowIconAds("total", 0, 0, 0, 50, 50) > 0);
        assertEquals("two in all", 0, UserGameHelper.loadAndShowIconAds("total", 0, 0, 0, 50, 50));
        // With show_interval 1, a second call at once is refused, and one after 1100 ms of real
        // time is shown.
        assertTrue(UserGameHelper.loadAndShowIconAds("gap", 0, 0, 0, 50, 50) > 0);
        assertEquals("1 s apart", 0, UserGameHelper.loadAndShowIconAds("gap", 0, 0, 0, 50, 50));
        Thread.sleep(1100);
        assertTrue(UserGameHelper.loadAndShowIconAds("gap", 0, 0, 0, 50, 50) > 0);

        IconAdsView before = lastAdView(game);
        // A picture-type ad within 300 s of launch adds no view.
        UserGameHelper.loadAndShowIconAds("inter", IconAdsViewHelper.INTERS, 0, 0, 0, 0);
        assertEquals("no picture in the first 300 s", before, lastAdView(game));
        Field launcherTime = IconAdsViewHelper.class.getDeclaredField("launcherTime");
        launcherTime.setAccessible(true);
        // Moves the launch time 300 001 ms back, just past the 300 s hold.
        launcherTime.setLong(IconAdsViewHelper.getInstance(), System.currentTimeMillis() - 300_001L);
        // This call returns 0, yet the picture view is added.
        assertEquals(0, UserGameHelper.loadAndShowIconAds("inter", IconAdsViewHelper.INTERS, 0, 0, 0, 0));
        assertNotNull(lastAdView(game).findViewById(IconAdsView.VIEW_ID_PIC));
    }

    @Test
    public void aNewVersionAtAnotherPositionIsDownloadedAgain() {
        server.setOnlineConfig("DBTNewFeedIconInfo", "{" + position("pos1", 5, 0, 0, "") + "," + position("pos2", 5, 0, 0, "") + "}");
        driver.startToGame();
        awaitDownloads("pos1", "pos2");

        // Same position pos2, now with version 2 and a new promo code.
        String pos2v2 = position("pos2", 5, 0, 0, "NEW").replace("\"verion\":1", "\"verion\":2");
        server.setOnlineConfig("DBTNewFeedIconInfo", "{" + position("pos1", 5, 0, 0, "") + "," + pos2v2 + "}");
        DBTOnlineConfigAgent.instance().updateOnlineConfig();
        // Polls up to 50 times at 100 ms until the fetched param holds the new entry.
        for (int i = 0; i < 50 && !DBTOnlineConfigAgent.getConfigParams("DBTNewFeedIconInfo").contains("NEW"); i++) {
            driver.run(100);
        }
        // Shown at pos1, the new config drops pos2's old files; they come again.
        assertTrue(UserGameHelper.loadAndShowIconAds("pos1", IconAdsViewHelper.ICON, 0, 0, 50, 50) > 0);
        // pos2's files arrive again after the drop.
        awaitDownloads("pos2");
        assertTrue(UserGameHelper.loadAndShowIconAds("pos2", IconAdsViewHelper.ICON, 0, 0, 50, 50) > 0);
    }
}
