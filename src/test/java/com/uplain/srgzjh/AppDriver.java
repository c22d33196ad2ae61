package com.uplain.srgzjh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.weltaria.common.act.WelcomeAct;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app as a user would: launches the manifest's launcher activity, runs the main looper
 * (its clock 100 ms a step, with a little real time for the network), answers each system
 * permission prompt (allow, or deny when asked to), and follows each started activity, until the game screen is up.
 */
public final class AppDriver {
    private final PrintStream out;
    private final boolean grant;
    /** Permission prompts answered so far. */
    public int prompts;
    /** Intents the app sent to other apps (installer, app store, settings), oldest first. */
    public final List<Intent> outside = new ArrayList<>();
    private Activity current;
    private Dialog lastDialog;
    private ShadowActivity.PermissionsRequest lastRequest;

    public AppDriver(PrintStream out) {
        this(out, true);
    }

    /** grant: whether the user allows the permission prompts or refuses them. */
    public AppDriver(PrintStream out, boolean grant) {
        this.out = out;
        this.grant = grant;
    }

    /** Starts the app from the launcher and returns the game screen it ends in. */
    public GameAct startToGame() {
        launch();
        return toGame();
    }

    /** Opens the launcher activity, as tapping the app icon does. */
    public Activity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        show(Robolectric.buildActivity(WelcomeAct.class, launch).setup().get());
        return current;
    }

    /** Runs on from the current screen until the game screen is up. */
    public GameAct toGame() {
        for (int step = 0; step < 600; step++) {
            if (current instanceof GameAct && !current.isFinishing()) {
                return (GameAct) current;
            }
            step(100);
        }
        throw new AssertionError("no game screen; last screen " + current);
    }

    /** Runs the main looper for the given time and answers what comes up. */
    public void run(long millis) {
        for (long t = 0; t < millis; t += 100) {
            step(100);
        }
    }

    public Activity current() {
        return current;
    }

    private void step(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            print("dialog: " + describe(dialog));
        }
        if (current == null) {
            return;
        }
        ShadowActivity shadow = shadowOf(current);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null && request != lastRequest) {
            lastRequest = request;
            prompts++;
            print("permission prompt: " + String.join(", ", request.requestedPermissions) + (grant ? " -> allow" : " -> deny"));
            int[] results = new int[request.requestedPermissions.length];
            if (grant) {
                shadowOf(current.getApplication()).grantPermissions(request.requestedPermissions);
            } else {
                java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            }
            current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        Intent next = shadow.getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                outside.add(next);
                print("opens: " + next.getAction() + " " + next.getData());
            }
            next = shadow.getNextStartedActivity();
        }
        if (next != null) {
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity from = current;
                show(Robolectric.buildActivity(type, next).setup().get());
                if (from.isFinishing()) {
                    shadowOf(Looper.getMainLooper()).idle();
                }
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void show(Activity activity) {
        current = activity;
        print("screen: " + activity.getClass().getName());
    }

    private static String describe(Dialog dialog) {
        TextView title = dialog.findViewById(android.R.id.title);
        return dialog.getClass().getSimpleName() + (title != null ? " \"" + title.getText() + "\"" : "");
    }

    private void print(String line) {
        if (out != null) {
            out.println(line);
        }
    }
}
