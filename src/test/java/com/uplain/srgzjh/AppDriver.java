/*
 * Simulates a user taking the app from launch to the game screen under Robolectric. launch()
 * builds the launcher activity and makes it current; toGame() and run() then call step() over and
 * over. Each step moves the main looper on 100 ms, waits briefly for network replies, logs new
 * dialogs, confirms privacy pages when agree is set, prints new ads, answers the newest permission
 * request and follows the next activity the current one started. current, lastDialog, lastRequest
 * and seenAds carry state between steps, so each dialog, request and ad is handled once.
 */
package com.uplain.srgzjh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lorlatra.common.privacyv2.R;
import com.weltaria.common.act.WelcomeAct;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Drives the app as a user would: launches the manifest's launcher activity, runs the main looper
 * (its clock 100 ms a step, with a little real time for the network), answers each system
 * permission prompt (allow, or deny when asked to), and follows each started activity, until the game screen is up.
 * On the way to the game it agrees to each privacy page (confirm button). A splash ad on the way
 * runs its time (the splash screen goes on when it closes); each ad shown is printed.
 */
public final class AppDriver {
    /**
     * May be null; print() then drops every line, so a silent driver needs no stream.
     */
    private final PrintStream out;
    /**
     * Decides both the printed answer and the result codes step() sends back to the activity.
     */
    private final boolean grant;
    /** Permission prompts answered so far. */
    public int prompts;
    /** Intents the app sent to other apps (installer, app store, settings), oldest first. */
    public final List<Intent> outside = new ArrayList<>();
    /**
     * The one activity step() inspects for dialogs, ads, permission requests and started intents;
     * it is replaced whenever that activity starts another explicit activity.
     */
    private Activity current;
    /**
     * Compared by identity, so each dialog is printed once even though getLatestDialog keeps
     * returning it on later steps.
     */
    private Dialog lastDialog;
    /**
     * Robolectric keeps returning the last request, so without this marker the same prompt would
     * be answered and counted again on every step.
     */
    private ShadowActivity.PermissionsRequest lastRequest;
    /**
     * step() clicks confirm only while this is true; toGame() turns it on by itself.
     */
    private boolean agree;
    /**
     * Identity set: two views are the same ad only if they are the same object, never because
     * equals says so.
     */
    private final Set<View> seenAds = Collections.newSetFromMap(new IdentityHashMap<View, Boolean>());

    public AppDriver(PrintStream out) {
        this(out, true);
    }

    /** grant: whether the user allows the permission prompts or refuses them. */
    public AppDriver(PrintStream out, boolean grant) {
        this.out = out;
        this.grant = grant;
    }

    /** Starts the app (unless launched already), agrees to the privacy pages, and returns the game screen it ends in. */
    public GameAct startToGame() {
        // launch() runs only once, so a test that launched earlier and inspected the splash chain
        // continues from its current screen.
        if (current == null) {
            launch();
        }
        return toGame();
    }

    /** Opens the launcher activity, as tapping the app icon does; the splash chain runs as far as the looper is run. */
    public Activity launch() {
        // The package manager builds the intent, so WelcomeAct receives the launcher action and
        // categories, as on a device; the class built is always WelcomeAct.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        show(Robolectric.buildActivity(WelcomeAct.class, launch).setup().get());
        return current;
    }

    /** From now on agree to each privacy page that shows, as a user who accepts would. */
    public AppDriver agreeToPages() {
        agree = true;
        return this;
    }

    /** Runs on from the current screen, agreeing to the privacy pages, until the game screen is up. */
    public GameAct toGame() {
        // Setting agree here means callers need not call agreeToPages() first.
        agree = true;
        // 600 steps of 100 ms allow 60 s of looper time before the test fails with the last screen
        // reached.
        for (int step = 0; step < 600; step++) {
            // A GameAct that is already finishing is not accepted, so a game screen that closes
            // itself at once is stepped past.
            if (current instanceof GameAct && !current.isFinishing()) {
                return (GameAct) current;
            }
            step(100);
        }
        throw new AssertionError("no game screen; last screen " + current);
    }

    /** Runs the main looper for the given time and answers what comes up. */
    public void run(long millis) {
        // Time is rounded up to whole steps: run(250) takes steps at t = 0, 100 and 200, 300 ms in
        // all; run(0) takes none.
        for (long t = 0; t < millis; t += 100) {
            step(100);
        }
    }

    public Activity current() {
        return current;
    }

    /** The privacy page on screen (the newest showing dialog with a confirm button), or null. */
    public static Dialog page() {
        // getShownDialogs lists every dialog shown so far, so it is walked newest first and closed
        // ones are skipped; static, so tests can find a page without a driver.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && dialog.findViewById(R.id.confirmBtn) != null) {
                return dialog;
            }
        }
        return null;
    }

    private void step(long millis) {
        // Moves the fake clock on and runs every main-looper task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // Network answers come back on worker threads: let them reach the main looper.
        for (int i = 0; i == 0 || i < 400 && RequestQueue.inFlight() > 0; i++) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Runs what the worker threads posted during the sleeps, without moving the clock on.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the newest dialog is checked, so a dialog shown and replaced within one step is
        // never printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            // A dialog with confirmBtn is a privacy page and is printed by its R.id.title text, a
            // cast that needs that view to be a TextView; any other dialog goes through
            // describe().
            print(dialog.findViewById(R.id.confirmBtn) != null ? "page: " + ((TextView) dialog.findViewById(R.id.title)).getText() : "dialog: " + describe(dialog));
        }
        // One page is confirmed per step, so stacked pages are agreed to one step at a time,
        // newest first.
        if (agree && page() != null) {
            print("  -> agree");
            page().findViewById(R.id.confirmBtn).performClick();
        }
        // current is null only before launch(); there is then no window or activity to inspect.
        if (current == null) {
            return;
        }
        printAds(current.getWindow().getDecorView());
        ShadowActivity shadow = shadowOf(current);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null && request != lastRequest) {
            lastRequest = request;
            prompts++;
            print("permission prompt: " + String.join(", ", request.requestedPermissions) + (grant ? " -> allow" : " -> deny"));
            // A new int array starts at 0, which is PERMISSION_GRANTED, so allowing needs no fill;
            // the grant on the application also makes checkSelfPermission agree. Denying fills
            // PERMISSION_DENIED and grants nothing.
            int[] results = new int[request.requestedPermissions.length];
            if (grant) {
                shadowOf(current.getApplication()).grantPermissions(request.requestedPermissions);
            } else {
                java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            }
            // Answered the way the system answers, so the activity can ask again afterwards.
            Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
            // The "@android:requestPermissions:" who string makes Activity route the result to
            // onRequestPermissionsResult and clear its pending request, instead of
            // onActivityResult.
            shadow.internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
        }
        // Started intents come out oldest first. Those without a component go to other apps and
        // are recorded, apart from the permission dialog's own intent, which was answered above.
        Intent next = shadow.getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                outside.add(next);
                print("opens: " + next.getAction() + " " + next.getData());
            }
            next = shadow.getNextStartedActivity();
        }
        // Only the first explicit intent is followed in a step; the screen it opens becomes
        // current for the next step.
        if (next != null) {
            try {
                // The class named by the intent is loaded and built for real; a missing class
                // fails the test, and a class that is not an Activity makes asSubclass throw.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity from = current;
                show(Robolectric.buildActivity(type, next).setup().get());
                // When the old screen finished itself on the way, the looper is idled once more so
                // the tasks queued by that switch run in this same step.
                if (from.isFinishing()) {
                    shadowOf(Looper.getMainLooper()).idle();
                }
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Prints each ad that comes up (the ad SDK stand-ins describe their ad views as "... ad"). */
    private void printAds(View view) {
        CharSequence description = view.getContentDescription();
        // Marking the view seen comes last in the test, so an ad that is still hidden is not
        // recorded and is printed once it shows.
        if (description != null && description.toString().endsWith(" ad") && view.isShown() && seenAds.add(view)) {
            print("ad: " + description);
        }
        // Depth-first walk of the whole window, so ads nested in any layout are found.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printAds(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void show(Activity activity) {
        // The previous activity is neither finished nor destroyed here; only the activity that
        // step() watches changes.
        current = activity;
        print("screen: " + activity.getClass().getName());
    }

    private static String describe(Dialog dialog) {
        // The platform title view is tried first, then the first non-empty TextView in the window;
        // with neither, only the class name is printed, e.g. AlertDialog with the text Update
        // prints AlertDialog "Update".
        TextView title = dialog.findViewById(android.R.id.title);
        if (title == null) {
            title = firstText(dialog.getWindow().getDecorView());
        }
        return dialog.getClass().getSimpleName() + (title != null ? " \"" + title.getText() + "\"" : "");
    }

    /** The first TextView with text in the view tree, or null. */
    private static TextView firstText(View view) {
        // Pre-order: a TextView with text is returned before its children are looked at, and an
        // empty one is passed over.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    private void print(String line) {
        if (out != null) {
            out.println(line);
        }
    }
}
