/*
 * Checks that MemoryMonitor samples the total from /proc/meminfo and derives used memory from the
 * ActivityManager's available memory. Sampling runs on the shared thread named SharedMonitorWorker
 * at the period given to start. Robolectric's shadow ActivityManager supplies the available
 * memory, and the worker's looper is advanced by hand, so samples run only when the test idles it.
 */
package org.webrtc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MemoryMonitorTest {

    /**
     * Replaces what the shadow ActivityManager reports as available memory; the monitor picks it
     * up at its next sample.
     */
    private static void setAvailable(Context context, long bytes) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = bytes;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    /**
     * Finds the looper of the thread named SharedMonitorWorker; the test calls this only after
     * start.
     */
    private static Looper workerLooper() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("SharedMonitorWorker")) {
                return looper;
            }
        }
        throw new AssertionError("no shared worker thread");
    }

    @Test
    public void samplesTotalAndUsedMemoryUntilStopped() throws Exception {
        long total = 0;
        // MemTotal in /proc/meminfo is given in kB; stripping the non-digits leaves the number,
        // which the monitor must report unchanged.
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            if (line.startsWith("MemTotal:")) {
                total = Long.parseLong(line.replaceAll("[^0-9]", ""));
            }
        }
        Context context = RuntimeEnvironment.getApplication();
        setAvailable(context, 512L * 1024 * 1024);
        MemoryMonitor monitor = new MemoryMonitor(context);

        monitor.start(1000);
        Looper looper = workerLooper();
        shadowOf(looper).idle();
        assertTrue(total > 0);
        assertEquals(total, monitor.getTotalMemory());
        // Used equals total minus available, in kB: 512 MiB available is 512*1024 = 524288 kB.
        assertEquals(total - 512 * 1024, monitor.getUsedMemory());

        // The next sample, one period later, sees the new value.
        setAvailable(context, 256L * 1024 * 1024);
        // Advancing by exactly the 1000 ms period runs one more sample.
        shadowOf(looper).idleFor(Duration.ofMillis(1000));
        assertEquals(total - 256 * 1024, monitor.getUsedMemory());

        // Its only module gone, the shared thread ends and nothing samples any more.
        monitor.stop();
        // Waits up to 5 s for the thread to end after stop.
        looper.getThread().join(5000);
        assertFalse(looper.getThread().isAlive());
    }
}
