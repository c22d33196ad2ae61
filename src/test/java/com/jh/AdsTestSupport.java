/*
 * Helpers shared by the ad tests: they start the game with location value 1, advance the main
 * looper together with real time, turn LocalServer's report requests into "upType@platformId"
 * strings, find a shown ad view by its content description, and put a recorder in place of the
 * game's route. recordGameCalls must run before the game starts. Reports and recorded calls are
 * read only after settle has let uploads and callbacks happen.
 */
package com.jh;

import android.view.View;
import android.view.ViewGroup;

import com.uplain.srgzjh.AppDriver;
import com.uplain.srgzjh.GameAct;
import com.weltaria.ad.AdsConstant;
import com.weltaria.route.UserGameHelperRoute;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.AdsEndpoints;
import standin.LocalServer;

/** Shared steps of the ad tests: an app outside China (no consent wait), the game screen, what the game heard. */
public final class AdsTestSupport {
    /**
     * Only static helpers; no instance is ever made.
     */
    private AdsTestSupport() {
    }

    /** Outside China the ads start with the app; returns the game screen. */
    public static GameAct startGame(AppDriver driver) {
        // Set before startToGame, so the value is in place while the app starts.
        AdsConstant.AppLocation = 1;
        return driver.startToGame();
    }

    /** Runs the main looper for the given time, with as much real time for the network and timers. */
    public static void settle(AppDriver driver, long millis) throws InterruptedException {
        // Works in 100 ms steps: 500 gives 5 steps, 150 rounds up to 2 steps (200 ms), and zero or
        // a negative time runs nothing.
        for (long t = 0; t < millis; t += 100) {
            // The real sleep lets background threads such as network calls progress, while
            // driver.run advances the looper's clock by the same amount.
            Thread.sleep(100);
            driver.run(100);
        }
    }

    /** Runs the app until the statistics upload brought the event to the server (at most 10 s). */
    public static boolean awaitEvent(AppDriver driver, LocalServer server, String id) throws InterruptedException {
        // At most 100 rounds of 100 ms, about 10 s, ending early once the id arrives; the final
        // check also counts an arrival in the last round.
        for (int i = 0; i < 100 && !server.receivedEventIds().contains(id); i++) {
            settle(driver, 100);
        }
        return server.receivedEventIds().contains(id);
    }

    /** The ad reports of a slot that reached the server, in order, as "upType@platformId". */
    public static List<String> reports(LocalServer server, String adzId) {
        List<String> types = new ArrayList<>();
        for (LocalServer.Req req : server.requestsTo(AdsEndpoints.REPORT_PATH)) {
            // Called on adzId so that a request without that parameter is simply skipped; the
            // server's request order is kept.
            if (adzId.equals(req.param("adzId"))) {
                types.add(req.param("upType") + "@" + req.param("platformId"));
            }
        }
        return types;
    }

    /** The first shown view described as "<description>". */
    public static View findAd(View root, String description) {
        // String.valueOf turns a missing description into the text "null" instead of failing;
        // isShown skips views hidden by themselves or through an ancestor.
        if (root.isShown() && description.contentEquals(String.valueOf(root.getContentDescription()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Searches depth-first in child order; the first match wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findAd(((ViewGroup) root).getChildAt(i), description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Records what the ad module tells the game through its route. */
    public static GameCalls recordGameCalls() throws Exception {
        GameCalls calls = new GameCalls();
        // The route's static field is replaced by reflection (set with a null target), so calls
        // made through that field reach the recorder until another test replaces it.
        Field field = UserGameHelperRoute.class.getDeclaredField("mUserGameHelperManager");
        field.setAccessible(true);
        field.set(null, calls);
        return calls;
    }

    /** The game's side of the route, recording each call as "name:args". */
    public static class GameCalls extends UserGameHelperRoute {
        public final List<String> calls = new ArrayList<>();

        /** The calls whose name starts with one of the prefixes. */
        public List<String> of(String... prefixes) {
            // The break adds each call at most once, even when several prefixes match it.
            List<String> list = new ArrayList<>();
            for (String call : calls) {
                for (String prefix : prefixes) {
                    if (call.startsWith(prefix)) {
                        list.add(call);
                        break;
                    }
                }
            }
            return list;
        }

        @Override
        public void afterVideo(int type, long value) {
            // Only the type is kept; the value is dropped.
            calls.add("afterVideo:" + type);
        }

        @Override
        public void afterVideoFailed(int type) {
            calls.add("afterVideoFailed:" + type);
        }

        @Override
        public void showInterstitialResultCallback(int result) {
            calls.add("showInterstitialResult:" + result);
        }

        @Override
        public void showInterstitialCloseCallback() {
            calls.add("showInterstitialClose");
        }

        @Override
        public void setVideoButtonStatus(int status) {
            calls.add("videoButton:" + status);
        }
    }
}
