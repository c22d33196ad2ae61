/*
 * Counts launches and launch days once per process. addeUserLauncher reads the stored counters,
 * updates them in a single editor and saves them with apply. It also records in memory whether
 * this launch was the first ever and the first of the day. The two flag getters answer from memory
 * and the counter getters from preferences, so both reflect this launch only after
 * addeUserLauncher has run.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltaria.common.UserAppHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Counts app launches, kept in SharedPreferences "DBT_APP_LAUNCHER":
 * <ul>
 * <li>launch_count: launches so far;</li>
 * <li>launch_days: distinct calendar days with a launch;</li>
 * <li>last_launch_day: day of the last launch, yyyyMMdd;</li>
 * <li>first_play_time: time of the first launch, ms since the epoch.</li>
 * </ul>
 * One launch is counted per process, by {@link #addeUserLauncher(Context)}.
 */
public class AppLuncherDayUtil {
    private static final String TAG = "DBT-AppLuncherDayUtil";

    private static final String SP_NAME = "DBT_APP_LAUNCHER";
    private static final String KEY_COUNT = "launch_count";
    private static final String KEY_DAYS = "launch_days";
    private static final String KEY_LAST_DAY = "last_launch_day";
    private static final String KEY_FIRST_PLAY_TIME = "first_play_time";

    private static final AppLuncherDayUtil sInstance = new AppLuncherDayUtil();

    /**
     * Read and set while holding the instance lock, which keeps a second call from counting the
     * same process twice.
     */
    private boolean mCounted = false;
    private boolean mFirstInLife = false;
    private boolean mFirstToday = false;

    private AppLuncherDayUtil() {
    }

    public static AppLuncherDayUtil getInstance() {
        return sInstance;
    }

    private static SharedPreferences sp(Context context) {
        // A null context falls back to the current application.
        Context ctx = context != null ? context : UserAppHelper.curApp();
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static String today() {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe; it uses the
        // device time zone, so the day changes at local midnight.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * Counts this launch; later calls in the same process do nothing.
     */
    public synchronized void addeUserLauncher(Context context) {
        if (mCounted) {
            return;
        }
        mCounted = true;
        SharedPreferences sp = sp(context);
        int count = sp.getInt(KEY_COUNT, 0) + 1;
        int days = sp.getInt(KEY_DAYS, 0);
        String today = today();
        SharedPreferences.Editor editor = sp.edit();
        mFirstInLife = (count == 1);
        // Also fills in the time when counts exist but the key is missing, so after any counted
        // launch getFirstPlayTime returns a real time rather than 0.
        if (mFirstInLife || !sp.contains(KEY_FIRST_PLAY_TIME)) {
            editor.putLong(KEY_FIRST_PLAY_TIME, System.currentTimeMillis());
        }
        // A missing day key reads as "", so the first launch ever is always the first of the day.
        // Example: a second launch on the same day finds today stored, so mFirstToday is false and
        // days stays unchanged.
        mFirstToday = !today.equals(sp.getString(KEY_LAST_DAY, ""));
        if (mFirstToday) {
            days++;
            editor.putString(KEY_LAST_DAY, today);
            editor.putInt(KEY_DAYS, days);
        }
        editor.putInt(KEY_COUNT, count);
        // apply saves in the background, but reads through the same SharedPreferences see the new
        // values at once.
        editor.apply();
        DBTLogger.LogD(TAG, "launch count:" + count + ",days:" + days + ",firstInLife:" + mFirstInLife + ",firstToday:" + mFirstToday);
    }

    /**
     * True when this process made the first launch ever.
     */
    public boolean isFirstLuncherInLife() {
        return mFirstInLife;
    }

    /**
     * True when this process made the first launch of the day.
     */
    public boolean isFirstLuncherEveryDay() {
        return mFirstToday;
    }

    /**
     * Launches counted so far, this one included once counted; 0 before the first count.
     */
    public int getUserLauncherCount() {
        return sp(null).getInt(KEY_COUNT, 0);
    }

    /**
     * Distinct days with a launch, today included once counted; 0 before the first count.
     */
    public int getLauncherDays(Context context) {
        return sp(context).getInt(KEY_DAYS, 0);
    }

    /**
     * Time of the first launch in ms since the epoch, 0 before the first count.
     */
    public static long getFirstPlayTime(Context context) {
        return sp(context).getLong(KEY_FIRST_PLAY_TIME, 0L);
    }
}
