/*
 * Drives the interactive pusher through its public API under Robolectric, the way an app would.
 * init is expected to fail the licence check. The test then wires the pusher's internal impl to
 * the shared engine proxy as its callback and builds the engine itself from the same config. Each
 * listener callback appends a short name to one event list, and tests idle the main looper in a
 * polling loop until the expected name appears. Parameter checks such as bitrate ranges, volumes
 * and message lengths are verified through log lines under the impl's tag.
 */
package com.alivc.live.pusher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.FrameLayout;

import com.alivc.component.custom.AlivcLivePushCustomDetect;
import com.alivc.component.custom.AlivcLivePushCustomFilter;
import com.alivc.live.pusher.rtc.RtcEngineProxy;
import com.alivc.live.pusher.rtc.RtcPusherCallback;
import com.alivc.live.utils.NativeMemoryUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The interactive pusher as an app drives it through AlivcLivePusher, behind the licence check. */
@RunWith(RobolectricTestRunner.class)
public class AlivcLivePusherTest {
    /**
     * Push address passed to startPush and expected back unchanged from getPushUrl.
     */
    private static final String URL = "artc://live.example.com/push/ch1?sdkAppId=app1&userId=u1&timestamp=4102444800&token=tk";
    /**
     * Tag of the interactive pusher implementation, searched by logged().
     */
    private static final String TAG = "AlivcRTCLivePusherImpl";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Copy-on-write, so listeners may append from other threads while the test thread reads with
     * contains and indexOf.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Set by each statistics callback, then compared with getLivePushStatsInfo to show the getter
     * returns the object last delivered.
     */
    private AlivcLivePushStatsInfo lastStats;
    private AlivcLivePusher pusher;

    private final AlivcLivePushInfoListener info = new AlivcLivePushInfoListener() {
        @Override
        public void onPreviewStarted(AlivcLivePusher p) { events.add("previewStarted"); }

        @Override
        public void onFirstFramePreviewed(AlivcLivePusher p) { events.add("firstFramePreviewed"); }

        @Override
        public void onPushStarted(AlivcLivePusher p) { events.add("pushStarted"); }

        @Override
        public void onFirstFramePushed(AlivcLivePusher p) { events.add("firstFramePushed"); }

        @Override
        public void onPushPaused(AlivcLivePusher p) { events.add("paused"); }

        @Override
        public void onPushResumed(AlivcLivePusher p) { events.add("resumed"); }

        @Override
        public void onPushStopped(AlivcLivePusher p) { events.add("pushStopped"); }

        @Override
        public void onPushStatistics(AlivcLivePusher p, AlivcLivePushStatsInfo stats) {
            // Each statistics callback must carry the pusher under test.
            assertSame(pusher, p);
            lastStats = stats;
            events.add("statistics");
        }
    };

    /** A pusher whose init met the licence check; the engine is then set up as the pusher would. */
    private AlivcLivePusher open(AlivcLivePushConfig config) {
        pusher = new AlivcLivePusher();
        pusher.setLivePushInfoListener(info);
        // Code and message are recorded together so assertions can match the exact pair, e.g.
        // "error 7 boom".
        pusher.setLivePushErrorListener((p, error) -> events.add("error " + error.getCode() + " " + error.getMsg()));
        pusher.setLivePushNetworkListener(new AlivcLivePushNetworkListener() {
            @Override
            public void onConnectFail(AlivcLivePusher p) { events.add("connectFail"); }

            @Override
            public void onNetworkPoor(AlivcLivePusher p) { events.add("networkPoor"); }

            @Override
            public void onNetworkRecovery(AlivcLivePusher p) { events.add("networkRecovery"); }

            @Override
            public void onConnectionLost(AlivcLivePusher p) { events.add("connectionLost"); }

            @Override
            public void onReconnectStart(AlivcLivePusher p) { events.add("reconnectStart"); }

            @Override
            public void onReconnectSucceed(AlivcLivePusher p) { events.add("reconnectSucceed"); }
        });
        pusher.setLivePushBGMListener(new AlivcLivePushBGMListener() {
            @Override
            public void onStarted() { events.add("bgmStarted"); }

            @Override
            public void onStopped() { events.add("bgmStopped"); }

            @Override
            public void onOpenFailed() { events.add("bgmOpenFailed"); }

            @Override
            public void onProgress(long progress, long duration) {
                // Progress fires repeatedly; recording it once keeps the list short and leaves
                // other counts unaffected.
                if (!events.contains("bgmProgress")) events.add("bgmProgress");
            }
        });
        // init must throw IllegalStateException with the licence message; if it returns, the check
        // passed and the test fails.
        try {
            pusher.init(context, config);
            fail("init passed the licence check");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().startsWith("License not registered!"));
        }
        // The impl is cast to RtcPusherCallback, so it must implement that interface; it is
        // registered before setupEngine builds the engine from this config.
        RtcEngineProxy.getInstance().setPusherCallback((RtcPusherCallback) pusher.mImpl);
        RtcEngineProxy.getInstance().setupEngine(context, config);
        return pusher;
    }

    @After
    public void tearDown() {
        // A test that destroyed the pusher itself clears the field, so destroy runs at most once;
        // idling afterwards runs callbacks posted during teardown.
        if (pusher != null) pusher.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the event has come (5 s at most). */
    private void await(String event) throws InterruptedException {
        // Each round idles the looper first so posted callbacks run, and sleeps 10 ms only while
        // the event is still missing, so the wait ends as soon as it lands.
        for (int i = 0; i < 500 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!events.contains(event)) Thread.sleep(10);
        }
        // The failure message lists every event so far, showing what arrived instead.
        assertTrue(event + " in " + events, events.contains(event));
    }

    private long count(String event) {
        // Idling first lets posted callbacks run before counting.
        shadowOf(Looper.getMainLooper()).idle();
        return events.stream().filter(event::equals).count();
    }

    /** Whether the pusher logged a line containing text since the last ShadowLog.clear(). */
    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag(TAG).stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void initIsRefusedByTheLicenceCheck() {
        AlivcLivePusher refused = new AlivcLivePusher();
        try {
            refused.init(context, new AlivcLivePushConfig());
            fail("init passed the licence check");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().startsWith("License not registered!"));
        }
        // A refused init leaves the shared proxy with no engine.
        assertNull(RtcEngineProxy.getInstance().getEngine());
        // startPush on a refused pusher must return quietly without pushing.
        refused.startPush(URL);
        assertFalse(refused.isPushing());
    }

    @Test
    public void previewPushPauseResumeStop() throws Exception {
        AlivcLivePushConfig config = new AlivcLivePushConfig();
        // An existing empty temp file is set as the pause image before open, so the config given
        // to setupEngine already holds it.
        config.setPausePushImage(File.createTempFile("pause", ".png").getPath());
        open(config);

        pusher.startPreview(context, new FrameLayout(context), false);
        await("previewStarted");
        await("firstFramePreviewed");

        pusher.startPush(URL);
        await("pushStarted");
        await("firstFramePushed");
        // The first pushed frame must be reported after push start, not before.
        assertTrue(events.toString(), events.indexOf("pushStarted") < events.indexOf("firstFramePushed"));
        assertTrue(pusher.isPushing());
        assertEquals(URL, pusher.getPushUrl());

        await("statistics");
        AlivcLivePushStatsInfo stats = pusher.getLivePushStatsInfo();
        assertSame(lastStats, stats);
        // Encoding width tracks the config's width, since nothing changed the resolution.
        assertEquals(1, stats.getAlivcLivePushPublishType());
        assertEquals(config.getWidth(), stats.getVideoEncodingWidth());

        pusher.pause();
        await("paused");
        pusher.resume();
        await("resumed");

        pusher.stopPush();
        await("pushStopped");
        assertFalse(pusher.isPushing());
        // Destroying here and clearing the field keeps tearDown from destroying again; the proxy
        // must drop its engine on destroy.
        pusher.destroy();
        pusher = null;
        assertNull(RtcEngineProxy.getInstance().getEngine());
    }

    @Test
    public void bitrateRangesOrderAndQualityMode() {
        AlivcLivePushConfig config = new AlivcLivePushConfig();
        open(config);
        // Clearing the log limits the checks to messages from the calls below.
        ShadowLog.clear();
        // 99 and 5001 lie on either side of the accepted range; both are refused and no success
        // line appears.
        pusher.setTargetVideoBitrate(99);
        pusher.setTargetVideoBitrate(5001);
        assertTrue(logged("setTargetVideoBitrate error, value illegality"));
        assertFalse(logged("setTargetVideoBitrate success"));
        pusher.setTargetVideoBitrate(1000);
        // Success lines show old->new; the target was 0 before, hence "0->1000".
        assertTrue(logged("setTargetVideoBitrate success, 0->1000"));

        // A min of 1200 exceeds the current target of 1000 and is refused. 500 is then refused by
        // the default quality mode, until QM_CUSTOM is set on the same config object, which the
        // pusher reads live.
        pusher.setMinVideoBitrate(1200);
        assertTrue(logged("minVideoBitrate > targetVideoBitrate"));
        pusher.setMinVideoBitrate(500);
        assertTrue(logged("Current Quality Mode Nonsupport Change Bitrate"));
        config.setQualityMode(AlivcQualityModeEnum.QM_CUSTOM);
        pusher.setMinVideoBitrate(500);
        assertTrue(logged("setMinVideoBitrate success, 0->500"));

        // With min now 500, a target of 400 falls below it and is refused, while 500, equal to
        // min, changes the target 1000->500.
        ShadowLog.clear();
        pusher.setTargetVideoBitrate(400);
        assertTrue(logged("targetVideoBitrate < minVideoBitrate"));
        pusher.setTargetVideoBitrate(500);
        assertTrue(logged("setTargetVideoBitrate success, 1000->500"));
    }

    @Test
    public void volumesAndZoomAreClamped() {
        open(new AlivcLivePushConfig());
        // BGM volume is clamped to 0..100, read back from the engine's accompany publish volume.
        pusher.setBGMVolume(130);
        assertEquals(100, RtcEngineProxy.getInstance().getEngine().getAudioAccompanyPublishVolume());
        pusher.setBGMVolume(-5);
        assertEquals(0, RtcEngineProxy.getInstance().getEngine().getAudioAccompanyPublishVolume());
        ShadowLog.clear();
        // The logged capture volume is four times the input, capped at 400: 150 gives 400 and 25
        // gives 100.
        pusher.setCaptureVolume(150);
        pusher.setCaptureVolume(25);
        assertTrue(logged("setCaptureVolume 400,"));
        assertTrue(logged("setCaptureVolume 100,"));

        // A zoom far above the maximum ends at getMaxZoom.
        pusher.setZoom(1000);
        assertEquals(pusher.getMaxZoom(), pusher.getCurrentZoom());
    }

    @Test
    public void backgroundMusicStartsLoopsAndStops() throws Exception {
        open(new AlivcLivePushConfig());
        // A missing file is reported through the BGM listener as an open failure rather than
        // thrown.
        pusher.startBGMAsync("/no/such/music.mp3");
        await("bgmOpenFailed");

        pusher.startBGMAsync(File.createTempFile("music", ".mp3").getPath());
        await("bgmStarted");
        await("bgmProgress");
        // Setting loop while playing yields a second started event, so the count is 2.
        pusher.setBGMLoop(true);
        assertEquals(2, count("bgmStarted"));

        pusher.stopBGMAsync();
        await("bgmStopped");
        // Once stopped, changing loop must not restart playback; the count stays at 2.
        pusher.setBGMLoop(false);
        assertEquals("no restart after stop", 2, count("bgmStarted"));
    }

    @Test
    public void snapshotReachesTheListenerOnlyInTheChannel() throws Exception {
        AlivcLivePushConfig config = new AlivcLivePushConfig();
        open(config);
        List<Bitmap> shots = new CopyOnWriteArrayList<>();
        // Requested before joining the channel, this snapshot never reaches the listener, not even
        // after the push starts.
        pusher.snapshot(0, 0, shots::add);
        pusher.startPush(URL);
        await("pushStarted");
        assertTrue("not in the channel before the push", shots.isEmpty());

        pusher.snapshot(0, 0, shots::add);
        // Polls like await, but on the bitmap list.
        for (int i = 0; i < 500 && shots.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, shots.size());
        // The bitmap has the config's width and height.
        assertEquals(config.getWidth(), shots.get(0).getWidth());
        assertEquals(config.getHeight(), shots.get(0).getHeight());
    }

    @Test
    public void externalAudioSourceIsSetOnceFromTheFirstFrame() throws Exception {
        AlivcLivePushConfig config = new AlivcLivePushConfig();
        open(config);
        pusher.inputStreamAudioData(new byte[640], 640, 16000, 1, 0); // dropped: no external stream
        // Enabling the external stream lets later frames through. The 44100 Hz stereo frame comes
        // first and fixes the audio source, so the later 16000 Hz frame leaves stats at 44100.
        config.setExternMainStream(true);
        pusher.inputStreamAudioData(new byte[1764], 1764, 44100, 2, 0);
        pusher.inputStreamAudioData(new byte[640], 640, 16000, 1, 20);
        pusher.startPush(URL);
        await("statistics");
        assertEquals(44100, lastStats.getAudioCapturingSampleRate());
    }

    @Test
    public void externalVideoFramesReachEngineDetectAndFilter() {
        AlivcLivePushConfig config = new AlivcLivePushConfig();
        config.setExternMainStream(true);
        open(config);
        int width = 16;
        int height = 8;
        // YUV420P size is the luma plane plus two quarter-size chroma planes: 16*8 = 128, plus
        // 2*32 = 64, giving 192 bytes.
        int size = width * height * 3 / 2;
        List<byte[]> detected = new CopyOnWriteArrayList<>();
        List<String> filtered = new CopyOnWriteArrayList<>();
        pusher.setCustomDetect(new AlivcLivePushCustomDetect() {
            @Override
            public void customDetectCreate() { }

            @Override
            public void customDetectProcess(long data, int w, int h, int rotation, int format, long extra) {
                // Copies w*h*3/2 bytes from the address, the same size formula as the input, so
                // the copy can be compared byte for byte.
                detected.add(NativeMemoryUtils.toBytes(data, w * h * 3 / 2));
            }

            @Override
            public void customDetectDestroy() { }
        });
        pusher.setCustomFilter(new AlivcLivePushCustomFilter() {
            @Override
            public void customFilterCreate(long glContext) { }

            @Override
            public int customFilterProcess(int texture, int w, int h, float[] matrix, boolean isOES, long extra) {
                filtered.add(w + "x" + h);
                // Returning the input texture leaves the frame unchanged.
                return texture;
            }

            @Override
            public void customFilterDestroy() { }
        });
        // A direct buffer has a native address; byte i holds i, wrapping past 127, so any
        // reordering shows in the comparison.
        ByteBuffer frame = ByteBuffer.allocateDirect(size);
        for (int i = 0; i < size; i++) frame.put(i, (byte) i);
        long ptr = NativeMemoryUtils.getBufferAddress(frame);
        assertTrue(ptr != 0);

        // Without an image format the first frame is dropped before detection; with YUV420P the
        // second reaches the detector and the filter once each.
        config.setAlivcExternMainImageFormat(null);
        pusher.inputStreamVideoPtr(ptr, width, height, width, size, 0, 0);
        config.setAlivcExternMainImageFormat(AlivcImageFormat.IMAGE_FORMAT_YUV420P);
        pusher.inputStreamVideoPtr(ptr, width, height, width, size, 33, 0);
        assertEquals("a frame without engine format is dropped", 1, detected.size());
        byte[] expected = new byte[size];
        // Absolute puts left the position at 0, so get reads the whole frame.
        frame.get(expected);
        assertTrue(Arrays.equals(expected, detected.get(0)));
        assertEquals(Arrays.asList(width + "x" + height), filtered);
    }

    @Test
    public void messageLengthLimits() {
        open(new AlivcLivePushConfig());
        // 4001 characters are refused and 4000 accepted.
        char[] text = new char[4001];
        Arrays.fill(text, '字');
        ShadowLog.clear();
        // Neither the empty nor the oversize message reaches the send, so no result line appears
        // until the 4000-character one.
        pusher.sendMessage("", 1, 0, false);
        assertTrue(logged("Info is empty"));
        pusher.sendMessage(new String(text), 1, 0, false);
        assertTrue(logged("Info is oversize"));
        assertFalse(logged("sendMessage result"));
        pusher.sendMessage(new String(text, 0, 4000), 1, 0, false);
        assertTrue(logged("sendMessage result"));
    }

    @Test
    public void engineReportsReachErrorAndNetworkListeners() {
        open(new AlivcLivePushConfig());
        // Calls the impl's engine-callback methods directly, as the engine would, to check how
        // each one maps to app listeners.
        RtcPusherCallback engineReports = (RtcPusherCallback) pusher.mImpl;
        engineReports.onError(7, "boom");
        engineReports.onConnectFail(33620485, "connect failed");
        engineReports.onNetworkMobility();
        engineReports.onNetworkPoor();
        engineReports.onConnectRecovery();
        engineReports.onConnectionLost();
        engineReports.onReconnectStart();
        engineReports.onReconnectSuccess();
        shadowOf(Looper.getMainLooper()).idle();
        // Network mobility raises no app event, so eight reports give seven entries, in call
        // order.
        assertEquals(Arrays.asList("error 7 boom", "connectFail", "networkPoor", "networkRecovery",
                "connectionLost", "reconnectStart", "reconnectSucceed"), events);
    }
}
