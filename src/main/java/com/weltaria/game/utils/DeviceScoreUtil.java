/*
 * Rates how capable the device is as a small whole-number level and builds a JSON summary of its
 * hardware. Both results are cached in static fields and in SharedPreferences, under keys that
 * include the app version code. The level adds four bucketed sub-scores (Android SDK level, CPU
 * core count, total RAM and the highest CPU max frequency), divides the sum by 1.2 and rounds it.
 * It then reports the level through the statistics helper and stores it. The core count comes from
 * counting the cpuN entries under /sys/devices/system/cpu. The max frequency is tried from the
 * per-core cpufreq files, then /proc/cpuinfo, then all_time_in_state.
 */
package com.weltaria.game.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.VersionUtils;
import com.tallara.common.statistic.NDStatisticHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 设备分数工具
 */
public class DeviceScoreUtil {

    public static final String TAG = "DBT-DeviceScoreUtil";

    /**
     * Units are decimal, so ONE_GB is 10^9 bytes rather than 2^30. A device reporting 8 GiB (about
     * 8.59e9 bytes) therefore counts as above 8 GB.
     */
    private static final int UNIT = 1000;
    private static final long ONE_MB = UNIT * UNIT;
    private static final long ONE_GB = ONE_MB * UNIT;

    /**
     * Returns a level from 1 to 10, because the largest raw sum is 2+1+4+5=12 and 12/1.2=10. It
     * first returns the in-memory level, then the level stored for this version code, and computes
     * anew only when both are zero.
     */
    public static int loadDeviceScore(Context context) {

        int lastScore;
        float tempGrade;
        int versionScore;
        int cpuScore;
        int totalScore;
        int cpuMaxFreqScore;

        doLog("loadDeviceScore...start>");

        if (currentRank != 0) {//当前版本已经计算了一次设备级别，不在计算了
            return currentRank;
        }
        // Putting the version code in the key makes the score be computed once per installed app
        // version, not once per install.
        String key = "Device_score_" + VersionUtils.getInstance().getVersionCode(context);
        currentRank = SharedPreferencesUtil.getInstance().getInt(context, key, 0);
        if (currentRank != 0) {//本地有过存档，则取本地的相档数据
            return currentRank;
        }

        //最终得分
        //根据SDK版本计分：系统版本最高2分
        versionScore = calculateAndroidVersionScore();
        //根据CPU核数计分：最高核为1分
        cpuScore = calculateCpuScore();
        //根据手机运行内存计分：最高4分
        totalScore = calculateTotalRamScore(context);
        //根据CPU频率计分：最高5分
        cpuMaxFreqScore = calculateCpuMaxFreqScore();

        // Example: version 2, cores 1, RAM 2 and frequency 3 give a sum of 8, and 8/1.2=6.67
        // rounds to 7.
        tempGrade = (cpuScore + totalScore + cpuMaxFreqScore + versionScore) / 1.2f;//除以1.2使分数偏低一些
        lastScore = Math.round(tempGrade);//四舍五入

        currentRank = lastScore;

        doLog("lastScore..>" + lastScore + "\ntempGrade..>" + tempGrade + "\ncpuScore..>" + cpuScore + "\ntotalRamScore..>"
                + totalScore + "\ncpuMaxFreq..>" + cpuMaxFreqScore + "\nversionScore..>" + versionScore);

        // Zero means "not computed" in both caches, so a zero level would be recomputed on every
        // call. It only occurs when every sub-score is 0, because a sum of 1 gives 0.83, which
        // rounds to 1.
        if (lastScore == 0) {
            lastScore = 1;
            currentRank = lastScore;
        }
        //上传设备分数打点
        doUploadDeviceScore(lastScore);

        //本地存储设备分数
        SharedPreferencesUtil.getInstance().setInt(context, key, lastScore);

        return lastScore;
    }

//    完整版设备信息上送，cpu核心数，RAM(系统总内存，当前使用内存，空闲内存)，CPU最大频率(KHz)，Android 版本
//    详细设备信息json数据

    private static String currentPerformance = "";

    /**
     * Returns the cached JSON for this version if there is one. Otherwise it builds a map of core
     * count, max frequency in kHz (-1 if unknown), SDK level and RAM figures in decimal GB. Used
     * and free RAM are a snapshot from the first call; once stored, later calls in the same
     * version return those same values.
     */
    public static String loadDevicePerformanceJson(Context context) {

        String key;
        double totalRamGB;
        double usedRamGB;
        double freeRamGB;
        Map<String, Object> performanceMap;

        if (!TextUtils.isEmpty(currentPerformance)) {
            return currentPerformance;
        } else {
            key = "Device_performance_" + VersionUtils.getInstance().getVersionCode(context);
            currentPerformance = SharedPreferencesUtil.getInstance().getString(context, key, "");
            if (!TextUtils.isEmpty(currentPerformance)) {
                return currentPerformance;
            }
        }

        totalRamGB = Long.valueOf(loadTotalRam(context)).doubleValue() / ONE_GB;
        usedRamGB = Long.valueOf(loadUsedRam(context)).doubleValue() / ONE_GB;
        freeRamGB = Long.valueOf(loadAvailRam(context)).doubleValue() / ONE_GB;

        // Rounds to two places with HALF_UP before converting to float. For example, 5.678e9 bytes
        // becomes 5.678 and then 5.68.
        BigDecimal bg_total = new BigDecimal(totalRamGB).setScale(2, RoundingMode.HALF_UP);
        BigDecimal bg_used = new BigDecimal(usedRamGB).setScale(2, RoundingMode.HALF_UP);
        BigDecimal bg_free = new BigDecimal(freeRamGB).setScale(2, RoundingMode.HALF_UP);

        performanceMap = new HashMap<>();
        performanceMap.put("cpu_core_num", loadCpuCoreNum());
        performanceMap.put("cpu_max_freq", loadCPUMaxFreqKHz());
        performanceMap.put("os_version", Build.VERSION.SDK_INT);
        performanceMap.put("device_ram", bg_total.floatValue());
        performanceMap.put("device_used_ram", bg_used.floatValue());
        performanceMap.put("device_free_ram", bg_free.floatValue());

        currentPerformance = new Gson().toJson(performanceMap);

        doLog("performance json..>" + currentPerformance);

        SharedPreferencesUtil.getInstance().setString(context, key, currentPerformance);

        return currentPerformance;
    }

    /**
     * Zero means the level has not been loaded yet in this process. The field is shared by
     * loadDeviceScore's cache checks and its store step.
     */
    private static int currentRank = 0;

    /**
     * Sends {"DeviceLevel":level} as JSON to the statistics helper's current-user info.
     */
    private static void doUploadDeviceScore(int level) {
        Map<String, Object> map = new HashMap<>();
        map.put("DeviceLevel", level);
        String jsonString = new Gson().toJson(map);
        NDStatisticHelper.flushCurrentUserInfo(jsonString);
    }

    /**
     * Thresholds are in kHz. For example, 2841600 kHz (2.84 GHz) scores 4, and an unknown
     * frequency of -1 scores 0.
     */
    private static int calculateCpuMaxFreqScore() {
        int score;
        int freqKHZ = loadCPUMaxFreqKHz();
        //根据CPU频率计分：最高5分
        if (freqKHZ >= 2995000) {
            score = 5;
        } else if (freqKHZ >= 2800000) {
            score = 4;
        } else if (freqKHZ >= 2450000) {
            score = 3;
        } else if (freqKHZ >= 2340000) {
            score = 2;
        } else if (freqKHZ >= 2000000) {
            score = 1;
        } else {
            score = 0;
        }
        return score;
    }

    /**
     * The comparisons are strict, so exactly 4e9 bytes scores 1, not 2.
     */
    private static int calculateTotalRamScore(Context context) {
        int score;

        long ram = loadTotalRam(context);
        //根据手机运行内存计分：最高4分
        if (ram > 8 * ONE_GB) {//8G以上为4分
            score = 4;
        } else if (ram > 6 * ONE_GB) {//6G以上为3分
            score = 3;
        } else if (ram > 4 * ONE_GB) {//4G以上为2分
            score = 2;
        } else if (ram > 2 * ONE_GB) {//2G以上为1分
            score = 1;
        } else {//2G及以下为0分
            score = 0;
        }
        return score;
    }

    private static int calculateAndroidVersionScore() {
        int score = 0;
        int androidVersion = Build.VERSION.SDK_INT;
        //根据Android版本计分：最高2分
        doLog("..当前Android 版本.>" + androidVersion);
        if (androidVersion >= 29) {//Android 10.0 版本以上加2分
            score = 2;
        } else if (androidVersion >= 24) {//Android 7.0 版本以上加1分
            score = 1;
        } else {//Android 7.0 版本以下0分
            score = 0;
        }
        return score;
    }

    /**
     * Eight or more cores give the single point; any smaller count, including the fallback of 1,
     * gives 0.
     */
    private static int calculateCpuScore() {
        int cpuCoreNum = loadCpuCoreNum();
        doLog("..获取CPU核数.>" + cpuCoreNum);
        //根据CPU核数计分：最高核为1分
        if (cpuCoreNum >= 8) {
            return 1;
        } else {
            return 0;
        }
    }

    private static void doLog(String msg) {
        DBTLogger.LogD(TAG, msg);
    }


    /**
     * Reads MemoryInfo.totalMem from ActivityManager in bytes.
     */
    public static long loadTotalRam(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        doLog("..当前设备总运行内存.>" + mi.totalMem);
        return mi.totalMem;
    }

    /**
     * Used memory is derived as totalMem minus availMem from one MemoryInfo snapshot.
     */
    public static long loadUsedRam(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        doLog("..获取当前设备已使用运行内存.>" + (mi.totalMem - mi.availMem));
        return mi.totalMem - mi.availMem;
    }

    public static long loadAvailRam(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        doLog("..获取当前设备可用运行内存.>" + mi.availMem);
        return mi.availMem;
    }

    /**
     * Pattern.matches needs the whole name to match, so only cpu0 to cpu9 are counted and entries
     * like cpufreq are skipped. A null listing or an exception leaves the default of 1.
     */
    private static int loadCpuCoreNum() {
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }
        int coreNum = 1;
        try {
            File file = new File("/sys/devices/system/cpu/");
            File[] files = file.listFiles(new CpuFilter());
            coreNum = files == null ? 1 : files.length;
        } catch (Exception e) {
            doLog("..获取CPU核数异常..>" + e.getMessage());
        }
        return coreNum;
    }

    /**
     * 依次通过三种方式读取CPU最大频率(KHz)，读取失败返回-1
     */
    private static int loadCPUMaxFreqKHz() {
        // -1 marks "no value yet". Each later method runs only while freq is still -1.
        int freq = -1;
        try {
            for (int i = 0; i < loadCpuCoreNum(); i++) {
                String filename = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
                File cpuInfoMaxFreqFile = new File(filename);
                if (cpuInfoMaxFreqFile.exists() && cpuInfoMaxFreqFile.canRead()) {
                    byte[] buffer = new byte[128];
                    FileInputStream stream = new FileInputStream(cpuInfoMaxFreqFile);
                    try {
                        // Reads up to 128 bytes and keeps the leading digits. For example,
                        // "2841600\n" parses to 2841600. The highest value across cores wins, and
                        // a file without leading digits throws NumberFormatException, which is
                        // swallowed so that core is skipped.
                        stream.read(buffer);
                        int endIndex = 0;
                        //Trim the first number out of the byte buffer.
                        while (Character.isDigit(buffer[endIndex]) && endIndex < buffer.length) {
                            endIndex++;
                        }
                        String str = new String(buffer, 0, endIndex);
                        Integer freqBound = Integer.parseInt(str);
                        if (freqBound > freq) {
                            freq = freqBound;
                        }
                    } catch (NumberFormatException e) {
                    } finally {
                        stream.close();
                    }
                }
            }
            //method 2
            if (freq == -1) {
                // Falls back to the "cpu MHz" line of /proc/cpuinfo and converts MHz to kHz. If
                // the line is missing, parseFileForValue returns -1, which becomes -1000. That is
                // not greater than -1, so freq stays -1 and method 3 runs.
                doLog("..cpu 频率获取方案1失败，采用方案2..>");
                FileInputStream stream2 = new FileInputStream("/proc/cpuinfo");
                int freqBound2;
                try {
                    freqBound2 = parseFileForValue("cpu MHz", stream2);
                } finally {
                    stream2.close();
                }
                freqBound2 = freqBound2 * 1000; //MHz -> kHz
                if (freqBound2 > freq) {
                    freq = freqBound2;
                }
            }
            //method 3
            if (freq == -1) {
                // Reads all_time_in_state, skipping empty lines and header lines that begin with
                // "freq". The first tab-separated field of each line is taken as a frequency in
                // kHz, and the largest is kept. A non-numeric field ends the loop through
                // NumberFormatException but keeps the maximum found so far.
                doLog("..cpu 频率获取方案2失败，采用方案3..>");
                FileInputStream fis = null;
                InputStreamReader isr = null;
                BufferedReader br = null;
                try {
                    fis = new FileInputStream("/sys/devices/system/cpu/cpufreq/all_time_in_state");
                    isr = new InputStreamReader(fis);
                    br = new BufferedReader(isr);
                    String line;
                    int freqBound3;
                    while ((line = br.readLine()) != null) {
                        if (!TextUtils.isEmpty(line) && !line.startsWith("freq")) {
                            String[] values = line.split("\t");
                            freqBound3 = Integer.parseInt(values[0]);
                            if (freqBound3 > freq) {
                                freq = freqBound3;
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    doLog("..方式3 获取cpu 频率最大值失败>" + e.toString());
                } finally {
                    if (fis != null) {
                        fis.close();
                    }
                    if (isr != null) {
                        isr.close();
                    }
                    if (br != null) {
                        br.close();
                    }
                }
            }
            doLog("..cpu 频率最大值..>" + freq);
        } catch (IOException e) {
            // An IOException from any step, such as a missing /proc/cpuinfo or all_time_in_state,
            // discards any value found and returns -1.
            doLog("..获取cpu 频率最大值失败>" + e.toString());
            freq = -1;
        }
        return freq;
    }

    /**
     * Scans only the first 1024 bytes for a line that starts with textToMatch, testing at index 0
     * and after each newline. On a full match it extracts the first number after the matched text;
     * for example, "cpu MHz\t\t: 1804.000" yields 1804. Returns -1 if nothing matches or the read
     * fails.
     */
    private static int parseFileForValue(String textToMatch, FileInputStream stream) {
        byte[] buffer = new byte[1024];
        try {
            int length = stream.read(buffer);
            for (int i = 0; i < length; i++) {
                if (buffer[i] == '\n' || i == 0) {
                    if (buffer[i] == '\n') i++;
                    for (int j = i; j < length; j++) {
                        int textIndex = j - i;
                        //Text doesn't match query at some point.
                        if (buffer[j] != textToMatch.charAt(textIndex)) break;
                        //Text matches query here.
                        if (textIndex == textToMatch.length() - 1) return extractValue(buffer, j);
                    }
                }
            }
        } catch (IOException | NumberFormatException e) {
        }
        //Not found or failed to read.
        return -1;
    }

    /**
     * Walks from pos toward the end of the line and parses the first run of digits. It stops at
     * the first non-digit, so "1804.000" gives 1804. The hibyte-0 String constructor maps each
     * byte to the char with the same low value, which is enough for ASCII digits. Returns -1 if no
     * digit appears before a newline or the buffer end.
     */
    private static int extractValue(byte[] buffer, int pos) {
        while (pos < buffer.length && buffer[pos] != '\n') {
            if (Character.isDigit(buffer[pos])) {
                int start = pos;
                pos++;
                while (pos < buffer.length && Character.isDigit(buffer[pos])) pos++;
                String str = new String(buffer, 0, start, pos - start);
                return Integer.parseInt(str);
            } else {
                pos++;
            }
        }
        return -1;
    }

}
