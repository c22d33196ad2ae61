/*
 * Opens the feedback activity from a running game and inspects it through Robolectric shadows and
 * a local server. Each test resets the server and starts a new game. openFeedback calls the public
 * entry point, lets the driver run and takes the current activity, and find walks the view tree to
 * reach the web view or a text. The tests cover the encrypted page URL and its csrf-token header,
 * links to other hosts, the JavaScript commit, the offline retry page, the photo picker's
 * permissions, and a policy page opened before the launch config fetch.
 */
package com.tallara.feedback.v2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallara.feedback.FeedbackWebView;
import com.uplain.srgzjh.AppDriver;
import com.uplain.srgzjh.AppTestRunner;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.policy.PrivacyHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.FeedbackEndpoints;
import standin.LocalServer;

/** The feedback page opened from the game: its URL and key, its commit, no network, the photo picker. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FeedbackTest {
    private final LocalServer server = LocalServer.get();
    private AppDriver driver;
    private Activity game;

    @Before
    public void startGame() {
        server.reset();
        // No output stream is given to this driver.
        driver = new AppDriver(null);
        game = driver.startToGame();
    }

    private FeedBackActNew openFeedback() {
        FeedbackAPINew.showFeedback(game);
        // 200 ms of driver time lets the new activity start before it is read as current.
        driver.run(200);
        return (FeedBackActNew) driver.current();
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        // Depth-first, parent before children, and the first match wins. When a text is given the
        // view is cast to TextView, so type should be a TextView type; null text matches any view
        // of the type.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static FeedbackWebView webView(Activity act) {
        // Null when the activity holds no feedback web view, as on the offline page.
        return find(act.getWindow().getDecorView(), FeedbackWebView.class, null);
    }

    @Test
    public void pageUrlIsEncryptedWithTheTokenItCarries() throws Exception {
        FeedBackActNew act = openFeedback();
        ShadowWebView page = shadowOf(webView(act));
        String url = page.getLastLoadedUrl();
        String token = page.getLastAdditionalHttpHeaders().get("csrf-token");
        // The header sent with the page equals the token handed to the activity in its intent.
        assertEquals(act.getIntent().getStringExtra("csrf-token"), token);
        assertTrue(url, url.startsWith(LocalServer.BASE_URL + "/_enc/"));

        // The page loads only with its own key, as the WebView sends it.
        assertEquals(400, fetch(url, "0123456789abcdef"));
        assertEquals(200, fetch(url, token));
        // The server decoded the request and sees these page parameters.
        LocalServer.Req req = server.requestsTo(FeedbackEndpoints.PAGE_PATH).get(0);
        assertEquals(UserAppHelper.getUmengAppKey(), req.param("appid"));
        assertEquals("com.uplain.srgzjh", req.param("pkgid"));
        assertEquals("1.1", req.param("devver"));
        assertEquals("1", req.param("feedsupport"));
    }

    @Test
    public void linksToAnotherHostOpenOutsideWithoutTheToken() {
        FeedBackActNew act = openFeedback();
        FeedbackWebView view = webView(act);
        ShadowWebView page = shadowOf(view);
        String own = LocalServer.BASE_URL + "/FeedbackServer/feedback/list.do";
        // A link on the own host is loaded in place and keeps the token header.
        page.getWebViewClient().shouldOverrideUrlLoading(view, own);
        assertEquals(own, page.getLastLoadedUrl());
        assertEquals(act.getIntent().getStringExtra("csrf-token"), page.getLastAdditionalHttpHeaders().get("csrf-token"));

        // A foreign link leaves the page's last URL unchanged and goes out as an ACTION_VIEW
        // intent.
        page.getWebViewClient().shouldOverrideUrlLoading(view, "https://elsewhere.example/page");
        assertEquals(own, page.getLastLoadedUrl());
        Intent outside = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://elsewhere.example/page", outside.getDataString());
    }

    private static int fetch(String url, String token) throws Exception {
        // A real HTTP request to the local server with the given csrf-token header; only the
        // status code is returned.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("csrf-token", token);
        int code = connection.getResponseCode();
        connection.disconnect();
        return code;
    }

    @Test
    public void commitPostsToServerAndHandsAnswerToPage() throws Exception {
        FeedBackActNew act = openFeedback();
        ShadowWebView page = shadowOf(webView(act));
        // The bridge the page reaches under the name "FeedBackAct".
        FeedBackActNew.JSObject js = (FeedBackActNew.JSObject) page.getJavascriptInterface("FeedBackAct");
        js.jsCallMobileCommit("{\"content\":\"the gold vanished\",\"contact\":\"me@example.com\"}");
        // Waits up to 5000 ms for the submission to reach the server.
        assertTrue(server.awaitRequest(FeedbackEndpoints.SUBMIT_PATH, 5000));
        // Then runs the driver so the answer can be passed back into the page.
        driver.run(500);
        assertEquals("the gold vanished", server.feedback.submissions().get(0).get("content"));
        // The server's reply goes to the page's feedbackCompleted function as a quoted string.
        assertEquals("feedbackCompleted('{\"code\":\"0\",\"msg\":\"ok\"}')", page.getLastEvaluatedJavascript());
    }

    @Test
    public void withoutNetworkErrorPageShowsAndRetryLoadsPage() {
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored for the retry.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the activity builds no web view and offers a retry text instead.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        FeedBackActNew act = openFeedback();
        assertNull(webView(act));
        TextView retry = find(act.getWindow().getDecorView(), TextView.class, act.getString(com.weltaria.common.R.string.try_again));
        assertNotNull(retry);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        retry.performClick();
        // Retry loads the onlineUrl extra the activity was started with.
        assertEquals(act.getIntent().getStringExtra("onlineUrl"), shadowOf(webView(act)).getLastLoadedUrl());
    }

    @Test
    public void photoPickerAsksForCameraAndStorage() {
        FeedBackActNew act = openFeedback();
        ShadowWebView page = shadowOf(webView(act));
        List<Uri[]> picked = new ArrayList<>();
        // The callback records whatever the picker hands back; the file chooser params are null.
        page.getWebChromeClient().onShowFileChooser(webView(act), picked::add, null);
        // Camera first, then storage, in one request.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(act).getLastRequestedPermission().requestedPermissions);

        // A camera answer without data, to a page that knows no photo file (as after its process
        // was recreated), hands the page nothing.
        act.onActivityResult(999, Activity.RESULT_OK, new Intent());
        // Exactly one delivery, and it is null.
        assertEquals(Collections.singletonList((Uri[]) null), picked);
    }

    @Test
    public void policyPageOpenedBeforeTheLaunchFetchShowsThePageWhenTheFetchComesBack() throws Exception {
        server.setOnlineConfig("PrivacyPolicyUrl", LocalServer.BASE_URL + "/privacy.html");
        // The private flag is cleared by reflection so the launch fetch counts as not yet done.
        Field fetched = DBTOnlineConfigAgent.class.getDeclaredField("hasFetchedNewConfigAtLaunch");
        fetched.setAccessible(true);
        fetched.setBoolean(DBTOnlineConfigAgent.instance(), false);
        PrivacyHelper.gotoPrivacyPolicyStatic(game);
        driver.run(200);
        FeedBackActNew act = (FeedBackActNew) driver.current();
        String retry = act.getString(com.weltaria.common.R.string.try_again);
        // Until the fetch returns, the policy page shows the retry text.
        assertNotNull(find(act.getWindow().getDecorView(), TextView.class, retry));

        DBTOnlineConfigAgent.instance().restartNewOnlineConfigImmediately();
        // Polls up to 30 times until the web view appears: 50 ms of real time for the fetch
        // thread, then 100 ms of driver time for the main thread.
        for (int i = 0; i < 30 && webView(act) == null; i++) {
            Thread.sleep(50);
            driver.run(100);
        }
        ShadowWebView page = shadowOf(webView(act));
        assertEquals(LocalServer.BASE_URL + "/privacy.html", page.getLastLoadedUrl());
        // The page finishing its load takes the retry text away.
        page.getWebViewClient().onPageFinished(webView(act), page.getLastLoadedUrl());
        assertNull(find(act.getWindow().getDecorView(), TextView.class, retry));
    }
}
