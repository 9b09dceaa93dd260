package com.alivc.rtc;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU use in percent of all cores, from /proc: this process from /proc/self/stat, the system from
 * /proc/stat. Each call measures the time since the previous call (since boot on the first call).
 * Where /proc/stat cannot be read (newer Android versions deny it to apps) both answer 0.
 */
class CpuUsageMonitor {
    private static long sLastTotal;
    private static long sLastIdle;
    private static long sLastApp;
    private static long sLastTotalForApp;

    static synchronized float getAppCpuUsage() {
        long[] sys = readSystem();
        String stat = readLine("/proc/self/stat");
        if (sys == null || stat == null) {
            return 0f;
        }
        // Fields after the ")" that closes the process name start at field 3; utime and stime
        // are fields 14 and 15.
        String[] fields = stat.substring(stat.lastIndexOf(')') + 2).split(" ");
        long app = Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
        float usage = percent(app - sLastApp, sys[0] - sLastTotalForApp);
        sLastApp = app;
        sLastTotalForApp = sys[0];
        return usage;
    }

    static synchronized float getSystemCpuUsage() {
        long[] sys = readSystem();
        if (sys == null) {
            return 0f;
        }
        long total = sys[0] - sLastTotal;
        float usage = percent(total - (sys[1] - sLastIdle), total);
        sLastTotal = sys[0];
        sLastIdle = sys[1];
        return usage;
    }

    private static float percent(long part, long total) {
        return total <= 0 ? 0f : Math.max(0f, Math.min(100f, part * 100f / total));
    }

    /** Total and idle (idle + iowait) jiffies of all cores, or null. */
    private static long[] readSystem() {
        String line = readLine("/proc/stat");
        if (line == null || !line.startsWith("cpu ")) {
            return null;
        }
        String[] fields = line.trim().split("\\s+");
        long total = 0;
        for (int i = 1; i < fields.length; i++) {
            total += Long.parseLong(fields[i]);
        }
        long idle = Long.parseLong(fields[4]) + (fields.length > 5 ? Long.parseLong(fields[5]) : 0);
        return new long[]{total, idle};
    }

    private static String readLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return reader.readLine();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
