/*
 * Feeds hand-built event buffers straight into the native-callback dispatcher and records which
 * listener overloads fire, with what arguments and in what order. The engine's feedback hook is
 * overridden to collect parse-error reports, so each test checks both the listener calls and the
 * failures reported. Event ids go in as hex to either the general entry point or the track-state
 * one. Stats entry points are fed sequential values so that any swapped field shows.
 */
package com.alivc.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.alivc.rtc.AliRtcEngine.AliRtcAudioTrack;
import com.alivc.rtc.AliRtcEngine.AliRtcConnectionStatus;
import com.alivc.rtc.AliRtcEngine.AliRtcConnectionStatusChangeReason;
import com.alivc.rtc.AliRtcEngine.AliRtcLocalAudioStats;
import com.alivc.rtc.AliRtcEngine.AliRtcLocalVideoStats;
import com.alivc.rtc.AliRtcEngine.AliRtcNetworkQuality;
import com.alivc.rtc.AliRtcEngine.AliRtcPublishState;
import com.alivc.rtc.AliRtcEngine.AliRtcPublishStateChangedReason;
import com.alivc.rtc.AliRtcEngine.AliRtcRemoteAudioStats;
import com.alivc.rtc.AliRtcEngine.AliRtcRemoteVideoStats;
import com.alivc.rtc.AliRtcEngine.AliRtcStats;
import com.alivc.rtc.AliRtcEngine.AliRtcSubscribeState;
import com.alivc.rtc.AliRtcEngine.AliRtcUserOfflineReason;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoTrack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/** The dispatcher's rules, driven with event buffers in the native layout. */
@RunWith(RobolectricTestRunner.class)
public class NativeCallbackDispatchTest {
    /**
     * Each listener call as one space-joined string, emptied by drain after each check.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Parse-error reports as "uid channel message", never drained, so indices accumulate through a
     * test.
     */
    private final List<String> feedback = new ArrayList<>();
    private final List<Object> stats = new ArrayList<>();
    private AliRtcEngineImpl engine;
    private AliRtcEngineNativeCallback cb;

    /**
     * String.valueOf prints nulls as "null" and empty strings as nothing, which the feedback
     * checks rely on: "" and "" give two leading spaces.
     */
    private static String str(Object... parts) {
        return Arrays.stream(parts).map(String::valueOf).collect(Collectors.joining(" "));
    }

    private static int[] range(int from, int to) {
        // Inclusive at both ends: range(1, 6) gives 1 through 6.
        return IntStream.rangeClosed(from, to).toArray();
    }

    private void rec(Object... parts) {
        calls.add(str(parts));
    }

    /**
     * Overloads record under a shared name, so the argument count shows which overload fired.
     */
    private final AliRtcEngineEventListener events = new AliRtcEngineEventListener() {
        @Override
        public void onJoinChannelResult(int result, String channel, String userId, int elapsed) {
            rec("join4", result, channel, userId, elapsed);
        }

        @Override
        public void onJoinChannelResult(int result, String channel, int elapsed) {
            rec("join3", result, channel, elapsed);
        }

        @Override
        public void onLeaveChannelResult(int result, AliRtcStats s) {
            rec("leave", result, s.sentBytes, s.callDuration);
        }

        @Override
        public void onAudioPublishStateChanged(AliRtcPublishState o, AliRtcPublishState n, int e, String c) {
            rec("audioPub", o, n, e, c);
        }

        @Override
        public void onAudioPublishStateChanged(AliRtcPublishState o, AliRtcPublishState n, int e, String c,
                AliRtcPublishStateChangedReason r) {
            rec("audioPub", o, n, e, c, r);
        }

        @Override
        public void onAudioPublishStateChanged(AliRtcAudioTrack t, AliRtcPublishState o, AliRtcPublishState n, int e,
                String c) {
            rec("audioPub", t, o, n, e, c);
        }

        @Override
        public void onAudioPublishStateChanged(AliRtcAudioTrack t, AliRtcPublishState o, AliRtcPublishState n, int e,
                String c, AliRtcPublishStateChangedReason r) {
            rec("audioPub", t, o, n, e, c, r);
        }

        @Override
        public void onAudioSubscribeStateChanged(String u, AliRtcSubscribeState o, AliRtcSubscribeState n, int e,
                String c) {
            rec("audioSub", u, o, n, e, c);
        }

        @Override
        public void onAudioSubscribeStateChanged(String u, AliRtcAudioTrack t, AliRtcSubscribeState o,
                AliRtcSubscribeState n, int e, String c) {
            rec("audioSub", u, t, o, n, e, c);
        }

        @Override
        public void onNetworkQualityChanged(String u, AliRtcNetworkQuality up, AliRtcNetworkQuality down) {
            rec("quality", u, up, down);
        }

        @Override
        public void onConnectionStatusChange(AliRtcConnectionStatus s, AliRtcConnectionStatusChangeReason r) {
            rec("conn", s, r);
        }
    };

    private final AliRtcEngineNotify notify = new AliRtcEngineNotify() {
        @Override
        public void onRemoteUserOffLineNotify(String uid, AliRtcUserOfflineReason reason) {
            rec("offline", uid, reason);
        }

        @Override
        public void onRemoteTrackAvailableNotify(String uid, AliRtcAudioTrack a, AliRtcVideoTrack v) {
            rec("tracks", uid, a, v);
        }

        @Override
        public void onFirstAudioPacketSent(String uid, int timeCost) {
            rec("audioSent", uid, timeCost);
        }

        @Override
        public void onFirstAudioPacketSent(String uid, AliRtcAudioTrack t, int timeCost) {
            rec("audioSent", uid, t, timeCost);
        }

        @Override
        public void onFirstVideoPacketSent(String uid, AliRtcVideoTrack t, int timeCost) {
            rec("videoSent", uid, t, timeCost);
        }

        @Override
        public void onFirstRemoteAudioDecoded(String uid, int elapsed) {
            rec("decoded", uid, elapsed);
        }

        @Override
        public void onFirstRemoteAudioDecoded(String uid, AliRtcAudioTrack t, int elapsed) {
            rec("decoded", uid, t, elapsed);
        }

        @Override
        public void onAliRtcStats(AliRtcStats s) {
            stats.add(s);
        }

        @Override
        public void onRtcLocalAudioStats(AliRtcLocalAudioStats s) {
            stats.add(s);
        }

        @Override
        public void onRtcLocalVideoStats(AliRtcLocalVideoStats s) {
            stats.add(s);
        }

        @Override
        public void onRtcRemoteAudioStats(AliRtcRemoteAudioStats s) {
            stats.add(s);
        }

        @Override
        public void onRtcRemoteVideoStats(AliRtcRemoteVideoStats s) {
            stats.add(s);
        }
    };

    @Before
    public void setUp() {
        com.alivc.rtc.i.RtcInitializer.init(RuntimeEnvironment.getApplication(), "");
        // The subclass replaces the package-private feedback hook so parse errors are collected
        // here instead of going on.
        engine = new AliRtcEngineImpl(RuntimeEnvironment.getApplication(), "") {
            @Override
            void internalReportFeedback(String uid, String channel, String message) {
                feedback.add(str(uid, channel, message));
            }
        };
        // The dispatcher takes the engine for feedback and both listeners; tests unset them to
        // check dropping.
        cb = new AliRtcEngineNativeCallback(engine);
        cb.setEventListener(events);
        cb.setNotifyListener(notify);
    }

    @After
    public void tearDown() {
        engine.destroy();
    }

    private List<String> drain() {
        // Copies before clearing so the returned list stays intact.
        List<String> out = new ArrayList<>(calls);
        calls.clear();
        return out;
    }

    @Test
    public void shortOrNullBufferReportsParseErrorAndStillDispatchesWhatWasRead() {
        // Result, channel, user, elapsed: 4 + (4+2) + (4+1) + 4 = 19 bytes.
        EventBuffer join = new EventBuffer().i(0).s("ch").s("u").i(5);
        // A full buffer fires both join overloads, four-argument first, with no report.
        cb.OnEventNotifyJNI2(0x3, join.build());
        assertEquals(Arrays.asList("join4 0 ch u 5", "join3 0 ch 5"), drain());
        assertEquals(0, feedback.size());

        // Cut inside the user id: the channel read before it stays, the rest keep defaults.
        cb.OnEventNotifyJNI2(0x3, join.cut(5));
        // cut(5) leaves 14 bytes: result and channel (10) plus the user's length prefix (4), so
        // user and elapsed keep defaults; the report carries a null uid and the channel read.
        assertEquals(Arrays.asList("join4 0 ch null 0", "join3 0 ch 0"), drain());
        assertEquals("null ch onJoinChannelResult Parcelable Exception", feedback.get(0));

        // Leave: stats is never null, and keeps the stats fields read before the cut.
        cb.OnEventNotifyJNI2(0x4, null);
        // Nine longs follow the result, the last cut by two bytes; the fourth (4) lands in
        // sentBytes and the eighth (30) in callDuration.
        cb.OnEventNotifyJNI2(0x4, new EventBuffer().i(-2).l(1, 2, 3, 4, 5, 6, 7, 30, 9).cut(2));
        assertEquals(Arrays.asList("leave 0 0 0", "leave -2 4 30"), drain());
        // Report 1 came from the null buffer and report 2 from the cut one; both have empty uid
        // and channel.
        assertEquals("  onLeaveChannelResult Parcelable Exception", feedback.get(2));

        // An enum number outside the enum is a parse error too; the user id read before it stays.
        cb.OnEventNotifyJNI2(0x13, new EventBuffer().s("u").i(7).build());
        cb.OnEventNotifyJNI2(0x13, new EventBuffer().s("u").i(1).build());
        assertEquals(Arrays.asList("offline u null", "offline u AliRtcUserOfflineDropped"), drain());
        assertEquals(Arrays.asList("u  onRemoteUserOffLineNotify Parcelable Exception"), feedback.subList(3, 4));
        // Four reports: one join, two leave, one offline.
        assertEquals(4, feedback.size());
    }

    @Test
    public void eventWhoseListenerIsUnsetIsDroppedUnparsed() {
        // Without the event listener, join and track-state events are dropped before parsing, so
        // even null buffers report nothing.
        cb.setEventListener(null);
        cb.OnEventNotifyJNI2(0x3, null);
        cb.onTrackStateChangedJNI(0x32, null);
        assertEquals(0, calls.size() + feedback.size());

        // The notify listener's events still go through.
        cb.OnEventNotifyJNI2(0x13, new EventBuffer().s("u").i(0).build());
        assertEquals(Arrays.asList("offline u AliRtcUserOfflineQuit"), drain());

        // Publish and subscribe states need only the event listener.
        cb.setEventListener(events);
        cb.setNotifyListener(null);
        // User, then track 1, old 0, new 2, elapsed 9, and channel.
        cb.onTrackStateChangedJNI(0x32, new EventBuffer().s("u").i(1, 0, 2, 9).s("ch").build());
        // The legacy id 0x32 fires only the overload without a track, hence one call.
        assertEquals(1, drain().size());

        // A dispatcher never given listeners drops even a notify event with a null buffer, with no
        // report.
        AliRtcEngineNativeCallback bare = new AliRtcEngineNativeCallback(engine);
        bare.OnEventNotifyJNI2(0x13, null);
        assertEquals(0, calls.size() + feedback.size());
    }

    @Test
    public void legacyAndTrackLevelIdsPickTheirOverloads() {
        // User, audio track, video track, time cost. The legacy id 0x1e fires audio without a
        // track plus camera video, while 0x4b fires both track overloads.
        byte[] sent = new EventBuffer().s("u").i(1, 1, 7).build();
        cb.OnEventNotifyJNI2(0x1e, sent);
        cb.OnEventNotifyJNI2(0x4b, sent);
        // With both tracks 0, the legacy id fires nothing, so the four calls come from the first
        // two buffers.
        cb.OnEventNotifyJNI2(0x1e, new EventBuffer().s("u").i(0, 0, 7).build());
        assertEquals(Arrays.asList("audioSent u 7", "videoSent u AliRtcVideoTrackCamera 7",
                "audioSent u AliRtcAudioTrackMic 7", "videoSent u AliRtcVideoTrackCamera 7"), drain());

        byte[] sub = new EventBuffer().s("u").i(1, 0, 2, 9).s("ch").build();
        // 0x32 picks the overload without a track and 0x47 the one with it, from the same bytes.
        cb.onTrackStateChangedJNI(0x32, sub);
        cb.onTrackStateChangedJNI(0x47, sub);
        assertEquals(Arrays.asList("audioSub u AliRtcStatsNoSubscribe AliRtcStatsSubscribed 9 ch",
                "audioSub u AliRtcAudioTrackMic AliRtcStatsNoSubscribe AliRtcStatsSubscribed 9 ch"), drain());

        // Track 2 reads as Dual; 0x36 drops it and 0x4d passes it on.
        byte[] decoded = new EventBuffer().s("u").i(2, 3).build();
        cb.OnEventNotifyJNI2(0x36, decoded);
        cb.OnEventNotifyJNI2(0x4d, decoded);
        assertEquals(Arrays.asList("decoded u 3", "decoded u AliRtcAudioTrackDual 3"), drain());
        assertEquals(0, feedback.size());
    }

    @Test
    public void publishStateFiresBothOverloadsReasonFirst() {
        // In read order: track 1, old 1, new 3, elapsed 4, channel, reason 1, seen as Mic,
        // PublishIdle, Published and SetPublish.
        byte[] pub = new EventBuffer().i(1, 1, 3, 4).s("ch").i(1).build();
        // 0x2e fires the overloads without a track and 0x46 those with one; each fires the reason
        // overload before the plain one.
        cb.onTrackStateChangedJNI(0x2e, pub);
        cb.onTrackStateChangedJNI(0x46, pub);
        String states = "AliRtcStatsPublishIdle AliRtcStatsPublished 4 ch";
        String reason = " AliRtcPublishStateChangedReasonSetPublish";
        assertEquals(Arrays.asList("audioPub " + states + reason, "audioPub " + states,
                "audioPub AliRtcAudioTrackMic " + states + reason, "audioPub AliRtcAudioTrackMic " + states), drain());
    }

    @Test
    public void ordinalAndLookupConversions() {
        // Ordinals: in range they map straight, out of range they throw before the listener.
        cb.OnEventNotifyJNI2(0x16, new EventBuffer().s("u").i(4, 5).build());
        assertEquals(Arrays.asList("quality u AliRtcNetworkVeryBad AliRtcNetworkDisconnected"), drain());
        // Track 3 lies past the enum's values; the exception leaves the dispatcher and no listener
        // call happens.
        byte[] badTrack = new EventBuffer().s("u").i(3, 1).build();
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> cb.OnEventNotifyJNI2(0x14, badTrack));
        assertEquals(0, calls.size());

        // Lookups: an unknown number falls back to the enum's default instead of throwing.
        cb.OnEventNotifyJNI2(0x23, new EventBuffer().i(4, 5).build());
        // 99 and -1 are unknown, giving the Init and DummyReason defaults.
        cb.OnEventNotifyJNI2(0x23, new EventBuffer().i(99, -1).build());
        // Track 9 maps to No for both audio and video, and 0x4b still fires both.
        cb.OnEventNotifyJNI2(0x4b, new EventBuffer().s("u").i(9, 9, 7).build());
        assertEquals(Arrays.asList(
                "conn AliRtcConnectionStatusReconnecting AliRtcConnectionChangedNetworkInterrupted",
                "conn AliRtcConnectionStatusInit AliRtcConnectionChangedDummyReason",
                "audioSent u AliRtcAudioTrackNo 7", "videoSent u AliRtcVideoTrackNo 7"), drain());
    }

    @Test
    public void unknownIdOnlyLogs() {
        byte[] buffer = new EventBuffer().s("u").i(1, 1, 1).build();
        // The general entry point logs unknown 0x15 and track-state 0x2e as wrong ids in decimal,
        // 21 and 46; 0x3 on the track-state entry point is ignored without a log.
        cb.OnEventNotifyJNI2(0x15, buffer);
        cb.OnEventNotifyJNI2(0x2e, buffer);
        cb.onTrackStateChangedJNI(0x3, buffer);
        assertEquals(0, calls.size() + feedback.size());
        List<String> logs = ShadowLog.getLogsForTag("AliRtcEngineNativeCB").stream()
                .map(l -> l.msg).collect(Collectors.toList());
        assertEquals(Arrays.asList("wrong event id::event=21", "wrong event id::event=46"), logs);
    }

    @Test
    public void statsConversionsCopyEveryField() {
        // Fifteen longs map in order; the ninth and twelfth are loss rates printed as floats, 9.0
        // and 12.0.
        cb.OnAliRtcStatsJNI(new EventBuffer().l(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15).build());
        // Six ints then one long; the first int, 1, reads as the Mic track.
        cb.OnAliRTCLocalAudioStatsJNI(new EventBuffer().i(range(1, 6)).l(7).build());
        // User "r", ints 2..15, then long 16; 2 reads as the Dual track.
        cb.OnAliRTCRemoteAudioStatsJNI(new EventBuffer().s("r").i(range(2, 15)).l(16).build());
        // Thirteen ints, a long for send bytes (14), then one int for render fps (15).
        cb.OnAliRTCLocalVideoStatsJNI(new EventBuffer().i(range(1, 13)).l(14).i(15).build());
        // Here 2 reads as the Screen video track.
        cb.OnAliRTCRemoteVideoStatsJNI(new EventBuffer().s("v").i(range(2, 15)).l(16).build());
        // Only the remote video stats skip a null buffer; the others report it and dispatch zeros.
        cb.OnAliRTCRemoteVideoStatsJNI(null);
        cb.OnAliRTCLocalAudioStatsJNI(null);
        // Five full buffers plus the null local audio make six; the null remote video adds none.
        assertEquals(6, stats.size());
        // The null local audio is reported with empty uid and channel.
        assertEquals("  onRtcLocalAudioStats Parcelable Exception", feedback.get(0));

        AliRtcStats s = (AliRtcStats) stats.get(0);
        assertEquals("1 2 3 4 5 6 7 8 9.0 10 11 12.0 13 14 15", str(s.availableSendKbitrate, s.sentKbitrate,
                s.rcvdKbitrate, s.sentBytes, s.rcvdBytes, s.videoRcvdKbitrate, s.videoSentKbitrate, s.callDuration,
                s.sentLossRate, s.sentLossPkts, s.sentExpectedPkts, s.rcvdLossRate, s.rcvdLossPkts,
                s.rcvdExpectedPkts, s.lastmileDelay));
        // The CPU fields are not in the buffer, so they are only bounded to 0..100.
        assertTrue(s.cpuUsage >= 0 && s.cpuUsage <= 100 && s.systemCpuUsage >= 0 && s.systemCpuUsage <= 100);

        AliRtcLocalAudioStats la = (AliRtcLocalAudioStats) stats.get(1);
        assertEquals("AliRtcAudioTrackMic 2 3 4 5 6 7",
                str(la.track, la.sentSamplerate, la.numChannel, la.sentBitrate, la.sentLoss, la.rtt, la.sendBytes));

        AliRtcRemoteAudioStats ra = (AliRtcRemoteAudioStats) stats.get(2);
        assertEquals("r AliRtcAudioTrackDual 3 4 5 6 7 8 9 10 11 12 13 14 15 16", str(ra.userId, ra.audioTrack,
                ra.sampleRate, ra.channels, ra.quality, ra.audioLossRate, ra.rcvdBitrate, ra.totalFrozenTimes,
                ra.audioTotalFrozenTime, ra.audioTotalFrozenRate, ra.network_transport_delay,
                ra.jitter_buffer_delay, ra.rtt, ra.packetLossRate, ra.e2eDelay, ra.recvBytes));

        AliRtcLocalVideoStats lv = (AliRtcLocalVideoStats) stats.get(3);
        assertEquals("AliRtcVideoTrackCamera 2 3 4 5 6 7 8 9 10 11 12 13 14 15", str(lv.track, lv.captureWidth,
                lv.captureHeight, lv.encodeWidth, lv.encodeHeight, lv.targetEncodeBitrate, lv.actualEncodeBitrate,
                lv.sentBitrate, lv.captureFps, lv.sentFps, lv.encodeFps, lv.avgQp, lv.rtt, lv.videoSendBytes,
                lv.renderFps));

        AliRtcRemoteVideoStats rv = (AliRtcRemoteVideoStats) stats.get(4);
        assertEquals("v AliRtcVideoTrackScreen 3 4 5 6 7 8 9 10 11 12 13 14 15 16", str(rv.userId, rv.track,
                rv.width, rv.height, rv.decodeFps, rv.renderFps, rv.frozenTimes, rv.videoTotalFrozenTime,
                rv.videoTotalFrozenRate, rv.rtt, rv.e2eDelay, rv.packetLossRate, rv.rtpLoss, rv.rtpCount,
                rv.recvBitrate, rv.recvBytes));

        AliRtcLocalAudioStats empty = (AliRtcLocalAudioStats) stats.get(5);
        // Zero reads as the No track, and the numbers keep zero.
        assertEquals("AliRtcAudioTrackNo 0 0", str(empty.track, empty.sentSamplerate, empty.sendBytes));
    }
}
