/*
 * Exercises the Linux engine's Java binding against its native library by driving each call and
 * checking two things: the return codes, and the listener callbacks the call produces. Every
 * callback is logged into events as a short string in arrival order, so a whole sequence is
 * checked with one list equality. The latest audio and video frames are also kept whole so their
 * fields can be checked. JUnit makes a new test instance per method, and setUp and tearDown create
 * and destroy an engine around each one, so events and frames start empty every time.
 */
package com.alivc.rtc.linux;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alivc.rtc.linux.AliRTCLinuxEngine.VideoSource;
import com.alivc.rtc.linux.AliRTCLinuxMediaPlayer.MediaPlayerEvent;
import com.alivc.rtc.linux.AliRTCLinuxMediaPlayer.MediaPlayerState;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class AliRTCLinuxEngineTest {
    /** Every callback as a short line; the last frames kept whole. */
    private final List<String> events = new ArrayList<>();
    private AliRTCLinuxEngine.AudioFrame audio;
    private AliRTCLinuxEngine.VideoFrame video;
    private AliRTCLinuxEngine engine;

    /**
     * Each callback formats its arguments into a line such as "publish 0 true" or "add
     * VideoSourceCamera -1"; the two frame callbacks also store the frame for later field checks.
     */
    private final AliRTCLinuxEngineListener listener = new AliRTCLinuxEngineListener() {
        public void onError(int error) { events.add("error " + error); }
        public void onWarning(int warning) { events.add("warning " + warning); }
        public void onJoinChannelResult(int result) { events.add("join " + result); }
        public void onLeaveChannelResult(int result) { events.add("leave " + result); }
        public void onRemoteUserOnLineNotify(String uid) { events.add("online " + uid); }
        public void onRemoteUserOffLineNotify(String uid) { events.add("offline " + uid); }
        public void onPublishChangedNotify(int code, boolean published) { events.add("publish " + code + " " + published); }
        public void onAudioFrameReceived(AliRTCLinuxEngine.AudioFrame frame) { audio = frame; events.add("audio"); }
        public void onVideoFrameReceived(String uid, AliRTCLinuxEngine.VideoFrame frame) { video = frame; events.add("video " + uid); }
        public void onAddVideoWatermarkResult(VideoSource source, int code) { events.add("add " + source + " " + code); }
        public void onClearVideoWatermarkResult(VideoSource source, int code) { events.add("clear " + source + " " + code); }
    };

    /**
     * Runs once before any engine exists, because createInstance and every other native method
     * need the library loaded first.
     */
    @BeforeClass
    public static void loadLibrary() {
        System.loadLibrary("alirtc_linux");
    }

    @Before
    public void setUp() {
        engine = AliRTCLinuxEngine.createInstance(listener, 0, 0, "test", "1.0", false);
    }

    @After
    public void tearDown() {
        engine.destroy();
    }

    /**
     * Fills only the channel and user id of the auth info and passes a default join config; the
     * return code comes back here, while the outcome also arrives separately as a "join" event.
     */
    private int join(String channel, String user) {
        AliRTCLinuxEngine.AuthInfo auth = new AliRTCLinuxEngine.AuthInfo();
        auth.channel = channel;
        auth.userid = user;
        return engine.joinChannel(auth, new AliRTCLinuxEngine.JoinChannelConfig());
    }

    /**
     * Builds a raw I420 sample with luma stride w and chroma strides w/2; len sets both dataLen
     * and the buffer size, so a caller can make it shorter than a full frame. For 16x8 a full
     * frame is 16*8 + 2*(8*4) = 192 bytes, that is w*h*3/2. The timestamp 40_000 comes back as
     * frame_ms 40 in the video test, a division by 1000.
     */
    private static AliRTCLinuxEngine.VideoDataSample i420(int w, int h, int len) {
        AliRTCLinuxEngine.VideoDataSample sample = new AliRTCLinuxEngine.VideoDataSample();
        sample.width = w;
        sample.height = h;
        sample.strideY = w;
        sample.strideU = sample.strideV = w / 2;
        sample.dataLen = len;
        sample.data = new byte[len];
        sample.format = AliRTCLinuxEngine.VideoDataFormat.VideoDataFormatI420;
        sample.bufferType = AliRTCLinuxEngine.VideoBufferType.VideoBufferTypeRawData;
        sample.timeStamp = 40_000;
        return sample;
    }

    @Test
    public void joinAndLeave() {
        assertEquals(0, join("room", "u1"));
        assertEquals(0, engine.leaveChannel());
        // A null user id makes the join return -1, and the failure is still called back as "join
        // -1", so failures are both returned and reported.
        assertEquals(-1, join("room", null));
        assertEquals(Arrays.asList("join 0", "leave 0", "join -1"), events);
    }

    @Test
    public void publishSwitchesAndNotify() {
        // Each publish switch is read back through its getter; simulcast returns a code as well as
        // being readable.
        engine.configLocalCameraPublish(false);
        engine.configLocalScreenPublish(true);
        engine.configLocalAudioPublish(false);
        assertFalse(engine.isLocalCameraPublishEnabled());
        assertTrue(engine.isLocalScreenPublishEnabled());
        assertFalse(engine.isLocalAudioPublishEnabled());
        assertEquals(0, engine.configLocalSimulcast(true, AliRTCLinuxEngine.VideoTrack.VideoTrackCamera));
        assertTrue(engine.isLocalSimulcastEnabled());

        engine.setVideoProfile(AliRTCLinuxEngine.VideoProfile.VideoProfile_720_1280P_30, AliRTCLinuxEngine.VideoTrack.VideoTrackScreen);
        // getVideoProfile returns a raw int, so it is mapped back through getByValue before
        // comparing with the enum.
        assertEquals(AliRTCLinuxEngine.VideoProfile.VideoProfile_720_1280P_30,
                AliRTCLinuxEngine.VideoProfile.getByValue(engine.getVideoProfile(AliRTCLinuxEngine.VideoTrack.VideoTrackScreen)));
        assertEquals(0, engine.setExternalAudioPublishVolume(80));
        assertEquals(80, engine.getExternalAudioPublishVolume());
        assertEquals(0, engine.setAudioChannels(AliRTCLinuxEngine.ExpectedAudioType.kStereo));

        // The join result is not checked here; publish and unpublish each produce a publish event
        // with code 0 and the new published state.
        join("room", "u1");
        assertEquals(0, engine.publish());
        assertEquals(0, engine.unpublish());
        assertEquals(Arrays.asList("join 0", "publish 0 true", "publish 0 false"), events);
    }

    @Test
    public void externalVideoFrameAcceptedAndShortOneRefused() {
        join("room", "u1");
        assertEquals(0, engine.setExternalVideoSource(true, false, VideoSource.VideoSourceScreenShare,
                AliRTCLinuxEngine.RenderMode.RenderModeAuto));
        // startRecording comes before the push, as in the audio test, where pushes made before
        // recording produce no callback.
        engine.startRecording();
        // 16*8*3/2 = 192 bytes, one full I420 frame; setting byte 5 to 7 lets the array comparison
        // catch a buffer that is not the pushed data.
        AliRTCLinuxEngine.VideoDataSample frame = i420(16, 8, 16 * 8 * 3 / 2);
        frame.data[5] = 7;
        assertEquals(0, engine.pushExternalVideoFrame(frame, VideoSource.VideoSourceScreenShare));
        // Index 1, because index 0 holds "join 0"; the frame is reported under the joined user id
        // u1.
        assertEquals("video u1", events.get(1));
        // The raw I420 input comes back on the screen-share track typed as H264, with bufSize
        // equal to the pushed length and the bytes unchanged.
        assertEquals(AliRTCLinuxEngine.RecordingVideoTrackType.RecordingVideoTrackScreenshare, video.track);
        assertEquals(AliRTCLinuxEngine.VideoFrameType.VideoFrameH264, video.type);
        assertEquals(40, video.h264.frame_ms);
        assertEquals(192, video.h264.bufSize);
        assertArrayEquals(frame.data, video.h264.buf);

        // 191 bytes is one short of 192, so the push is refused with a negative code and no event
        // is added, leaving the list at two entries.
        assertTrue(engine.pushExternalVideoFrame(i420(16, 8, 191), VideoSource.VideoSourceScreenShare) < 0);
        assertEquals(2, events.size());
    }

    @Test
    public void externalAudioEchoedWhileRecording() {
        // 16000 Hz with 2 channels; this test never joins a channel before pushing audio.
        assertEquals(0, engine.setExternalAudioSource(true, 16000, 2));
        // 160 samples * 2 channels * 2 bytes of 16-bit PCM = 640 bytes, the pcmBufSize checked
        // later.
        byte[] pcm = new byte[160 * 2 * 2];
        pcm[3] = 9;
        assertEquals(0, engine.pushExternalAudioFrameRawData(pcm, 160, 10));
        // A successful push made before startRecording produces no callback, so audio is still
        // null.
        assertNull(audio);

        engine.startRecording();
        assertEquals(0, engine.pushExternalAudioFrameRawData(pcm, 160, 20));
        assertEquals(AliRTCLinuxEngine.AudioFrameType.AudioFrameRawPcm, audio.type);
        // The third argument of the push comes back as frame_ms.
        assertEquals(20, audio.pcm.frame_ms);
        assertEquals(16000, audio.pcm.sample_rates);
        assertEquals(160, audio.pcm.samples);
        assertEquals(2, audio.pcm.channels);
        assertEquals(16, audio.pcm.sample_bits);
        assertEquals(640, audio.pcm.pcmBufSize);
        assertArrayEquals(pcm, audio.pcm.pcmBuf);

        // 639 bytes is one short of 160*2*2, so the push fails and nothing is called back.
        assertTrue(engine.pushExternalAudioFrameRawData(new byte[639], 160, 30) < 0);
        engine.stopRecording();
        // After stopRecording the push is not echoed, which leaves exactly one "audio" entry.
        engine.pushExternalAudioFrameRawData(pcm, 160, 40);
        assertEquals(Arrays.asList("audio"), events);
    }

    @Test
    public void watermarkResults() throws Exception {
        // An existing but empty temp file is enough for the file form to return 0; the same path
        // with ".missing" appended fails.
        File image = File.createTempFile("mark", ".png");
        image.deleteOnExit();
        AliRTCLinuxEngine.WaterMarkConfig config = new AliRTCLinuxEngine.WaterMarkConfig();
        assertEquals(0, engine.addVideoWatermark(VideoSource.VideoSourceCamera, image.getPath(), config));
        assertTrue(engine.addVideoWatermark(VideoSource.VideoSourceCamera, image.getPath() + ".missing", config) != 0);
        // The byte-array form takes a 2*2*4 = 16 byte buffer together with the extra int argument
        // 2.
        assertEquals(0, engine.addVideoWatermark(VideoSource.VideoSourceScreenShare, new byte[2 * 2 * 4], 2, config));
        assertEquals(0, engine.clearVideoWatermark(VideoSource.VideoSourceScreenShare));
        // Each add or clear result is also called back, named by the VideoSource constant; the
        // failed file add is reported as -1, although its return is only checked to be non-zero.
        assertEquals(Arrays.asList("add VideoSourceCamera 0", "add VideoSourceCamera -1",
                "add VideoSourceScreenShare 0", "clear VideoSourceScreenShare 0"), events);
    }

    @Test
    public void mediaPlayerStatesAndSeek() throws Exception {
        // State changes add the player and then the state; event notices add the event and then
        // its value; progress and stream changes add nothing.
        List<Object> seen = new ArrayList<>();
        AliRTCLinuxMediaPlayer player = engine.createMediaPlayer();
        assertEquals(0, player.setEventHandler(new AliRTCLinuxMediaPlayerListener() {
            public void onStateChanged(AliRTCLinuxMediaPlayer mediaPlayer, MediaPlayerState state) { seen.add(mediaPlayer); seen.add(state); }
            public void onEventNotify(AliRTCLinuxMediaPlayer mediaPlayer, MediaPlayerEvent event, int value) { seen.add(event); seen.add(value); }
            public void onPlayingProgress(AliRTCLinuxMediaPlayer mediaPlayer, long progress) { }
            public void onVideoStreamChanged(AliRTCLinuxMediaPlayer mediaPlayer, int type, int width, int height) { }
        }));
        File media = File.createTempFile("media", ".mp4");
        media.deleteOnExit();
        Files.write(media.toPath(), new byte[64]);

        // A missing file returns ERROR_FILE_OPEN_FAILED and raises an error event carrying the
        // same code, with no state change; the existing file then passes through Inited to
        // Prepared.
        assertEquals(AliRTCLinuxMediaPlayer.ERROR_FILE_OPEN_FAILED, player.loadResource(media.getPath() + ".missing"));
        assertEquals(0, player.loadResource(media.getPath()));
        assertEquals(Arrays.asList(MediaPlayerEvent.MediaPlayerEventErrorOccured, AliRTCLinuxMediaPlayer.ERROR_FILE_OPEN_FAILED,
                player, MediaPlayerState.MediaPlayerStateInited, player, MediaPlayerState.MediaPlayerStatePrepared), seen);
        // Cleared so the next check covers only the playback calls.
        seen.clear();
        assertEquals(0, player.start());
        assertEquals(0, player.pause());
        assertEquals(0, player.resume());
        // Seeking while started keeps the Started state, raises SeekComplete with the target 1500,
        // and leaves the playback time at 1500 or later.
        assertEquals(0, player.seekTo(1500));
        assertTrue(player.getCurrentPlaybackTime() >= 1500);
        assertEquals(MediaPlayerState.MediaPlayerStateStarted, player.getCurrentPlaybackState());
        assertEquals(0, player.stop());
        // Pause after stop is refused with ERROR_INVALID_STATE and adds nothing to seen.
        assertEquals(AliRTCLinuxMediaPlayer.ERROR_INVALID_STATE, player.pause());
        assertEquals(Arrays.asList(player, MediaPlayerState.MediaPlayerStateStarted, player, MediaPlayerState.MediaPlayerStatePaused,
                player, MediaPlayerState.MediaPlayerStateStarted, MediaPlayerEvent.MediaPlayerEventSeekComplete, 1500,
                player, MediaPlayerState.MediaPlayerStateStopped), seen);

        assertEquals(0, player.setVolume(30));
        assertEquals(30, player.getCurrentVomume());
        // Indices follow creation order, 0 then 1, while the first player still exists.
        AliRTCLinuxMediaPlayer second = engine.createMediaPlayer();
        assertEquals(0, player.getIndex());
        assertEquals(1, second.getIndex());
        assertEquals(0, engine.destroyMediaPlayer(second));
        assertEquals(0, engine.destroyMediaPlayer(player));
        // Destroying the same player a second time returns -1.
        assertEquals(-1, engine.destroyMediaPlayer(player));
    }

    @Test
    public void guardsOnZeroHandle() {
        assertEquals(-1, engine.destroyMediaPlayer(null));
        // A null listener still yields an engine.
        AliRTCLinuxEngine dead = AliRTCLinuxEngine.createInstance(null, 0, 0, "test", "1.0", false);
        dead.publish(); // no listener: the event is dropped
        // A destroyed engine is no longer called into.
        dead.destroy();
        // After destroy, calls return -1, false or null, even with null arguments, and the second
        // destroy does not throw.
        assertEquals(-1, dead.joinChannel(new AliRTCLinuxEngine.AuthInfo(), null));
        assertFalse(dead.isLocalCameraPublishEnabled());
        assertEquals(-1, dead.getVideoProfile(null));
        assertNull(dead.createMediaPlayer());
        dead.destroy();

        // A player built on handle 0 refuses every call: -1 codes, -1 playback time and the Idle
        // state.
        AliRTCLinuxMediaPlayer player = new AliRTCLinuxMediaPlayer(0);
        assertEquals(-1, player.setEventHandler(null));
        assertEquals(-1, player.start());
        assertEquals(-1, player.getCurrentPlaybackTime());
        assertEquals(MediaPlayerState.MediaPlayerStateIdle, player.getCurrentPlaybackState());
    }

    @Test
    public void lookupsByValue() {
        // getByValue returns the constant with that value or null when none has it; 300 maps to
        // SeekComplete, and -1 maps to the Max and End constants of VideoSource and VideoTrack.
        assertSame(MediaPlayerEvent.MediaPlayerEventSeekComplete, MediaPlayerEvent.getByValue(300));
        assertNull(MediaPlayerEvent.getByValue(301));
        assertSame(VideoSource.VideosourceTypeMax, VideoSource.getByValue(-1));
        assertNull(VideoSource.getByValue(2));
        assertSame(AliRTCLinuxEngine.VideoTrack.VideoTrackEnd, AliRTCLinuxEngine.VideoTrack.getByValue(-1));
        assertNull(AliRTCLinuxEngine.ChannelProfile.getByValue(2));
    }
}
