/*
 * Turns the RTC callbacks for one player into listener events. Start, stop, error and network
 * quality events are posted to the main thread as tasks. A user going offline also stops the play
 * at once on the calling thread. Remote audio and video stats are stored on the player and merged
 * with the overall stats in onPlayerStatistics.
 */
package com.alivc.live.player.rtc;

import com.alivc.live.player.AlivcLivePlayerStatsInfo;
import com.alivc.live.player.annotations.AlivcLivePlayError;
import com.alivc.rtc.AliRtcEngine;

import org.webrtc.ali.MainThread;
import org.webrtc.utils.AlivcLog;

class PlayInfoCallbackAdapter implements PlayInfoCallback {

    final AlivcRTCLivePlayerImpl player;

    PlayInfoCallbackAdapter(AlivcRTCLivePlayerImpl player) {
        this.player = player;
    }

    @Override
    public void onPlayStarted() {
        AlivcLog.i("AlivcRTCLivePlayerImpl", "[Callback-PlayInfo] onPlayStarted");

        MainThread.post(new PlayStartedTask(this));
    }

    @Override
    public void onPlayStopped() {
        AlivcLog.i("AlivcRTCLivePlayerImpl", "[Callback-PlayInfo] onPlayStopped");

        MainThread.post(new PlayStoppedTask(this));
    }

    @Override
    public void onUserOffline(AliRtcEngine.AliRtcUserOfflineReason reason) {
        AlivcLog.i("AlivcRTCLivePlayerImpl", "onRemoteUserLeave, " + reason);
        // stopPlay runs before the message is built; getUserId still finds the user id because
        // stopPlay does not clear the stored info.
        player.stopPlay();

        String msg;
        // Only the dropped reason gets the no-data wording; every other reason uses the plain
        // message.
        if (reason == AliRtcEngine.AliRtcUserOfflineReason.AliRtcUserOfflineDropped) {
            msg = String.format("User %s has offline for no data", player.getUserId());
        } else {
            msg = String.format("User %s has offline", player.getUserId());
        }

        AlivcLog.e("AlivcRTCLivePlayerImpl", "[Callback-PlayInfo] onError, "
                + AlivcLivePlayError.AlivcLivePlayErrorStreamStopped + ", " + msg);
        MainThread.post(new PlayErrorTask(this, msg));
    }

    @Override
    public void onNetworkQualityChanged(AliRtcEngine.AliRtcNetworkQuality quality) {
        AlivcLog.i("AlivcRTCLivePlayerImpl", "[Callback-PlayInfo] onNetworkQualityChanged, " + quality);
        MainThread.post(new NetworkQualityTask(this, quality));
    }

    @Override
    public void onPlayerStatistics(AliRtcEngine.AliRtcStats stats) {
        // Reports nothing until a play info exists and both per-stream stats have arrived; null
        // overall stats are skipped too.
        if (stats == null
                || player.mRemoteUserPlayInfo == null
                || player.mRemoteAudioStats == null
                || player.mRemoteVideoStats == null) {
            return;
        }

        AlivcLivePlayerStatsInfo info = new AlivcLivePlayerStatsInfo();
        info.userId = player.mRemoteUserPlayInfo.userId;
        info.channelId = player.mRemoteUserPlayInfo.channelId;
        info.videoWidth = player.mRemoteVideoStats.width;
        info.videoHeight = player.mRemoteVideoStats.height;
        info.decodeFps = player.mRemoteVideoStats.decodeFps;
        info.renderFps = player.mRemoteVideoStats.renderFps;
        info.videoBitrate = (int) stats.videoRcvdKbitrate;
        info.audioBitrate = player.mRemoteAudioStats.rcvdBitrate;
        info.audioLossRate = player.mRemoteAudioStats.audioLossRate;
        info.lossRate = (int) stats.rcvdLossRate;

        // Unlike the other events, the listener is called here on the thread that delivered the
        // stats, not posted.
        if (player.mPlayInfoListener != null) {
            player.mPlayInfoListener.onPlayerStatistics(info);
        }
    }

    @Override
    public void onRemoteAudioStats(AliRtcEngine.AliRtcRemoteAudioStats stats) {
        // Each call overwrites the previous value; onPlayerStatistics reads the latest pair.
        player.mRemoteAudioStats = stats;
    }

    @Override
    public void onRemoteVideoStats(AliRtcEngine.AliRtcRemoteVideoStats stats) {
        player.mRemoteVideoStats = stats;
    }
}
