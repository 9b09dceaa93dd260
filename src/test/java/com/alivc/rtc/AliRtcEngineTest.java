/*
 * Runs a whole call through the engine's public API: join, subscribe to a remote user, start
 * background audio, wait for periodic stats, and leave. Callbacks from the event listener and the
 * notify listener go into one synchronized list. The final list fixes their content and their
 * order across both listeners. A latch waits for stats, which arrive periodically rather than in
 * answer to a call. After destroy, getInstance must build a new engine.
 */
package com.alivc.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.alivc.rtc.AliRtcEngine.AliRtcAudioAccompanyErrorCode;
import com.alivc.rtc.AliRtcEngine.AliRtcAudioAccompanyStateCode;
import com.alivc.rtc.AliRtcEngine.AliRtcStats;
import com.alivc.rtc.AliRtcEngine.AliRtcSubscribeState;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoTrack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The engine over the native stand-in, used the way an app uses it. */
@RunWith(RobolectricTestRunner.class)
public class AliRtcEngineTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Synchronized, since callbacks may be appended from threads other than the test thread.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Released by the first stats callback; later ones leave it at zero.
     */
    private final CountDownLatch stats = new CountDownLatch(1);

    @Test
    public void callRaisesEventsToBothListeners() throws Exception {
        AliRtcEngine engine = AliRtcEngine.getInstance(RuntimeEnvironment.getApplication(), "{}");
        engine.setRtcEngineEventListener(new AliRtcEngineEventListener() {
            @Override
            public void onJoinChannelResult(int result, String channel, String userId, int elapsed) {
                // Both join overloads fire, the one with the user id first, as the expected list
                // shows.
                events.add("join " + result + " " + channel + " " + userId);
            }

            @Override
            public void onJoinChannelResult(int result, String channel, int elapsed) {
                events.add("join " + result + " " + channel);
            }

            @Override
            public void onAudioSubscribeStateChanged(String uid, AliRtcSubscribeState oldState, AliRtcSubscribeState newState, int elapsed, String channel) {
                events.add("audio " + uid + " " + newState + " " + channel);
            }

            @Override
            public void onVideoSubscribeStateChanged(String uid, AliRtcSubscribeState oldState, AliRtcSubscribeState newState, int elapsed, String channel) {
                events.add("video " + uid + " " + newState + " " + channel);
            }

            @Override
            public void onLeaveChannelResult(int result, AliRtcStats stats) {
                events.add("leave " + result);
            }
        });
        engine.setRtcEngineNotify(new AliRtcEngineNotify() {
            @Override
            public void onAliRtcStats(AliRtcStats rtcStats) {
                stats.countDown();
            }

            @Override
            public void onAudioAccompanyStateChanged(AliRtcAudioAccompanyStateCode state, AliRtcAudioAccompanyErrorCode error) {
                events.add("bgm " + state + " " + error);
            }
        });

        AliRtcAuthInfo auth = new AliRtcAuthInfo();
        auth.setChannelId("room1");
        auth.setUserId("alice");
        // A return of 0 means the join succeeded, and the engine reports being in a call at once.
        assertEquals(0, engine.joinChannel(auth, "alice"));
        assertTrue(engine.isInCall());
        // Subscribing to "bob" yields audio and video subscribe events tagged with channel room1.
        engine.subscribeRemoteMediaStream("bob", AliRtcVideoTrack.AliRtcVideoTrackCamera, true, true);
        // An empty temp file is enough for the accompany to report started with no error.
        File bgm = tmp.newFile("bgm.mp3");
        engine.startAudioAccompany(bgm.getPath(), new AliRtcEngine.AliRtcAudioAccompanyConfig());

        // Stats must arrive within 5 s while still in the call, before leaveChannel.
        assertTrue("stats while in call", stats.await(5, TimeUnit.SECONDS));
        engine.leaveChannel();
        assertFalse(engine.isInCall());

        assertEquals(Arrays.asList(
                "join 0 room1 alice",
                "join 0 room1",
                "audio bob AliRtcStatsSubscribed room1",
                "video bob AliRtcStatsSubscribed room1",
                "bgm AliRtcAudioAccompanyStarted AliRtcAudioAccompanyNoError",
                "leave 0"), events);
        // Every buffer the engine sent, the periodic ones included, parsed without error.
        assertTrue(ShadowLog.getLogsForTag("AliRtcEngineImpl").stream().noneMatch(l -> l.msg.startsWith("feedback")));

        // After destroy, getInstance returns a fresh engine instead of the destroyed one.
        engine.destroy();
        AliRtcEngine next = AliRtcEngine.getInstance(RuntimeEnvironment.getApplication(), "{}");
        assertNotSame(engine, next);
        next.destroy();
    }
}
