/*
 * Checks how RtcEngineProxy turns engine events into RtcPusherCallback calls and how it builds
 * live transcoding requests. Each join installs a fresh RecordingRtcEngine, which keeps the last
 * transcoding param and task id sent to it. The pusher callback is a dynamic proxy that records
 * each call as a string in calls, and events is the listener the proxy registered, fetched by
 * reflection so the test can raise engine events itself. The shared push config is changed
 * mid-test to steer what the proxy sends.
 */
package com.alivc.live.player;

import static com.alivc.live.player.AlivcLivePlayerTest.proxyListener;
import static com.alivc.live.player.AlivcLivePlayerTest.url;
import static com.alivc.rtc.AliRtcEngine.AliRtcConnectionStatus.*;
import static com.alivc.rtc.AliRtcEngine.AliRtcNetworkQuality.*;
import static com.alivc.rtc.AliRtcEngine.AliRtcTrascodingPublishTaskStatus.AliRtcTrascodingPublishTaskStatusUpdate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alivc.live.pusher.AlivcAudioSampleRateEnum;
import com.alivc.live.pusher.AlivcLiveMixStream;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLiveTranscodingConfig;
import com.alivc.live.pusher.AlivcLiveTranscodingCropModeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.alivc.live.pusher.rtc.RtcEngineProxy;
import com.alivc.live.pusher.rtc.RtcPusherCallback;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngine.AliRtcConnectionStatus;
import com.alivc.rtc.AliRtcEngine.AliRtcNetworkQuality;
import com.alivc.rtc.AliRtcEngineEventListener;
import com.alivc.rtc.AliRtcLiveTranscodingEncodeParam;
import com.alivc.rtc.AliRtcLiveTranscodingParam;
import com.alivc.rtc.RecordingRtcEngine;
import com.alivc.rtc.TranscodingUser;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * RtcEngineProxy's rules on the engine over the all_in_one stand-in. Events the stand-in does not
 * raise are handed to the listener the proxy registered with the engine, as the engine would.
 */
@RunWith(RobolectricTestRunner.class)
public class RtcEngineProxyRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final RtcEngineProxy proxy = RtcEngineProxy.getInstance();
    /**
     * Changed during the tests after setupEngine; the assertions show that later transcoding calls
     * and quality events follow the new values.
     */
    private final AlivcLivePushConfig config = new AlivcLivePushConfig();
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Set by each join to the engine just installed, so assertions read what the proxy sent to
     * that engine.
     */
    private RecordingRtcEngine engine;
    private AliRtcEngineEventListener events;

    @Before
    public void setUp() throws Exception {
        // The listener is read only after joining, once setupEngine has run.
        join("");
        events = proxyListener(AliRtcEngineEventListener.class);
    }

    @After
    public void tearDown() {
        proxy.release();
    }

    /** A fresh engine built with these extras; we join the channel as u1. */
    private void join(String extras) throws Exception {
        // The extras string configures the new engine, such as the JSON encoder setting used in
        // mixTranscoding.
        engine = RecordingRtcEngine.install(context, extras);
        // Only methods declared by RtcPusherCallback are recorded, so Object methods on the proxy
        // are not. Each entry is the name plus Arrays.toString of the arguments, for example
        // onError[1, other].
        proxy.setPusherCallback((RtcPusherCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RtcPusherCallback.class}, (instance, method, args) -> {
                    // statistics come every second while in the channel
                    if (method.getDeclaringClass() == RtcPusherCallback.class && !method.getName().equals("onPushStatistics")) {
                        calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    }
                    return null;
                }));
        proxy.setupEngine(context, config);
        proxy.publishToRTCRoom(url("push", "u1"));
        // Drops what the join itself reported, so each test sees only its own callbacks.
        calls.clear();
    }

    @Test
    public void connectionEventsReachThePusherOnce() {
        // Leaving stops the engine's statistics, which report our own quality every second; these
        // rules do not depend on the channel.
        proxy.leaveRTCRoom();
        calls.clear();

        // Our own upstream quality: poor latches until good again; others' and unknown leave it.
        quality("u1", AliRtcNetworkPoor);
        // Trace: Poor reports onNetworkPoor; VeryBad, Unknown, u2's Bad and the empty user's Bad
        // add nothing; Good reports onConnectRecovery, and Excellent adds nothing since quality is
        // already good.
        quality("u1", AliRtcNetworkVeryBad);
        quality("u1", AliRtcNetworkUnknow);
        quality("u2", AliRtcNetworkBad);
        quality("", AliRtcNetworkBad);
        quality("u1", AliRtcNetworkGood);
        quality("u1", AliRtcNetworkExcellent);
        // Audio only: the poor spell is latched silently, its recovery still reported.
        config.setAudioOnly(true);
        quality("u1", AliRtcNetworkBad);
        quality("u1", AliRtcNetworkExcellent);
        assertEquals(List.of("onNetworkPoor", "onConnectRecovery", "onConnectRecovery"), calls);

        calls.clear();
        // The first Connected reports nothing. Then each transition reports once, despite the
        // repeated statuses: Reconnecting gives onReconnectStart, Connected again gives
        // onReconnectSuccess and Failed gives onConnectionLost.
        status(AliRtcConnectionStatusConnected);
        status(AliRtcConnectionStatusReconnecting);
        status(AliRtcConnectionStatusReconnecting);
        status(AliRtcConnectionStatusConnected);
        status(AliRtcConnectionStatusConnected);
        status(AliRtcConnectionStatusFailed);
        assertEquals(List.of("onReconnectStart", "onReconnectSuccess", "onConnectionLost"), calls);

        calls.clear();
        // Two error codes map to their own callbacks, the first keeping code and message; any
        // other code falls through to onError with both.
        events.onOccurError(33620485, "connect");
        events.onOccurError(17105411, "mobility");
        events.onOccurError(1, "other");
        assertEquals(List.of("onConnectFail[33620485, connect]", "onNetworkMobility", "onError[1, other]"), calls);
    }

    @Test
    public void mixTranscoding() throws Exception {
        // No mix streams: our own camera relayed alone.
        assertEquals(0, proxy.setLiveMixTranscodingConfig(null));
        AliRtcLiveTranscodingParam param = engine.lastParam;
        assertEquals(AliRtcEngine.AliRtcLiveTranscodingMixMode.AliRtcLiveTranscodingSINGLE, param.mixMode);
        assertEquals("u1", param.singleParam.userId);
        assertEquals(AliRtcEngine.AliRtcLiveTranscodingStreamType.AliRtcLiveTranscodingOrigin, param.singleParam.streamType);
        assertNull(param.mixParam);
        String taskId = engine.lastTaskId;
        // Task ids are AL- followed by 32 lowercase hex digits.
        assertTrue(taskId, taskId.matches("AL-[0-9a-f]{32}"));

        // Mix: the same task updated; the encoding follows the push config, clamped.
        AlivcLiveTranscodingConfig transcoding = new AlivcLiveTranscodingConfig();
        AlivcLiveMixStream stream = new AlivcLiveMixStream();
        stream.setUserId("u2");
        stream.setX(10);
        stream.setY(20);
        stream.setWidth(180);
        stream.setHeight(320);
        stream.setZOrder(2);
        transcoding.setMixStreams(new ArrayList<>(List.of(stream)));
        transcoding.setBackgroundColor(0xFF0000);
        transcoding.setCropMode(AlivcLiveTranscodingCropModeEnum.Fill);
        config.setResolution(AlivcResolutionEnum.RESOLUTION_720P);
        config.setFps(25);
        config.setVideoEncodeGop(2);
        config.setTargetVideoBitrate(15000);
        config.setAudioBitRate(4);
        config.setAudioChannels(2);
        config.setAudioSampleRate(AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_44100);
        assertEquals(0, proxy.setLiveMixTranscodingConfig(transcoding));
        assertEquals(taskId, engine.lastTaskId);
        param = engine.lastParam;
        assertEquals(AliRtcEngine.AliRtcLiveTranscodingMixMode.AliRtcLiveTranscodingMIX, param.mixMode);
        // With video and mix streams the profile is the 16-input 1080P one, although the push is
        // 720P.
        assertEquals(AliRtcEngine.AliRtcLiveTranscodingTaskProfile.AliRtcLiveTranscoding_Profile_16IN_1080P, param.mixParam.taskProfile);
        assertEquals(AliRtcEngine.AliRtcLiveTranscodingCropMode.AliRtcLiveTranscodingFill, param.mixParam.cropMode);
        assertEquals(0xFF0000, param.mixParam.backgroundColor);
        TranscodingUser user = param.mixParam.users.get(0);
        assertEquals("u2 10 20 180 320 2", user.mUserId + " " + user.x + " " + user.y + " " + user.width + " " + user.height + " " + user.zOrder);
        // Worked clamp: a 15000 target becomes 10000 kbps and audio 4 becomes 8 kbps, while 720P
        // is sent as 720x1280.
        assertEquals("720x1280 25fps 10000kbps gop 50 H264, audio 8kbps 2ch HZ_44100", describe(param.mixParam.encodeParam));
        config.setFps(30);
        config.setVideoEncodeGop(3);
        config.setTargetVideoBitrate(0);
        config.setAudioBitRate(640);
        proxy.setLiveMixTranscodingConfig(transcoding);
        // Bounds at the other end: a target of 0 becomes 1 kbps and audio 640 is capped at 500
        // kbps.
        assertEquals("720x1280 30fps 1kbps gop 60 H264, audio 500kbps 2ch HZ_44100", describe(engine.lastParam.mixParam.encodeParam));

        // The engine reports the new task running and each update; other tasks' events are dropped.
        events.onPublishLiveStreamStateChangedWithTaskId("AL-other", AliRtcEngine.AliRtcLiveTranscodingState.AliRtcLiveTranscodingStateFailure,
                AliRtcEngine.AliEngineLiveTranscodingErrorCode.AliEngineLiveTranscodingErrorCodeServerError);
        events.onPublishTaskStateChangedWithTaskId("AL-other", AliRtcTrascodingPublishTaskStatusUpdate);
        String update = "onUpdateLiveMixTranscodingConfig[true, null]";
        assertEquals(List.of("onLiveMixTranscodingStateChanged[" + taskId + ", 2, 0]", update, update), calls);

        // Audio only: the audio profile without video under its own task, so the camera task's
        // events no longer match; without mix streams only our audio is relayed.
        calls.clear();
        config.setAudioOnly(true);
        proxy.setLiveMixTranscodingConfig(transcoding);
        assertEquals(AliRtcEngine.AliRtcLiveTranscodingTaskProfile.AliRtcLiveTranscoding_Profile_Mixed, engine.lastParam.mixParam.taskProfile);
        assertEquals(0, engine.lastParam.mixParam.encodeParam.videoWidth);
        String audioTaskId = engine.lastTaskId;
        assertNotEquals(taskId, audioTaskId);
        // An update for the camera task id is now ignored, so only the audio task's state change
        // is recorded.
        events.onPublishTaskStateChangedWithTaskId(taskId, AliRtcTrascodingPublishTaskStatusUpdate);
        assertEquals(List.of("onLiveMixTranscodingStateChanged[" + audioTaskId + ", 2, 0]"), calls);
        transcoding.getMixStreams().clear();
        proxy.setLiveMixTranscodingConfig(transcoding);
        // With the mix streams cleared, it falls back to a single relay, now of the audio stream
        // type.
        assertEquals(AliRtcEngine.AliRtcLiveTranscodingStreamType.AliRtcLiveTranscodingAudio, engine.lastParam.singleParam.streamType);

        // Outside the channel nothing is sent.
        proxy.leaveRTCRoom();
        assertEquals(-1, proxy.setLiveMixTranscodingConfig(transcoding));

        // The mix codec follows the engine's encoder.
        proxy.release();
        config.setAudioOnly(false);
        // Audio only is switched off first so the mix carries video again, and the stream is added
        // back because the list was cleared above.
        join("{\"user_specified_video_encoder_codec_type\":\"CODEC_TYPE_VIDEO_ENCODER_H265\"}");
        transcoding.getMixStreams().add(stream);
        proxy.setLiveMixTranscodingConfig(transcoding);
        assertEquals(AliRtcEngine.AliRtcLiveTranscodingVideoCodec.AliRtcLiveTranscodingVideoCodec_H265,
                engine.lastParam.mixParam.encodeParam.videoCodec);
    }

    /**
     * Downstream is always Good here, so only the upstream value and the user id drive the
     * assertions.
     */
    private void quality(String uid, AliRtcNetworkQuality up) {
        events.onNetworkQualityChanged(uid, up, AliRtcNetworkGood);
    }

    /**
     * Every status carries the same dummy reason, so the sequence of statuses alone tells the
     * cases apart.
     */
    private void status(AliRtcConnectionStatus status) {
        events.onConnectionStatusChange(status, AliRtcEngine.AliRtcConnectionStatusChangeReason.AliRtcConnectionChangedDummyReason);
    }

    /**
     * Gives, for example, "720x1280 25fps 10000kbps gop 50 H264, audio 8kbps 2ch HZ_44100": the
     * codec is the last four characters of the codec enum name, and the sample rate is its enum
     * name without the AliRtcLiveTranscoding_ prefix.
     */
    private static String describe(AliRtcLiveTranscodingEncodeParam param) {
        return param.videoWidth + "x" + param.videoHeight + " " + param.videoFramerate + "fps " + param.videoBitrate + "kbps gop "
                + param.videoGop + " " + param.videoCodec.name().substring(param.videoCodec.name().length() - 4)
                + ", audio " + param.audioBitrate + "kbps " + param.audioChannels + "ch "
                + param.audioSamplerate.name().replace("AliRtcLiveTranscoding_", "");
    }
}
