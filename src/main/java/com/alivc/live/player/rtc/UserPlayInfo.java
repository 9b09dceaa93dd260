/*
 * Holds one remote user's play state, shared between the player and the RTC proxy: identity,
 * config, callback, target view, and rendering and subscription flags.
 */
package com.alivc.live.player.rtc;

import android.widget.FrameLayout;

import com.alivc.live.player.AlivcLivePlayConfig;
import com.alivc.rtc.AliRtcEngine;

import java.util.UUID;

public class UserPlayInfo {

    public String userId = null;
    public String channelId = null;
    public AlivcLivePlayConfig playConfig = null;
    public PlayInfoCallback playerCallback = null;
    public boolean fullScreen = false;

    public FrameLayout view = null;
    /**
     * A random UUID per instance, so every play info carries a distinct tag.
     */
    public final String viewTag = UUID.randomUUID().toString();

    /**
     * Cached canvas that setView resets to null whenever the view changes.
     */
    public AliRtcEngine.AliRtcVideoCanvas videoCanvas = null;
    public boolean subscribed = false;
    private boolean playStarted = false;

    public void setView(FrameLayout view) {
        this.view = view;
        videoCanvas = null;
    }

    public boolean isPlayStarted() {
        return playStarted;
    }

    public void setPlayStarted(boolean playStarted) {
        this.playStarted = playStarted;
    }

    @Override
    public String toString() {
        return "AlivcRTCUserPlayInfo{" +
                "userId='" + userId + '\'' +
                ", channelId='" + channelId + '\'' +
                ", playConfig=" + playConfig +
                ", playerCallback=" + (playerCallback != null) +
                ", isFullScreen=" + fullScreen +
                ", viewTag='" + viewTag + '\'' +
                ", isSubscribed=" + subscribed +
                ", isPlayStarted=" + playStarted +
                '}';
    }
}
