/*
 * Parses a JSON rule set once in the constructor, then answers for a timestamp and the seconds
 * already played that day whether play is allowed. checkLimit picks the day's period with
 * getPeriodControl, tests the time window with isInPlayArea and toMinute, and only after that
 * tests the minute budget. The parsed rules do not change after construction, and each call builds
 * its own Calendar and formatter.
 */
package com.lorlatra.common.dbtcertification;

import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.weltaria.common.utils.DBTLogger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 未成年人游戏限制规则（{@link UnderageLimitControlBean}）的判断：当天可游戏的时段（PlayArea，
 * "HH:mm" 起止，含起不含止）与时长（PlayDuration，分钟）。
 * 当天规则依次取：指定日期 OtherDate（yyyy-MM-dd）、假期 Holiday（逗号分隔的月份）、
 * 周末 Weekend（周一为 1 … 周日为 7）、默认 DefaultPeriodControl。
 * 适用的规则缺少时段或时长时不可游戏。
 */
@Keep
public class UnderageLimitHelper {
    private static final String TAG = "DBT-UnderageLimitHelper";

    /**
     * Returned when play is allowed: the time is inside the window and the day's minutes are not
     * used up.
     */
    public static final int LIMIT_NONE = 0;
    /** 不在可游戏时段 */
    public static final int LIMIT_TIME_AREA = 1;
    /** 当天游戏时长已到 */
    public static final int LIMIT_TIME_DURATION = 2;

    /** 没有规则时使用：每天 20:00-21:00，60 分钟 */
    public static final String DEFAULT_RULES = "{\"DefaultPeriodControl\":{\"PlayArea\":[\"20:00\",\"21:00\"],\"PlayDuration\":60}}";

    /**
     * Never null after construction, because the constructor falls back to the built-in rules.
     */
    private final UnderageLimitControlBean mRules;

    /** rules 为空或无法解析时使用 {@link #DEFAULT_RULES} */
    public UnderageLimitHelper(String rules) {
        UnderageLimitControlBean bean = null;
        // Gson returns null for null input and throws on malformed JSON; both cases end at the
        // fallback below.
        try {
            bean = new Gson().fromJson(rules, UnderageLimitControlBean.class);
        } catch (Exception e) {
            DBTLogger.LogE(TAG, "规则解析失败：" + rules);
        }
        if (bean == null) {
            bean = new Gson().fromJson(DEFAULT_RULES, UnderageLimitControlBean.class);
        }
        mRules = bean;
    }

    /**
     * @param now           当前时间（毫秒）
     * @param playedSeconds 当天已游戏的秒数
     * @return LIMIT_NONE、LIMIT_TIME_AREA 或 LIMIT_TIME_DURATION
     */
    public int checkLimit(long now, long playedSeconds) {
        // Calendar uses the device's default time zone, so the date, month, weekday and minute all
        // follow local time.
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(now);
        UnderageLimitControlBean.PeriodControlBean period = getPeriodControl(day);
        // The window is tested first, so outside it the result is LIMIT_TIME_AREA even when the
        // time budget is also used up; a missing period counts as outside the window.
        if (period == null || !isInPlayArea(period.getPlayArea(), day)) {
            return LIMIT_TIME_AREA;
        }
        Integer duration = period.getPlayDuration();
        // Minutes become seconds: with 60 minutes the limit is 3600, so 3599 played seconds still
        // pass and 3600 returns LIMIT_TIME_DURATION.
        if (duration == null || playedSeconds >= duration * 60L) {
            return LIMIT_TIME_DURATION;
        }
        return LIMIT_NONE;
    }

    private UnderageLimitControlBean.PeriodControlBean getPeriodControl(Calendar day) {
        UnderageLimitControlBean.TimeControlBean timeControl = mRules.getTimeControl();
        if (timeControl != null) {
            UnderageLimitControlBean.TimeControlBean.OtherDateBean otherDate = timeControl.getOtherDate();
            // Locale.US keeps the digits in ASCII so the text can match the configured dates.
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
            if (otherDate != null && otherDate.getData() != null && otherDate.getData().contains(date)) {
                DBTLogger.LogD(TAG, "指定日期规则：" + date);
                return otherDate.getPeriodControl();
            }
            UnderageLimitControlBean.TimeControlBean.HolidayBean holiday = timeControl.getHoliday();
            if (holiday != null && holiday.data() != null) {
                // Calendar months start at 0, so January becomes "1"; items are trimmed but
                // compared as text, so a padded "01" never matches.
                String month = String.valueOf(day.get(Calendar.MONTH) + 1);
                for (String item : holiday.data().split(",")) {
                    if (month.equals(item.trim())) {
                        DBTLogger.LogD(TAG, "假期规则：" + month + "月");
                        return holiday.getPeriodControl();
                    }
                }
            }
            UnderageLimitControlBean.TimeControlBean.WeekendBean weekend = timeControl.getWeekend();
            // Converts Calendar's Sunday=1…Saturday=7 to Monday=1…Sunday=7: Sunday (1) gives 6 % 7
            // + 1 = 7, Monday (2) gives 7 % 7 + 1 = 1, Saturday (7) gives 12 % 7 + 1 = 6.
            int weekDay = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
            if (weekend != null && weekend.getData() != null && weekend.getData().contains(weekDay)) {
                DBTLogger.LogD(TAG, "周末规则：" + weekDay);
                return weekend.getPeriodControl();
            }
        }
        // Reached when no special rule matches or there is no TimeControl; the result may itself
        // be null, which checkLimit treats as no play.
        return mRules.getDefaultPeriodControl();
    }

    private static boolean isInPlayArea(List<String> playArea, Calendar day) {
        if (playArea == null || playArea.size() < 2) {
            return false;
        }
        // Both sides are minutes since midnight: with 20:00-21:00, start is 1200 and end is 1260,
        // so 20:59 (1259) passes and 21:00 (1260) does not. Because the test needs start below
        // end, a window cannot span midnight.
        int minute = day.get(Calendar.HOUR_OF_DAY) * 60 + day.get(Calendar.MINUTE);
        int start = toMinute(playArea.get(0));
        int end = toMinute(playArea.get(1));
        // A bound that failed to parse (-1) makes the whole window fail.
        return start >= 0 && end >= 0 && minute >= start && minute < end;
    }

    /** "HH:mm" 转为当天分钟数，格式不对时为 -1 */
    private static int toMinute(String time) {
        try {
            // For example " 8:05" becomes 485; a null string, a missing colon or non-numeric parts
            // throw and are mapped to -1.
            String[] parts = time.trim().split(":");
            return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        } catch (Exception e) {
            return -1;
        }
    }
}
