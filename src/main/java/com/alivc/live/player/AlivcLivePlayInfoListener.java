package com.alivc.live.player;

import com.alivc.live.annotations.AlivcLiveNetworkQuality;
import com.alivc.live.player.annotations.AlivcLivePlayError;

/**
 * Player events; all but statistics arrive on the main thread.
 */
public interface AlivcLivePlayInfoListener {

    void onPlayStarted();

    void onPlayStopped();

    void onError(AlivcLivePlayError error, String msg);

    void onNetworkQualityChanged(AlivcLiveNetworkQuality quality);

    void onPlayerStatistics(AlivcLivePlayerStatsInfo statsInfo);
}
