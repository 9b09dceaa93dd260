package com.alivc.rtc.linux;

public interface AliRTCLinuxEngineListener {
    /**
     * 调用SDK方法发生错误。
     */
    void onError(int error);

    /**
     * SDK发生警告
     */
    void onWarning(int warning);

    /**
     * 加入频道回调. 调用{@link AliRTCLinuxEngine#joinChannel(AuthInfo, JoinChannelConfig)} 加入频道，触发此回调
     * @param result 如果 0 表示加入成功；-1:加入失败。 正常情况返回0
     */
    void onJoinChannelResult(int result);

    /**
     * 离开频道通知结果。调用{@link AliRTCLinuxEngine#leaveChannel()} 离开频道，触发此回调
     */
    void onLeaveChannelResult(int result);

    /**
     * 某个uid上线的通知
     * @param uid 用户id
     */
    void onRemoteUserOnLineNotify(String uid);

    /**
     *
     * 某个uid下线的通知
     * @param uid 用户id
     */
    void onRemoteUserOffLineNotify(String uid);

    /**
     *
     * 发布状态有更新
     */
    void onPublishChangedNotify(int code, boolean isPublished);

    /**
     * The frame is assembled by the engine from raw native values, and its PCM buffer is the array
     * delivered from native code.
     */
    void onAudioFrameReceived(AliRTCLinuxEngine.AudioFrame audioFrame);

    void onVideoFrameReceived(String uid, AliRTCLinuxEngine.VideoFrame videoFrame);

    /**
     * The video source arrives as an int and is converted with VideoSource.getByValue before this
     * is called.
     */
    void onAddVideoWatermarkResult(AliRTCLinuxEngine.VideoSource videoSource, int code);

    void onClearVideoWatermarkResult(AliRTCLinuxEngine.VideoSource videoSource, int code);
}
