/*
 * Plays one remote user's stream from an RTC channel through the shared RtcEngineProxy.
 * setupWithConfig must store a config before startPlay will run. startPlay checks an RTC-prefixed
 * URL, builds a UserPlayInfo from its query parameters, the config and the current view, and hands
 * it to the proxy. Later pause, resume and stop calls pass that same UserPlayInfo to the proxy.
 * The PlayInfoCallbackAdapter made on each start reads the listener and writes the remote audio
 * and video stats through package-visible fields, so the adapter and this class share that state.
 */
package com.alivc.live.player.rtc;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.alivc.live.annotations.AlivcLiveMode;
import com.alivc.live.annotations.AlivcLiveNetworkQuality;
import com.alivc.live.annotations.LiveStreamType;
import com.alivc.live.player.AlivcLivePlayConfig;
import com.alivc.live.player.AlivcLivePlayInfoListener;
import com.alivc.live.player.AlivcLivePlayer;
import com.alivc.live.pusher.CalledByNative;
import com.alivc.live.pusher.rtc.RtcEngineProxy;
import com.alivc.live.utils.RtcUrlUtils;
import com.alivc.rtc.AliRtcEngine;

import java.util.HashMap;

import org.webrtc.utils.AlivcLog;

@CalledByNative
class AlivcRTCLivePlayerImpl extends AlivcLivePlayer {

    private static final String TAG = "AlivcRTCLivePlayerImpl";

    /**
     * Package-visible so the adapter and its posted tasks can read it; it may be null, and every
     * reader checks before calling it.
     */
    AlivcLivePlayInfoListener mPlayInfoListener = null;
    private AlivcLivePlayConfig mPlayConfig = null;
    private FrameLayout mPlayView = null;
    private final AlivcLiveMode mMode;

    /**
     * Play info from the latest startPlay that got past validation. It is kept after stopPlay, so
     * pause and resume still target it; it is null before the first start and after destroy.
     */
    UserPlayInfo mRemoteUserPlayInfo = null;
    /**
     * True from a startPlay that the proxy accepted until the next stopPlay.
     */
    private boolean mPlaying = false;
    /**
     * Latest remote audio and video stats written by the adapter; onPlayerStatistics reports
     * nothing until both have arrived.
     */
    AliRtcEngine.AliRtcRemoteAudioStats mRemoteAudioStats = null;
    AliRtcEngine.AliRtcRemoteVideoStats mRemoteVideoStats = null;

    public AlivcRTCLivePlayerImpl(Context context, AlivcLiveMode mode) {
        super(context, mode);
        mMode = mode;
    }

    /**
     * Returns an empty string before any start or after destroy, so the adapter's offline message
     * still formats.
     */
    final String getUserId() {
        return mRemoteUserPlayInfo != null ? mRemoteUserPlayInfo.userId : "";
    }

    @Override
    public int setupWithConfig(AlivcLivePlayConfig config) {

        AlivcLog.i(TAG, "[API-Player] setupWithConfig: " + config);
        // A null config returns -1 and leaves any earlier config in place.
        if (config == null) {
            AlivcLog.e(TAG, "setupWithConfig failed! play config is null!");
            return -1;
        }

        mPlayConfig = config;
        return 0;
    }

    @Override
    public void setPlayInfoListener(AlivcLivePlayInfoListener listener) {
        AlivcLog.i(TAG, "[API-Player] setPlayInfoListener: "
                + mPlayInfoListener + "->" + listener);
        mPlayInfoListener = listener;
    }

    @Override
    public int setPlayView(FrameLayout frameLayout) {
        AlivcLog.i(TAG, "[API-Player] setPlayView: " + frameLayout);
        if (frameLayout == null) {
            AlivcLog.e(TAG, "setPlayView failed! frameLayout is null!");
            return -1;
        }

        mPlayView = frameLayout;
        // Swapping the view on an existing play info also clears that info's cached video canvas.
        if (mRemoteUserPlayInfo != null) {
            mRemoteUserPlayInfo.setView(mPlayView);
        }
        return 0;
    }

    @Override
    public int startPlay(String url) {
        AlivcLog.i(TAG, "[API-Player] startPlay: " + url);
        if (mPlayConfig == null) {
            AlivcLog.e(TAG, "startPlay failed! play config is null! please " +
                    "called `setupWithConfig` first!");
            return -1;
        }

        if (TextUtils.isEmpty(url)) {
            AlivcLog.e(TAG, "startPlay failed! play url is null or empty!");
            return -1;
        }

        String prefix = LiveStreamType.AlivcLiveStreamRtc.getPrefix();
        // Case-sensitive prefix test; a URL of any other stream type is rejected with -1 before
        // anything is parsed.
        if (!url.startsWith(prefix)) {
            AlivcLog.e(TAG, "startPlay failed! play url with error prefix! Use " +
                    "prefix as: " + prefix);
            return -1;
        }

        // The channel id comes through RtcUrlUtils.getChannelId, while userId, sdkAppId, token and
        // timestamp are read as plain query keys.
        HashMap<String, String> params = RtcUrlUtils.parseUrlParams(url);
        String channelId = RtcUrlUtils.getChannelId(params);
        String userId = params.get("userId");
        String sdkAppId = params.get("sdkAppId");
        String appToken = params.get("token");
        String timestamp = params.get("timestamp");

        long parsedTimestamp = RtcUrlUtils.parseLong(timestamp);
        // Any failed check returns -1 before the running play or stored info is touched.
        if (!RtcUrlUtils.checkAuthParams(channelId, userId, sdkAppId, appToken, parsedTimestamp)) {
            AlivcLog.e(TAG, "startPlay failed! parse url error params! " + params);
            return -1;
        }

        if (!RtcUrlUtils.isValidId(channelId) || !RtcUrlUtils.isValidId(userId)) {
            AlivcLog.e(TAG, String.format("startPlay failed! invalid channel id " +
                    "or user id, channelId: %s, userId: %s", channelId, userId));
            return -1;
        }

        // A fresh UserPlayInfo per call gives each start its own viewTag and adapter; the view is
        // whatever setPlayView last stored and may be null.
        UserPlayInfo info = new UserPlayInfo();
        info.userId = userId;
        info.channelId = channelId;
        info.playConfig = mPlayConfig;
        info.playerCallback = new PlayInfoCallbackAdapter(this);
        info.fullScreen = mPlayConfig.isFullScreen;
        info.view = mPlayView;

        // A play still running is stopped first, so it does not go on out of reach.
        if (mPlaying) {
            stopPlay();
        }
        // The stored info is replaced even if the proxy then rejects it, in which case mPlaying
        // stays false.
        mRemoteUserPlayInfo = info;
        int result = RtcEngineProxy.getInstance().startPlayWithPlayInfo(info);
        // Only a result of 0 counts as accepted.
        mPlaying = result == 0;
        AlivcLog.i(TAG, "startPlay with result: " + result);
        return result;
    }

    @Override
    public int stopPlay() {
        AlivcLog.i(TAG, "[API-Player] stopPlay");
        // Passes whatever info is stored, which is null before any start, and reports 0 whatever
        // the proxy does.
        RtcEngineProxy.getInstance().stopPlayWithPlayInfo(mRemoteUserPlayInfo);
        mPlaying = false;
        return 0;
    }

    @Override
    public void pauseAudioPlaying() {
        AlivcLog.i(TAG, "[API-Player] pauseAudioPlaying");
        // Pause and resume act on the stored info without checking mPlaying.
        RtcEngineProxy.getInstance().pauseAudioPlaying(mRemoteUserPlayInfo);
    }

    @Override
    public void resumeAudioPlaying() {
        AlivcLog.i(TAG, "[API-Player] resumeAudioPlaying");
        RtcEngineProxy.getInstance().resumeAudioPlaying(mRemoteUserPlayInfo);
    }

    @Override
    public void pauseVideoPlaying() {
        AlivcLog.i(TAG, "[API-Player] pauseVideoPlaying");
        RtcEngineProxy.getInstance().pauseVideoPlaying(mRemoteUserPlayInfo);
    }

    @Override
    public void resumeVideoPlaying() {
        AlivcLog.i(TAG, "[API-Player] resumeVideoPlaying");
        RtcEngineProxy.getInstance().resumeVideoPlaying(mRemoteUserPlayInfo);
    }

    @Override
    public int setPlayoutVolume(int volume) {
        AlivcLog.i(TAG, "[API-Player] setPlayoutVolume: " + volume);
        // The volume goes straight to the proxy and does not refer to this player's play info.
        return RtcEngineProxy.getInstance().setPlayoutVolume(volume);
    }

    @Override
    public void destroy() {
        AlivcLog.i(TAG, "[API-Player] destroy");
        // Stops only an accepted play. The nulled fields then make getUserId return an empty
        // string and make listener checks in pending tasks see null.
        if (mPlaying) {
            stopPlay();
        }
        mPlayInfoListener = null;
        mPlayConfig = null;
        mPlayView = null;
        mRemoteUserPlayInfo = null;
        mRemoteAudioStats = null;
        mRemoteVideoStats = null;
    }

    @Override
    public AlivcLiveMode getMode() {
        return mMode;
    }

    /**
     * Maps the six engine quality values one to one; any other value, including null, gives
     * UNKNOWN.
     */
    static AlivcLiveNetworkQuality convertNetworkQuality2Live(AliRtcEngine.AliRtcNetworkQuality quality) {
        if (quality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkExcellent) {
            return AlivcLiveNetworkQuality.EXCELLENT;
        } else if (quality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkGood) {
            return AlivcLiveNetworkQuality.GOOD;
        } else if (quality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkPoor) {
            return AlivcLiveNetworkQuality.POOR;
        } else if (quality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkBad) {
            return AlivcLiveNetworkQuality.BAD;
        } else if (quality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkVeryBad) {
            return AlivcLiveNetworkQuality.VERY_BAD;
        } else if (quality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkDisconnected) {
            return AlivcLiveNetworkQuality.DISCONNECT;
        }
        return AlivcLiveNetworkQuality.UNKNOWN;
    }
}
