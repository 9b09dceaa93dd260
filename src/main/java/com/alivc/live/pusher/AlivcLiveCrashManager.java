/*
 * Puts a reporting handler in front of the JVM-wide default uncaught exception handler. register
 * captures the current default and installs a handler that builds a params map (mode, thread name,
 * exception text, full stack trace). It passes that map to the listener as a CRASH event, then
 * forwards the exception to the captured handler. A second register before release is ignored, and
 * release restores the captured handler. Both methods lock the instance, but the default handler
 * is global, so other code setting it is not coordinated with this.
 */
package com.alivc.live.pusher;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

/**
 * Reports an uncaught exception to its listener, then hands it on to the handler that was set
 * before register(); release() puts that handler back.
 */
public class AlivcLiveCrashManager {
    public interface CrashListener {
        void onCrash(AlivcLivePushConstants.EventType type, String methodName, HashMap<String, String> params);
    }

    private Thread.UncaughtExceptionHandler mPrevious = null;
    private boolean mRegistered = false;

    public synchronized void register(final String mode, final CrashListener listener) {
        if (mRegistered) {
            return;
        }
        // Kept in a final local so the installed handler still forwards to it after release clears
        // mPrevious.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        mPrevious = previous;
        mRegistered = true;
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                if (listener != null) {
                    StringWriter stack = new StringWriter();
                    e.printStackTrace(new PrintWriter(stack));
                    HashMap<String, String> params = new HashMap<>();
                    params.put("mode", mode);
                    params.put("thread", t.getName());
                    params.put("exception", String.valueOf(e));
                    params.put("stack", stack.toString());
                    listener.onCrash(AlivcLivePushConstants.EventType.CRASH, "crash", params);
                }
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    public synchronized void release() {
        if (mRegistered) {
            Thread.setDefaultUncaughtExceptionHandler(mPrevious);
            mPrevious = null;
            mRegistered = false;
        }
    }
}
