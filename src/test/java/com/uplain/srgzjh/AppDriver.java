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

import com.weltaria.common.act.WelcomeAct;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.PrintStream;
import java.time.Duration;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Drives the app as a user would: launches the manifest's launcher activity, runs the main looper
 * (its clock 100 ms a step, with a little real time for the network), answers each system
 * permission prompt (allow, or deny when asked to), and follows each started activity, until the game screen is up.
 * A splash ad on the way runs its time (the splash screen goes on when it closes); each ad shown is printed.
 */
public final class AppDriver {
    private final PrintStream out;
    private final boolean grant;
    /** Permission prompts answered so far. */
    public int prompts;
    private Activity current;
    private Dialog lastDialog;
    private ShadowActivity.PermissionsRequest lastRequest;
    private final Set<View> seenAds = Collections.newSetFromMap(new IdentityHashMap<View, Boolean>());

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
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        show(Robolectric.buildActivity(WelcomeAct.class, launch).setup().get());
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
        printAds(current.getWindow().getDecorView());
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

    /** Prints each ad that comes up (the ad SDK stand-ins describe their ad views as "... ad"). */
    private void printAds(View view) {
        CharSequence description = view.getContentDescription();
        if (description != null && description.toString().endsWith(" ad") && view.isShown() && seenAds.add(view)) {
            print("ad: " + description);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printAds(((ViewGroup) view).getChildAt(i));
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
