/*
 * Drives one player through its whole life in a channel joined as u1: playing u2, pause and
 * resume, statistics and quality, a remote drop raised through the proxy's engine notify listener,
 * a restart, a stop by the app, a switch to u3 and destroy. Callbacks are recorded as strings, the
 * play view's child count tracks the render surface, and the main looper is drained after each
 * step so posted callbacks have run.
 */
package com.alivc.live.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import com.alivc.live.annotations.AlivcLiveMode;
import com.alivc.live.annotations.AlivcLiveNetworkQuality;
import com.alivc.live.player.annotations.AlivcLivePlayError;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.rtc.RtcEngineProxy;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngineNotify;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A player plays a second user of the channel on the engine over the all_in_one stand-in. The
 * pusher's init cannot pass the licence check, so the test joins the channel through RtcEngineProxy
 * itself.
 */
@RunWith(RobolectricTestRunner.class)
public class AlivcLivePlayerTest {
    /**
     * Builds the URL shared by all three test classes. Only the path and user id vary, while
     * channel c1, sdkAppId, timestamp and token stay fixed, so the rules test can alter one part
     * by a string replace.
     */
    static String url(String path, String userId) {
        return "artc://live.example.com/" + path + "/c1?sdkAppId=app&userId=" + userId + "&timestamp=4102444800&token=tk";
    }

    /**
     * Callbacks may arrive off the test thread, hence the copy-on-write list and volatile fields;
     * the latch lets the test block until the first statistics arrive.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final CountDownLatch stats = new CountDownLatch(1);
    private volatile AlivcLivePlayerStatsInfo lastStats;
    private volatile AlivcLiveNetworkQuality quality;

    /**
     * Start, stop and error are appended in arrival order, so assertions compare the whole
     * sequence at once.
     */
    private final AlivcLivePlayInfoListener listener = new AlivcLivePlayInfoListener() {
        @Override
        public void onPlayStarted() { events.add("started"); }

        @Override
        public void onPlayStopped() { events.add("stopped"); }

        @Override
        public void onError(AlivcLivePlayError error, String msg) { events.add(error + ": " + msg); }

        @Override
        public void onNetworkQualityChanged(AlivcLiveNetworkQuality changed) { quality = changed; }

        @Override
        public void onPlayerStatistics(AlivcLivePlayerStatsInfo info) {
            lastStats = info;
            stats.countDown();
        }
    };

    @Test
    public void playsOneRemoteUser() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RtcEngineProxy proxy = RtcEngineProxy.getInstance();
        // The engine must be set up and u1 in the channel before a player can start; isPushing
        // confirms the join.
        proxy.setupEngine(context, new AlivcLivePushConfig());
        proxy.publishToRTCRoom(url("push", "u1"));
        assertTrue(proxy.isPushing());

        AlivcLivePlayer player = AlivcLivePlayer.createLivePlayer(context, AlivcLiveMode.AlivcLiveInteractiveMode);
        FrameLayout view = new FrameLayout(context);
        assertEquals(0, player.setupWithConfig(new AlivcLivePlayConfig()));
        assertEquals(0, player.setPlayView(view));
        player.setPlayInfoListener(listener);
        assertEquals(0, player.startPlay(url("play", "u2")));
        idle();
        assertEquals(List.of("started"), events);
        // A started play adds exactly one child, its render surface, to the play view.
        assertEquals(1, view.getChildCount());

        // Pausing and resuming neither restarts the play nor adds a surface.
        player.pauseAudioPlaying();
        player.resumeAudioPlaying();
        player.pauseVideoPlaying();
        player.resumeVideoPlaying();
        assertEquals(0, player.setPlayoutVolume(50));
        idle();
        assertEquals(List.of("started"), events);
        assertEquals(1, view.getChildCount());

        // Remote stats arrive each second; statistics come once both kinds are there.
        assertTrue(stats.await(5, TimeUnit.SECONDS));
        // The statistics name the played user and the channel taken from the URL path.
        assertEquals("u2", lastStats.userId);
        assertEquals("c1", lastStats.channelId);
        idle();
        // Quality is delivered through the main looper, hence the idle before reading it.
        assertEquals(AlivcLiveNetworkQuality.EXCELLENT, quality);

        // The remote user drops (the engine's notify): playing stops and the error names the user.
        proxyListener(AliRtcEngineNotify.class).onRemoteUserOffLineNotify("u2",
                AliRtcEngine.AliRtcUserOfflineReason.AliRtcUserOfflineDropped);
        // The offline notify alone ends the play: stop is reported before the error, and the
        // surface is removed from the view.
        idle();
        assertEquals(List.of("started", "stopped",
                AlivcLivePlayError.AlivcLivePlayErrorStreamStopped + ": User u2 has offline for no data"), events);
        assertEquals(0, view.getChildCount());

        // Played again, then stopped by the app.
        events.clear();
        // The same player starts again after the remote drop without a new setupWithConfig.
        assertEquals(0, player.startPlay(url("play", "u2")));
        idle();
        assertEquals(1, view.getChildCount());
        assertEquals(0, player.stopPlay());
        idle();
        assertEquals(List.of("started", "stopped"), events);
        assertEquals(0, view.getChildCount());

        // Starting another user stops the play before it; destroy stops the one still running.
        events.clear();
        assertEquals(0, player.startPlay(url("play", "u2")));
        idle();
        assertEquals(0, player.startPlay(url("play", "u3")));
        idle();
        assertEquals(List.of("started", "stopped", "started"), events);
        assertEquals(1, view.getChildCount());
        // destroy removes the surface of the play still running; release then tears down the
        // engine singleton for later tests.
        player.destroy();
        idle();
        assertEquals(0, view.getChildCount());
        proxy.release();
    }

    /**
     * Runs everything queued on Robolectric's main looper, where MainThread.post sends its work;
     * without it, the posted callbacks would not have run by the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The listener of this type that RtcEngineProxy registered with the engine. */
    static <T> T proxyListener(Class<T> type) throws Exception {
        // Takes the first declared field whose type is exactly the given class, not a subtype,
        // reads it from the singleton, and throws NoSuchFieldException when none matches; tests
        // use it to fire engine callbacks directly.
        for (Field field : RtcEngineProxy.class.getDeclaredFields()) {
            if (field.getType() == type) {
                field.setAccessible(true);
                return type.cast(field.get(RtcEngineProxy.getInstance()));
            }
        }
        throw new NoSuchFieldException(type.getName());
    }
}
