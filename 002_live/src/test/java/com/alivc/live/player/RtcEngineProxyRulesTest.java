package com.alivc.live.player;

import static com.alivc.live.player.AlivcLivePlayerTest.url;
import static com.alivc.rtc.AliRtcEngine.AliRtcConnectionStatus.*;
import static com.alivc.rtc.AliRtcEngine.AliRtcNetworkQuality.*;
import static com.alivc.rtc.AliRtcEngine.AliRtcTrascodingPublishTaskStatus.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

/** RtcEngineProxy's rules, driven through the listeners it gives the engine (FakeRtcEngine). */
@RunWith(RobolectricTestRunner.class)
public class RtcEngineProxyRulesTest {
    private final RtcEngineProxy proxy = RtcEngineProxy.getInstance();
    private final AlivcLivePushConfig config = new AlivcLivePushConfig();
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private FakeRtcEngine engine;
    private AliRtcEngineEventListener events;

    @Before
    public void setUp() throws Exception {
        engine = FakeRtcEngine.install();
        proxy.setPusherCallback((RtcPusherCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RtcPusherCallback.class}, (p, m, a) -> {
                    if (m.getDeclaringClass() == RtcPusherCallback.class) {
                        calls.add(m.getName() + (a == null ? "" : Arrays.toString(a)));
                    }
                    return null;
                }));
        proxy.setupEngine(RuntimeEnvironment.getApplication(), config);
        proxy.publishToRTCRoom(url("push", "u1"));
        events = engine.events;
        events.onJoinChannelResult(0, "c1", "u1", 0);
        assertEquals(List.of("onPushStarted"), calls);
        calls.clear();
    }

    @After
    public void tearDown() throws Exception {
        proxy.release();
        FakeRtcEngine.uninstall();
    }

    @Test
    public void connectionEventsReachThePusherOnce() {
        // Our own upstream quality: poor latches until good again; others' and unknown leave it.
        quality("u1", AliRtcNetworkPoor);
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
        status(AliRtcConnectionStatusConnected);
        status(AliRtcConnectionStatusReconnecting);
        status(AliRtcConnectionStatusReconnecting);
        status(AliRtcConnectionStatusConnected);
        status(AliRtcConnectionStatusConnected);
        status(AliRtcConnectionStatusFailed);
        assertEquals(List.of("onReconnectStart", "onReconnectSuccess", "onConnectionLost"), calls);

        calls.clear();
        events.onOccurError(33620485, "connect");
        events.onOccurError(17105411, "mobility");
        events.onOccurError(1, "other");
        assertEquals(List.of("onConnectFail[33620485, connect]", "onNetworkMobility", "onError[1, other]"), calls);
    }

    @Test
    public void mixTranscoding() {
        // No mix streams: our own camera relayed alone, audio only when the push is.
        assertEquals(0, proxy.setLiveMixTranscodingConfig(null));
        AliRtcLiveTranscodingParam param = engine.lastParam;
        assertEquals(AliRtcEngine.AliRtcLiveTranscodingMixMode.AliRtcLiveTranscodingSINGLE, param.mixMode);
        assertEquals("u1", param.singleParam.userId);
        assertEquals(AliRtcEngine.AliRtcLiveTranscodingStreamType.AliRtcLiveTranscodingOrigin, param.singleParam.streamType);
        assertNull(param.mixParam);
        String taskId = engine.lastTaskId;
        assertTrue(taskId, taskId.matches("AL-[0-9a-f]{32}"));
        AlivcLiveTranscodingConfig transcoding = new AlivcLiveTranscodingConfig();
        transcoding.setMixStreams(new ArrayList<>());
        config.setAudioOnly(true);
        proxy.setLiveMixTranscodingConfig(transcoding);
        assertEquals(AliRtcEngine.AliRtcLiveTranscodingStreamType.AliRtcLiveTranscodingAudio, engine.lastParam.singleParam.streamType);
        config.setAudioOnly(false);

        // Mix: the encoding follows the push config, clamped.
        AlivcLiveMixStream stream = new AlivcLiveMixStream();
        stream.setUserId("u2");
        stream.setX(10);
        stream.setY(20);
        stream.setWidth(180);
        stream.setHeight(320);
        stream.setZOrder(2);
        transcoding.getMixStreams().add(stream);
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
        assertEquals(AliRtcEngine.AliRtcLiveTranscodingTaskProfile.AliRtcLiveTranscoding_Profile_16IN_1080P, param.mixParam.taskProfile);
        assertEquals(AliRtcEngine.AliRtcLiveTranscodingCropMode.AliRtcLiveTranscodingFill, param.mixParam.cropMode);
        assertEquals(0xFF0000, param.mixParam.backgroundColor);
        TranscodingUser user = param.mixParam.users.get(0);
        assertEquals("u2 10 20 180 320 2", user.mUserId + " " + user.x + " " + user.y + " " + user.width + " " + user.height + " " + user.zOrder);
        AliRtcLiveTranscodingEncodeParam encode = param.mixParam.encodeParam;
        assertEquals("720x1280 25fps 10000kbps gop 50 H264, audio 8kbps 2ch HZ_44100", describe(encode));

        config.setFps(30);
        config.setVideoEncodeGop(3);
        config.setTargetVideoBitrate(0);
        config.setAudioBitRate(640);
        engine.encoder = AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatH265;
        proxy.setLiveMixTranscodingConfig(transcoding);
        assertEquals("720x1280 30fps 1kbps gop 60 H265, audio 500kbps 2ch HZ_44100", describe(engine.lastParam.mixParam.encodeParam));

        // Only our task's events get through, and only its Update status.
        events.onPublishLiveStreamStateChangedWithTaskId(taskId, AliRtcEngine.AliRtcLiveTranscodingState.AliRtcLiveTranscodingStateRunning,
                AliRtcEngine.AliEngineLiveTranscodingErrorCode.AliEngineLiveTranscodingErrorCodeNone);
        events.onPublishLiveStreamStateChangedWithTaskId("AL-other", AliRtcEngine.AliRtcLiveTranscodingState.AliRtcLiveTranscodingStateFailure,
                AliRtcEngine.AliEngineLiveTranscodingErrorCode.AliEngineLiveTranscodingErrorCodeServerError);
        events.onPublishTaskStateChangedWithTaskId(taskId, AliRtcTrascodingPublishTaskStatusStart);
        events.onPublishTaskStateChangedWithTaskId(taskId, AliRtcTrascodingPublishTaskStatusUpdate);
        events.onPublishTaskStateChangedWithTaskId("AL-other", AliRtcTrascodingPublishTaskStatusUpdate);
        assertEquals(List.of("onLiveMixTranscodingStateChanged[" + taskId + ", 2, 0]", "onUpdateLiveMixTranscodingConfig[true, null]"), calls);

        // Audio only: the audio profile without video, under another task id, so the camera
        // task's events no longer match.
        config.setAudioOnly(true);
        proxy.setLiveMixTranscodingConfig(transcoding);
        assertEquals(AliRtcEngine.AliRtcLiveTranscodingTaskProfile.AliRtcLiveTranscoding_Profile_Mixed, engine.lastParam.mixParam.taskProfile);
        assertEquals(0, engine.lastParam.mixParam.encodeParam.videoWidth);
        assertNotEquals(taskId, engine.lastTaskId);
        calls.clear();
        events.onPublishTaskStateChangedWithTaskId(taskId, AliRtcTrascodingPublishTaskStatusUpdate);
        assertEquals(List.of(), calls);

        // Outside the channel nothing is sent.
        proxy.leaveRTCRoom();
        assertEquals(-1, proxy.setLiveMixTranscodingConfig(transcoding));
    }

    private void quality(String uid, AliRtcNetworkQuality up) {
        events.onNetworkQualityChanged(uid, up, AliRtcNetworkGood);
    }

    private void status(AliRtcConnectionStatus status) {
        events.onConnectionStatusChange(status, AliRtcEngine.AliRtcConnectionStatusChangeReason.AliRtcConnectionChangedDummyReason);
    }

    private static String describe(AliRtcLiveTranscodingEncodeParam e) {
        return e.videoWidth + "x" + e.videoHeight + " " + e.videoFramerate + "fps " + e.videoBitrate + "kbps gop "
                + e.videoGop + " " + e.videoCodec.name().substring(e.videoCodec.name().length() - 4)
                + ", audio " + e.audioBitrate + "kbps " + e.audioChannels + "ch "
                + e.audioSamplerate.name().replace("AliRtcLiveTranscoding_", "");
    }
}
