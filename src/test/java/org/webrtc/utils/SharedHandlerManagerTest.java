/*
 * Tests SharedHandlerManager, which gives every registered module name the same Handler on one
 * shared thread and schedules one-shot and fixed-rate tasks by module name. Registrations are
 * counted per name, and a name stays usable until it has been unregistered as many times as it was
 * registered. Once no name remains the thread ends, and a later register starts a new one. Time is
 * advanced through the Robolectric shadow of the handler's looper, so tasks run only when the test
 * idles it.
 */
package org.webrtc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SharedHandlerManagerTest {

    @Test
    public void repeatingTaskRunsEachPeriodUntilCancelledAndOneShotRunsOnce() {
        // register returns the shared Handler, whose looper the test then drives.
        Handler handler = SharedHandlerManager.register("camera");
        assertNotNull(handler);
        Looper looper = handler.getLooper();
        AtomicInteger repeats = new AtomicInteger();
        Runnable repeating = repeats::incrementAndGet;
        AtomicInteger shots = new AtomicInteger();

        // Delay 0 and period 100: the first run happens on idle(), then one more for each 100 ms
        // advanced, giving 1, 2, 3.
        assertTrue(SharedHandlerManager.scheduleAtFixedRate("camera", repeating, 0, 100));
        shadowOf(looper).idle();
        assertEquals(1, repeats.get());
        shadowOf(looper).idleFor(Duration.ofMillis(100));
        assertEquals(2, repeats.get());
        shadowOf(looper).idleFor(Duration.ofMillis(100));
        assertEquals(3, repeats.get());

        SharedHandlerManager.cancel("camera", repeating);
        // After the cancel the repeating count stays at 3; the one-shot with a 50 ms delay has not
        // run at 49 ms and runs exactly once by 549 ms.
        assertTrue(SharedHandlerManager.schedule("camera", shots::incrementAndGet, 50));
        shadowOf(looper).idleFor(Duration.ofMillis(49));
        assertEquals(0, shots.get());
        shadowOf(looper).idleFor(Duration.ofMillis(500));
        assertEquals(1, shots.get());
        assertEquals(3, repeats.get());

        // A repeating task cancelled while it runs is not posted again.
        Runnable selfCancelling = new Runnable() {
            @Override
            public void run() {
                repeats.incrementAndGet();
                SharedHandlerManager.cancel("camera", this);
            }
        };
        // Delay 0 and period 100, but the task cancels itself on its first run, so 300 ms gives
        // one run and the count goes from 3 to 4.
        assertTrue(SharedHandlerManager.scheduleAtFixedRate("camera", selfCancelling, 0, 100));
        shadowOf(looper).idleFor(Duration.ofMillis(300));
        assertEquals(4, repeats.get());

        SharedHandlerManager.unregister("camera");
    }

    @Test
    public void lastUnregisterEndsModuleAndThread() throws InterruptedException {
        Handler handler = SharedHandlerManager.register("audio");
        // Registering the same name again, or another name, returns the same handler; "audio" is
        // now counted twice.
        assertSame(handler, SharedHandlerManager.register("audio"));
        assertSame(handler, SharedHandlerManager.register("video"));
        Thread thread = handler.getLooper().getThread();
        AtomicInteger runs = new AtomicInteger();
        // Delay 10 and period 10: the first run falls due after 10 ms.
        assertTrue(SharedHandlerManager.scheduleAtFixedRate("audio", runs::incrementAndGet, 10, 10));

        // One of two references goes: the module and its task stay.
        SharedHandlerManager.unregister("audio");
        // With one of the two "audio" registrations still held, the task still runs at 10 ms.
        shadowOf(handler.getLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(1, runs.get());
        SharedHandlerManager.unregister("audio");
        // The second unregister removes "audio", so scheduling under it fails while "video" still
        // works.
        assertFalse(SharedHandlerManager.schedule("audio", runs::incrementAndGet, 0));
        assertTrue(SharedHandlerManager.schedule("video", runs::incrementAndGet, 0));

        SharedHandlerManager.unregister("video");
        assertFalse(SharedHandlerManager.schedule("video", runs::incrementAndGet, 0));
        // With "video" gone no module remains, and the shared thread ends within the 5 s wait.
        thread.join(5000);
        assertFalse(thread.isAlive());

        // A later registration starts a new thread.
        Handler next = SharedHandlerManager.register("audio");
        assertTrue(next.getLooper().getThread().isAlive());
        SharedHandlerManager.unregister("audio");
    }

    @Test
    public void badArgumentsAreRefused() {
        Runnable task = () -> { };
        // Null and empty names are refused with null, and names that were never registered cannot
        // schedule.
        assertNull(SharedHandlerManager.register(null));
        assertNull(SharedHandlerManager.register(""));
        assertFalse(SharedHandlerManager.scheduleAtFixedRate("nobody", task, 0, 100));
        assertFalse(SharedHandlerManager.schedule("nobody", task, 0));

        SharedHandlerManager.register("net");
        // A period of 0, a null task, and a null or empty name are refused even while "net" is
        // registered.
        assertFalse(SharedHandlerManager.scheduleAtFixedRate("net", task, 0, 0));
        assertFalse(SharedHandlerManager.scheduleAtFixedRate("net", null, 0, 100));
        assertFalse(SharedHandlerManager.scheduleAtFixedRate(null, task, 0, 100));
        assertFalse(SharedHandlerManager.schedule("", task, 0));
        assertFalse(SharedHandlerManager.schedule("net", null, 0));
        // Unknown names leave the registered module alone.
        SharedHandlerManager.unregister("nobody");
        SharedHandlerManager.unregister(null);
        assertTrue(SharedHandlerManager.schedule("net", task, 0));
        SharedHandlerManager.unregister("net");
    }
}
