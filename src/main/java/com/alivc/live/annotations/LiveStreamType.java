package com.alivc.live.annotations;

/**
 * Stream types by URL prefix; the publish type is what push statistics report.
 */
public enum LiveStreamType {
    AlivcLiveStreamRtmp("rtmp://", 0),
    AlivcLiveStreamRtc("artc://", 1);

    private final String prefix;
    private final int publishType;

    LiveStreamType(String prefix, int publishType) {
        this.prefix = prefix;
        this.publishType = publishType;
    }

    public String getPrefix() {
        return prefix;
    }

    public int getPublishType() {
        return publishType;
    }
}
