/*
 * Receives media player callbacks, each naming the originating player; the event argument is null
 * when the native event code matches no MediaPlayerEvent.
 */
package com.alivc.rtc.linux;

public interface AliRTCLinuxMediaPlayerListener {
    void onStateChanged(AliRTCLinuxMediaPlayer player, AliRTCLinuxMediaPlayer.MediaPlayerState state);
    void onEventNotify(AliRTCLinuxMediaPlayer player, AliRTCLinuxMediaPlayer.MediaPlayerEvent event, int value);
    void onPlayingProgress(AliRTCLinuxMediaPlayer player, long progress);
    void onVideoStreamChanged(AliRTCLinuxMediaPlayer player, int streamType, int width, int height);
}
