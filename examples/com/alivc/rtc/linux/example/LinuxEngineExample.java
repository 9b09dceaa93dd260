/*
 * Runs one engine session start to finish on the main thread. It loads the native library, creates
 * the engine with a listener whose every method only prints, then joins and publishes. Three
 * synthetic audio and video frames are pushed between startRecording and stopRecording. A
 * watermark is added and cleared from a temp file, and a media player is driven through its calls.
 * Finally it unpublishes, leaves and destroys the engine. Nothing checks what the engine calls
 * return, so results show up only as printed callbacks. Teardown mirrors setup: the player goes
 * before the engine, and destroy comes last.
 */
package com.alivc.rtc.linux.example;

import com.alivc.rtc.linux.AliRTCLinuxEngine;
import com.alivc.rtc.linux.AliRTCLinuxEngine.VideoSource;
import com.alivc.rtc.linux.AliRTCLinuxEngineListener;
import com.alivc.rtc.linux.AliRTCLinuxMediaPlayer;
import com.alivc.rtc.linux.AliRTCLinuxMediaPlayerListener;

import java.io.File;
import java.nio.file.Files;

/**
 * The Linux engine as an app uses it: join, publish, push external audio and video while
 * recording (the frames come back), a watermark, a media player, leave. Every callback prints.
 */
public class LinuxEngineExample {
    public static void main(String[] args) throws Exception {
        // System.loadLibrary looks up libalirtc_linux.so on java.library.path; if it is missing,
        // an UnsatisfiedLinkError ends main before any engine exists.
        System.loadLibrary("alirtc_linux");

        // The callbacks have no effect on the flow of main, since each one only writes a line to
        // stdout.
        AliRTCLinuxEngine engine = AliRTCLinuxEngine.createInstance(new AliRTCLinuxEngineListener() {
            public void onError(int error) { System.out.println("onError " + error); }
            public void onWarning(int warning) { System.out.println("onWarning " + warning); }
            public void onJoinChannelResult(int result) { System.out.println("onJoinChannelResult " + result); }
            public void onLeaveChannelResult(int result) { System.out.println("onLeaveChannelResult " + result); }
            public void onRemoteUserOnLineNotify(String uid) { System.out.println("onRemoteUserOnLineNotify " + uid); }
            public void onRemoteUserOffLineNotify(String uid) { System.out.println("onRemoteUserOffLineNotify " + uid); }
            public void onPublishChangedNotify(int code, boolean isPublished) {
                System.out.println("onPublishChangedNotify code=" + code + " published=" + isPublished);
            }
            // Prints the frame type and the pcm fields: duration in ms, sample rate, channel
            // count, sample count and byte size.
            public void onAudioFrameReceived(AliRTCLinuxEngine.AudioFrame frame) {
                System.out.println("onAudioFrameReceived " + frame.type + " ms=" + frame.pcm.frame_ms + " " + frame.pcm.sample_rates
                        + "Hz x" + frame.pcm.channels + " samples=" + frame.pcm.samples + " bytes=" + frame.pcm.pcmBufSize);
            }
            // Prints the sending uid, the track, and the h264 frame's number, ms and buffer size.
            public void onVideoFrameReceived(String uid, AliRTCLinuxEngine.VideoFrame frame) {
                System.out.println("onVideoFrameReceived uid=" + uid + " " + frame.track + " #" + frame.h264.frame_num
                        + " ms=" + frame.h264.frame_ms + " bytes=" + frame.h264.bufSize);
            }
            public void onAddVideoWatermarkResult(VideoSource source, int code) {
                System.out.println("onAddVideoWatermarkResult " + source + " " + code);
            }
            public void onClearVideoWatermarkResult(VideoSource source, int code) {
                System.out.println("onClearVideoWatermarkResult " + source + " " + code);
            }
        }, 0, 0, "example", "1.0", false);

        // Only appid, channel and userid are set; other AuthInfo fields keep their defaults, and
        // the join config is a default instance.
        AliRTCLinuxEngine.AuthInfo auth = new AliRTCLinuxEngine.AuthInfo();
        auth.appid = "app";
        auth.channel = "room1";
        auth.userid = "user1";
        engine.joinChannel(auth, new AliRTCLinuxEngine.JoinChannelConfig());
        // The camera track's profile is set after joining and before publish.
        engine.setVideoProfile(AliRTCLinuxEngine.VideoProfile.VideoProfile_360_640P_15, AliRTCLinuxEngine.VideoTrack.VideoTrackCamera);
        engine.publish();

        // External input: 48 kHz stereo audio, I420 camera video; recording hands the frames back.
        engine.setExternalAudioSource(true, 48000, 2);
        // The pushes below name the same VideoSourceCamera source enabled here.
        engine.setExternalVideoSource(true, false, VideoSource.VideoSourceCamera, AliRTCLinuxEngine.RenderMode.RenderModeAuto);
        // Recording brackets the whole push loop, so every pushed frame falls between start and
        // stop.
        engine.startRecording();
        // Each of the three rounds pushes one audio chunk and one video frame.
        for (int i = 0; i < 3; i++) {
            // 480 samples per channel at 48 kHz is 10 ms. With 2 channels and 2 bytes per sample,
            // the silent buffer is 480*2*2 = 1920 bytes, and the timestamp steps 0, 10, 20 to
            // match each chunk's length.
            engine.pushExternalAudioFrameRawData(new byte[480 * 2 * 2], 480, i * 10L);
            AliRTCLinuxEngine.VideoDataSample frame = new AliRTCLinuxEngine.VideoDataSample();
            frame.width = 64;
            frame.height = 48;
            frame.strideY = 64;
            // In I420 the U and V planes are half the width, so 64 / 2 = 32.
            frame.strideU = frame.strideV = 32;
            // A full Y plane of 64*48 = 3072 bytes plus two quarter-size chroma planes of 768
            // bytes each gives 4608 bytes, which is width*height*3/2.
            frame.dataLen = 64 * 48 * 3 / 2;
            frame.data = new byte[frame.dataLen];
            frame.format = AliRTCLinuxEngine.VideoDataFormat.VideoDataFormatI420;
            frame.bufferType = AliRTCLinuxEngine.VideoBufferType.VideoBufferTypeRawData;
            // Video stamps step by 33000 per frame, on a different scale from the audio stamps,
            // which step by 10.
            frame.timeStamp = i * 33_000L;
            engine.pushExternalVideoFrame(frame, VideoSource.VideoSourceCamera);
        }
        engine.stopRecording();

        // The watermark file holds 16 zero bytes under a .png name; the outcome comes back only as
        // onAddVideoWatermarkResult's printed code.
        File image = File.createTempFile("watermark", ".png");
        Files.write(image.toPath(), new byte[16]);
        engine.addVideoWatermark(VideoSource.VideoSourceCamera, image.getPath(), new AliRTCLinuxEngine.WaterMarkConfig());
        // Cleared right after adding; the file is deleted only after both calls.
        engine.clearVideoWatermark(VideoSource.VideoSourceCamera);
        image.delete();

        // The media file is 1024 zero bytes under an .mp4 name; the player's reactions arrive as
        // printed events.
        File media = File.createTempFile("media", ".mp4");
        Files.write(media.toPath(), new byte[1024]);
        // The player is created by the engine and handed back through destroyMediaPlayer before
        // engine.destroy.
        AliRTCLinuxMediaPlayer player = engine.createMediaPlayer();
        // The handler is set before loadResource so that events from loading onward reach it.
        player.setEventHandler(new AliRTCLinuxMediaPlayerListener() {
            public void onStateChanged(AliRTCLinuxMediaPlayer mediaPlayer, AliRTCLinuxMediaPlayer.MediaPlayerState state) {
                // getIndex tells apart events from different players sharing this handler type.
                System.out.println("player " + mediaPlayer.getIndex() + " onStateChanged " + state);
            }
            public void onEventNotify(AliRTCLinuxMediaPlayer mediaPlayer, AliRTCLinuxMediaPlayer.MediaPlayerEvent event, int value) {
                System.out.println("player " + mediaPlayer.getIndex() + " onEventNotify " + event + " " + value);
            }
            public void onPlayingProgress(AliRTCLinuxMediaPlayer mediaPlayer, long progress) {
                System.out.println("player " + mediaPlayer.getIndex() + " onPlayingProgress " + progress);
            }
            public void onVideoStreamChanged(AliRTCLinuxMediaPlayer mediaPlayer, int streamType, int width, int height) {
                System.out.println("player " + mediaPlayer.getIndex() + " onVideoStreamChanged " + width + "x" + height);
            }
        });
        player.loadResource(media.getPath());
        // The control calls follow one another without waiting, so the state and time printed
        // reflect whatever the player reached by then.
        player.start();
        player.pause();
        player.resume();
        player.seekTo(2000);
        System.out.println("player state " + player.getCurrentPlaybackState() + ", time " + player.getCurrentPlaybackTime() + " ms");
        // Stop first, then destroy through the engine, then delete the file the player had loaded.
        player.stop();
        engine.destroyMediaPlayer(player);
        media.delete();

        // Unpublish and leave come before destroy, the reverse of join and publish.
        engine.unpublish();
        engine.leaveChannel();
        engine.destroy();
    }
}
