/*
 * Samples device memory figures on a shared background handler and caches them for polling
 * callers. start clears the cached values and registers a periodic job with SharedHandlerManager.
 * Each run of sample reads total RAM from /proc/meminfo, available RAM from ActivityManager and
 * this process's PSS, all in kilobytes, while holding the object lock. The synchronized getters
 * read that cached state, and stop drops the registration.
 */
package org.webrtc.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class MemoryMonitor {
    private static final String TAG = "b";
    /**
     * Held weakly so the monitor does not keep the Context alive; sample dereferences it on every
     * run.
     */
    private WeakReference<Context> contextRef;
    private long totalMemory;
    private long availableMemory;
    private long processPss;

    public MemoryMonitor(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * Scans every line of /proc/meminfo and keeps the value of the last line containing MemTotal.
     * For example, "MemTotal:  3809000 kB" gives "3809000 kB" after the colon, then 3809000 from
     * the first space-separated token. Returns 0 when the file cannot be read.
     */
    private long readTotalMemory() {
        String memInfo = "/proc/meminfo";
        String memKey = "MemTotal";
        long memTotal = 0;
        String memInfoRead = "";
        try {
            FileReader fileReader = new FileReader(memInfo);
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains(memKey)) {
                    memInfoRead = line.split(":")[1].trim();
                }
            }
            bufferedReader.close();
            memTotal = Long.parseLong(memInfoRead.split(" ")[0].trim());
        } catch (IOException e) {
            Log.e(TAG, "IOException: " + e.getMessage());
        }
        return memTotal;
    }

    private long readAvailableMemory(Context context) {
        // 使用ActivityManager来获取内存信息
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        // availMem is in bytes, and dividing by 1024 gives kilobytes to match the MemTotal figure;
        // for example, 2147483648 bytes becomes 2097152.
        return memoryInfo.availMem / 1024 ;
    }

    private int readProcessPss(Context context){
        android.app.ActivityManager activityManager =
                (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();

        int pid = 0;
        for (int i = 0; i < list.size(); i++) {
            ActivityManager.RunningAppProcessInfo info = list.get(i);


            // This process is picked by its pid, so a secondary process reports its own PSS.
            // pid stays 0 when it is not listed.
            if (info.pid == android.os.Process.myPid()) {
                pid = info.pid;
            }
        }

        // The query uses a one-element pid array, so index 0 is the only entry; getTotalPss
        // reports kilobytes.
        android.os.Debug.MemoryInfo[] memoryInfoArray =
                activityManager.getProcessMemoryInfo(new int[] {
                        pid
                });
        memoryInfoArray[0].getTotalSharedDirty();
        return memoryInfoArray[0].getTotalPss();

    }


    private void scheduleSampling(int interval) {
        // A non-positive interval falls back to sampling every 2000 ms. The event log records the
        // interval as it was passed in, not the one chosen.
        int samplingInterval = interval>0?interval:2000;
        com.alivc.rtc.logging.RtcEventLog.log("initDeviceMonitor", "mem_interval="+interval);
        // Registration must come first, because scheduleAtFixedRate refuses modules that are not
        // registered. The initial delay of 0 takes the first sample right away.
        SharedHandlerManager.register("MemoryMonitor");
        SharedHandlerManager.scheduleAtFixedRate("MemoryMonitor",new Runnable() {
            @Override
            public void run() {
                sample();
            }
        }, 0, samplingInterval);
    }

    /**
     * Synchronized with the getters so a reader never sees a half-updated set of the three values.
     */
    private synchronized void sample() {
        totalMemory = readTotalMemory();
        availableMemory = readAvailableMemory(contextRef.get());
        processPss =readProcessPss(contextRef.get());
    }

    /**
     * Each start adds one registration under this module name, so the periodic tasks are only
     * cancelled once stop has been called as many times as start.
     */
    public void stop() {
        SharedHandlerManager.unregister("MemoryMonitor");
    }

    public void start(int interval) {
        Log.d(TAG, "start");
        // Cleared so the getters report 0 until the first sample completes.
        totalMemory = 0;
        availableMemory = 0;
        processPss = 0;
        scheduleSampling(interval);
    }

    public synchronized long getProcessPss(){
        return processPss;
    }
    public synchronized long getTotalMemory() {
        return totalMemory;
    }

    public synchronized long getUsedMemory() {
        // Both operands are kilobytes; for example, 3809000 - 2097152 = 1711848. It stays 0 before
        // the first sample.
        return totalMemory - availableMemory;
    }
}
