/*
 * Callers get a player only from createLivePlayer and use it through the abstract methods. The
 * base constructor ignores its arguments and keeps no state, so the subclass holds mode, listener
 * and view. The factory returns null instead of throwing, for a wrong mode or any reflection
 * failure, so callers must null-check the result.
 */
package com.alivc.live.player;

import android.content.Context;
import android.widget.FrameLayout;

import com.alivc.live.annotations.AlivcLiveMode;

import org.webrtc.utils.AlivcLog;

/**
 * Public player. Only the interactive mode has a player: createLivePlayer builds the package-private
 * RTC implementation through reflection.
 */
public abstract class AlivcLivePlayer {

    private static final String TAG = "AlivcLivePlayer";
    /**
     * A mismatch between this name and the real class shows up only at run time, as a logged
     * failure and a null player.
     */
    private static final String RTC_PLAYER_CLASS = "com.alivc.live.player.rtc.AlivcRTCLivePlayerImpl";

    protected AlivcLivePlayer(Context context, AlivcLiveMode mode) {
    }

    /**
     * Returns null for a mode without a player or when the implementation cannot be built.
     */
    public static AlivcLivePlayer createLivePlayer(Context context, AlivcLiveMode mode) {
        // Checked before any reflection, so other modes never trigger a class lookup.
        if (mode != AlivcLiveMode.AlivcLiveInteractiveMode) {
            AlivcLog.e(TAG, "createLivePlayer failed! no player for mode: " + mode);
            return null;
        }
        try {
            // The class must declare a constructor taking exactly (Context, AlivcLiveMode); any
            // other signature throws NoSuchMethodException, which is caught below.
            java.lang.reflect.Constructor<?> constructor = Class.forName(RTC_PLAYER_CLASS)
                    .getDeclaredConstructor(Context.class, AlivcLiveMode.class);
            // Lets a non-public constructor be invoked; without it newInstance would throw
            // IllegalAccessException.
            constructor.setAccessible(true);
            return (AlivcLivePlayer) constructor.newInstance(context, mode);
        } catch (Exception e) {
            AlivcLog.e(TAG, "createLivePlayer failed!", e);
            return null;
        }
    }

    public abstract int setupWithConfig(AlivcLivePlayConfig config);

    public abstract void setPlayInfoListener(AlivcLivePlayInfoListener listener);

    public abstract int setPlayView(FrameLayout frameLayout);

    public abstract int startPlay(String url);

    public abstract int stopPlay();

    public abstract void pauseAudioPlaying();

    public abstract void resumeAudioPlaying();

    public abstract void pauseVideoPlaying();

    public abstract void resumeVideoPlaying();

    public abstract int setPlayoutVolume(int volume);

    public abstract void destroy();

    public abstract AlivcLiveMode getMode();
}
