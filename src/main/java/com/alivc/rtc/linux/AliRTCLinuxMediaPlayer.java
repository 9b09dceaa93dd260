/*
 * Wraps one native media player handle, issued by the engine, and forwards playback commands to
 * AliRTCLinuxNative. Every public command checks mNativeHandle first and, when it is 0, logs and
 * returns -1, or Idle for the state query. setEventHandler registers mInternalListener with the
 * native player; from then on native state, event, progress and stream changes arrive as raw
 * codes, are mapped to MediaPlayerState and MediaPlayerEvent, and are forwarded to the
 * application's listener together with this player object. The engine's destroyMediaPlayer zeroes
 * the handle, which switches every later call to the guard path.
 */
package com.alivc.rtc.linux;

public class AliRTCLinuxMediaPlayer {
    private static final String TAG = AliRTCLinuxMediaPlayer.class.getSimpleName();

    /**
     * Public error codes for callers; this class's own guard returns -1, never these constants.
     */
    public static final int ERROR_INVALID_STATE     = 0x01090001;
    public static final int ERROR_INVALID_PARAM     = 0x01090002;
    public static final int ERROR_FILE_OPEN_FAILED	= 0x01090003;

    /**
     * Each constant's value equals its ordinal, 0 to 9, and the values()[n] lookups in the
     * callback and getCurrentPlaybackState depend on that; inserting or reordering a constant
     * would shift the mapping.
     */
    public enum MediaPlayerState {
        MediaPlayerStateIdle(0),
        MediaPlayerStateInited(1),
        MediaPlayerStatePrepareing(2),
        MediaPlayerStatePrepared(3),
        MediaPlayerStateStarted(4),
        MediaPlayerStatePaused(5),
        MediaPlayerStateCompleted(6),
        MediaPlayerStateStopped(7),
        MediaPlayerStateError(8),
        MediaPlayerStateEnd(9);

        private int value;
        private MediaPlayerState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Event codes are sparse (100, 200, 300, 900), so they cannot be indexed by ordinal and
     * getByValue searches by value instead.
     */
    public enum MediaPlayerEvent {
        MediaPlayerEventBufferingStart(100),
        MediaPlayerEventBufferingEnd(200),
        MediaPlayerEventSeekComplete(300),
        MediaPlayerEventErrorOccured(900);

        private int value;
        private MediaPlayerEvent(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * 根据数值查找事件，找不到时返回null
         */
        public static MediaPlayerEvent getByValue(int value) {
            // Linear scan over the constants; for example 300 returns
            // MediaPlayerEventSeekComplete, while 400 matches nothing and yields null.
            for (MediaPlayerEvent event : values()) {
                if (event.value == value) {
                    return event;
                }
            }
            return null;
        }
    }

    private AliRTCLinuxMediaPlayerListener mListener;
    // Reset to 0 by the engine when it destroys the player.
    long mNativeHandle;
    /**
     * Each player holds its own gateway instance and passes mNativeHandle with every call.
     */
    private AliRTCLinuxNative mJni = new AliRTCLinuxNative();

    interface InternalListener {
        void onStateChanged(int state);
        void onEventNotify(int event, int value);
        void onPlayingProgress(long value);
        void onVideoStreamChanged(int streamType, int width, int height);
    }

    /**
     * The handle is stored unchecked; a 0 from the engine simply leaves every command on the guard
     * path.
     */
    AliRTCLinuxMediaPlayer(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    long getNativeHandle() {
        return mNativeHandle;
    }

    /**
     * Adapter handed to the native player by setEventHandler; each method drops the callback if no
     * listener is set and otherwise adds this player as the first argument.
     */
    private InternalListener mInternalListener = new InternalListener() {
        @Override
        public void onStateChanged(int state) {
            if (mListener != null) {
                // The state code is used as an array index: 4 maps to MediaPlayerStateStarted, and
                // any code outside 0 to 9 throws ArrayIndexOutOfBoundsException.
                mListener.onStateChanged(AliRTCLinuxMediaPlayer.this, MediaPlayerState.values()[state]);
            }
        }

        @Override
        public void onEventNotify(int event, int value) {
            if (mListener != null) {
                // An unknown event code reaches the listener as a null event; the accompanying
                // value is forwarded raw.
                mListener.onEventNotify(AliRTCLinuxMediaPlayer.this, MediaPlayerEvent.getByValue(event), value);
            }
        }

        @Override
        public void onPlayingProgress(long value) {
            if (mListener != null) {
                mListener.onPlayingProgress(AliRTCLinuxMediaPlayer.this, value);
            }
        }

        @Override
        public void onVideoStreamChanged(int streamType, int width, int height) {
            if (mListener != null) {
                mListener.onVideoStreamChanged(AliRTCLinuxMediaPlayer.this, streamType, width, height);
            }
        }
    };

    public int setEventHandler(AliRTCLinuxMediaPlayerListener listener) {
        // The listener is stored even when the handle is 0, but callbacks only flow after the
        // native call below has registered mInternalListener; calling this again replaces the
        // listener.
        mListener = listener;

        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return -1;
        }

        return mJni.setEventHandler(mNativeHandle, mInternalListener);
    }

    public int loadResource(String resource) {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return -1;
        }

        return mJni.loadResource(mNativeHandle, resource);
    }

    public int start() {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return -1;
        }
        return mJni.start(mNativeHandle);
    }

    public int stop() {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return -1;
        }
        return mJni.stop(mNativeHandle);
    }

    public int pause() {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return -1;
        }
        return mJni.pause(mNativeHandle);
    }

    public int resume() {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return -1;
        }
        return mJni.resume(mNativeHandle);
    }

    public int seekTo(long pos){
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return -1;
        }
        return mJni.seekTo(mNativeHandle, pos);
    }

    public int setVideoSource(boolean enable, AliRTCLinuxEngine.VideoSource source, AliRTCLinuxEngine.RenderMode renderMode) {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return -1;
        }
        return mJni.setVideoSource(mNativeHandle, enable, source.getValue(), renderMode.getValue());
    }

    public int enableAudioSource(boolean enable)
    {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return -1;
        }
        return mJni.enableAudioSource(mNativeHandle, enable);
    }

    public int setVolume(int volume)
    {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return -1;
        }
        return mJni.setVolume(mNativeHandle, volume);
    }

    public long getDuration()
    {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return -1;
        }
        return mJni.getDuration(mNativeHandle);
    }

    public long getCurrentPlaybackTime()
    {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return -1;
        }
        return mJni.getCurrentPlaybackTime(mNativeHandle);
    }

    public int getCurrentVomume()
    {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return -1;
        }
        return mJni.getCurrentVomume(mNativeHandle);
    }

    public MediaPlayerState getCurrentPlaybackState()
    {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            // With no native player this reports Idle instead of an error value, so a destroyed
            // player looks idle.
            return MediaPlayerState.MediaPlayerStateIdle;
        }
        // Uses the same ordinal mapping as onStateChanged, so a native code outside 0 to 9 throws
        // here too.
        return MediaPlayerState.values()[mJni.getCurrentPlaybackState(mNativeHandle)];
    }

    public int getIndex()
    {
        if (mNativeHandle == 0) {
            System.out.println(TAG + " - native handle not initialize");
            return -1;
        }
        return mJni.getIndex(mNativeHandle);
    }
}
