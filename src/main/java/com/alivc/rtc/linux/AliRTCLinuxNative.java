/*
 * Declares the Java-to-native (JNI) entry points for a real-time communication engine and its
 * media players; the file holds no Java logic. The native library supplies every method body.
 * createAliRTCEngineInstance returns a long handle, and that handle is passed back as enginePtr to
 * the engine calls. createMediaPlayer returns a second handle, which the playback calls take as
 * mediaPlayer.
 */
package com.alivc.rtc.linux;

/**
 * Package-private, so only code in com.alivc.rtc.linux can call these. The methods are instance
 * methods, so a caller needs an object of this class.
 */
class AliRTCLinuxNative {
    /**
     * eventHandler is typed Object, so the compiler does not check what kind of handler is passed;
     * the native side receives whatever object is given.
     */
    native long createAliRTCEngineInstance(Object eventHandler,
                                           int appType,
                                           int logLevel,
                                           String extrasDirPath,
                                           String productName,
                                           boolean isDebug);

    native void destroy(long enginePtr);

    /**
     * Options such as video profile, encryption, channel profile and scene reach the native side
     * as plain ints. The Java compiler cannot check that these values are in range.
     */
    native int joinChannel(long enginePtr,
                           AliRTCLinuxEngine.AuthInfo authInfo,
                           boolean enableAutoPublish,
                           boolean enableAutoSubscribe,
                           int videoProfile,
                           int channelEncryption,
                           int channelProfile,
                           int channelScene,
                           int enableAutoQuality,
                           int timeOut);

    native int leaveChannel(long enginePtr);

    native void setVideoProfile(long enginePtr,
                                int videoProfile,
                                int streamType);

    native int getVideoProfile(long enginePtr,
                               int streamType);

    native void configLocalCameraPublish(long enginePtr,
                         boolean enabled);

    native boolean isLocalCameraPublishEnabled(long enginePtr);

    native void configLocalScreenPublish(long enginePtr,
                                       boolean enabled);

    native boolean isLocalScreenPublishEnabled(long enginePtr);

    native void configLocalAudioPublish(long enginePtr,
                         boolean enabled);

    native boolean isLocalAudioPublishEnabled(long enginePtr);

    native int configLocalSimulcast(long enginePtr,
                                    boolean enabled,
                         int simulcastMode);

    native boolean isLocalSimulcastEnabled(long enginePtr);

    /**
     * streamType and videoSource pick which outgoing stream the external source applies to; the
     * same pair is passed again to pushExternalVideoFrame.
     */
    native int setExternalVideoSource(long enginePtr,
                            boolean enabled,
                            boolean directSend,
                            int streamType,
                            int videoSource);

    /**
     * The frame arrives as one byte array with its length, pixel size and a separate stride for
     * each of the Y, U and V planes. Its timestamp is in microseconds, unlike the millisecond
     * timestamp of the audio push.
     */
    native int pushExternalVideoFrame(long enginePtr,
                        int streamType,
                        int videoSource,
                        byte[] arr,
                        int len,
                        int rawDataFormat,
                        int w,
                        int h,
                        int strideY,
                        int strideU,
                        int strideV,
                        long timestampUs,
                        int rotation);

    native int setExternalAudioSource(long enginePtr,
                            boolean enabled,
                            int sampleRate,
                            int channels);

    /**
     * samples counts the audio samples in audioData; timestampMs is in milliseconds.
     */
    native int pushExternalAudioFrameRawData(long enginePtr,
                                byte[] audioData,
                                int samples,
                                long timestampMs);

    native int setExternalAudioPublishVolume(long enginePtr,
                                        int volume);

    native int getExternalAudioPublishVolume(long enginePtr);

    native int publish(long enginePtr);

    native int unpublish(long enginePtr);

    native int setAudioChannels(long enginePtr,
                                int channels);

    native int startRecording(long enginePtr);

    native int stopRecording(long enginePtr);

    /**
     * The watermark image is given here as a path; addVideoWatermarkWithData takes the image as
     * raw bytes plus an imageType instead.
     */
    native int addVideoWatermarkWithUrl(long enginePtr,
                                      int type,
                                      String imagePath,
                                      AliRTCLinuxEngine.WaterMarkConfig waterMarkConfig);

    native int addVideoWatermarkWithData(long enginePtr,
                                      int type,
                                      byte[] buffer,
                                      int imageType,
                                      AliRTCLinuxEngine.WaterMarkConfig waterMarkConfig);

    native int clearVideoWatermark(long enginePtr,
                                      int type);

    /**
     * The returned long is the mediaPlayer handle used by the playback methods below.
     * destroyMediaPlayer takes both the engine handle and this handle.
     */
    native long createMediaPlayer(long enginePtr);

    native int destroyMediaPlayer(long enginePtr,
                                   long player);

    /**
     * Despite the observer-style argument name, the first parameter is the engine handle, not a
     * player handle.
     */
    native int setEventHandler(long enginePtr,
                                  Object mediaPlayerObserver);

    native int loadResource(long mediaPlayer,
                                             String mp4Path);

    native int start(long mediaPlayer);

    native int stop(long mediaPlayer);

    native int pause(long mediaPlayer);

    native int resume(long mediaPlayer);

    native int seekTo(long mediaPlayer,
                                            long seekPosition);

    native int setVideoSource(long mediaPlayer,
                                              boolean enabled,
                                              int streamType,
                                              int videoSource);

    native int enableAudioSource(long mediaPlayer,
                              boolean enabled);

    native int setVolume(long mediaPlayer,
                                        int vol);

    /**
     * Duration and playback position come back as long, while volume, state and index come back as
     * int.
     */
    native long getDuration(long mediaPlayer);

    native long getCurrentPlaybackTime(long mediaPlayer);

    native int getCurrentVomume(long mediaPlayer);

    native int getCurrentPlaybackState(long mediaPlayer);

    native int getIndex(long mediaPlayer);
}
