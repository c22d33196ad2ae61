/*
 * Keeps an ordered list of live activities, the last resumed one, and a count of started
 * activities that drives the foreground and background switch. All of this state is guarded by the
 * mActivities monitor. The callbacks decide under that lock but call UserGameHelperRoute only
 * after releasing it. getTopActivity and getActivities read the same state under the same lock.
 */
package com.weltaria.common.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.weltaria.route.UserGameHelperRoute;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the live activities of the app and whether it is in the foreground. Register
 * {@link #getCallbacks()} once with the Application.
 * <p>
 * The app goes to the background when its last started activity stops (not for a configuration
 * change) and back to the foreground when an activity starts again; both are passed on to
 * {@link UserGameHelperRoute}. The first start after launch is not reported as a return to the
 * foreground.
 */
public class ActivityLifecycleCallbackUtils {
    private static final String TAG = "DBT-ActivityLifecycle";

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile ActivityLifecycleCallbackUtils sInstance;

    /** Live activities, oldest first. */
    private final List<Activity> mActivities = new ArrayList<Activity>();
    /**
     * Cleared when that activity is destroyed, so it never refers to a dead activity.
     */
    private Activity mResumedActivity;
    /**
     * Activities between onStart and onStop; zero means none is visible.
     */
    private int mStartedCount = 0;
    /**
     * Starts false, so the first start after launch is not taken as a return to the foreground.
     */
    private boolean mInBackground = false;

    private final Application.ActivityLifecycleCallbacks mCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (mActivities) {
                // Removing first keeps each activity in the list only once and moves a re-created
                // one to the newest end.
                mActivities.remove(activity);
                mActivities.add(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            boolean enterForeground;
            synchronized (mActivities) {
                mStartedCount++;
                // Example: at launch A starts and the count becomes 1, but mInBackground is false,
                // so nothing is reported. Pressing home stops A, the count drops to 0 and
                // background is reported. Returning brings the count to 1 with mInBackground true,
                // so foreground is reported.
                enterForeground = mStartedCount == 1 && mInBackground;
                if (enterForeground) {
                    mInBackground = false;
                }
            }
            if (enterForeground) {
                DBTLogger.LogD(TAG, "app enter foreground");
                UserGameHelperRoute.getInstance().onAppEnterForeground();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            synchronized (mActivities) {
                mResumedActivity = activity;
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            boolean enterBackground;
            synchronized (mActivities) {
                // The guard keeps the count from going below zero when a stop arrives without a
                // matching start, e.g. for an activity started before the callbacks were
                // registered.
                if (mStartedCount > 0) {
                    mStartedCount--;
                }
                // During a rotation the stopping activity is changing configurations, so a count
                // of 0 does not report background; the restart that follows then finds
                // mInBackground false and reports nothing either.
                enterBackground = mStartedCount == 0 && !activity.isChangingConfigurations();
                if (enterBackground) {
                    mInBackground = true;
                }
            }
            if (enterBackground) {
                DBTLogger.LogD(TAG, "app enter background");
                UserGameHelperRoute.getInstance().onAppEnterBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (mActivities) {
                mActivities.remove(activity);
                if (mResumedActivity == activity) {
                    mResumedActivity = null;
                }
            }
        }
    };

    private ActivityLifecycleCallbackUtils() {
    }

    /**
     * @param application the app whose activities are tracked (the one the callbacks get
     *                    registered with)
     */
    public static ActivityLifecycleCallbackUtils getInstance(Application application) {
        // The second check inside the lock stops two threads that both saw null from creating two
        // instances.
        if (sInstance == null) {
            synchronized (ActivityLifecycleCallbackUtils.class) {
                if (sInstance == null) {
                    sInstance = new ActivityLifecycleCallbackUtils();
                }
            }
        }
        return sInstance;
    }

    public Application.ActivityLifecycleCallbacks getCallbacks() {
        return mCallbacks;
    }

    /**
     * The most recently resumed live activity, else the most recently created live one, else
     * null.
     */
    public Activity getTopActivity() {
        synchronized (mActivities) {
            // The contains check falls back to the newest created activity when none has been
            // resumed yet or the resumed one is no longer live.
            if (mResumedActivity != null && mActivities.contains(mResumedActivity)) {
                return mResumedActivity;
            }
            if (!mActivities.isEmpty()) {
                return mActivities.get(mActivities.size() - 1);
            }
            return null;
        }
    }

    /**
     * A copy of the live activities, oldest first.
     */
    public List<Activity> getActivities() {
        synchronized (mActivities) {
            // A copy, so callers can iterate it without holding the lock and without seeing later
            // changes.
            return new ArrayList<Activity>(mActivities);
        }
    }
}
