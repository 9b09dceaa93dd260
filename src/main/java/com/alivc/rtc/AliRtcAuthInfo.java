/*
 * Holds the credentials and server list handed to joinChannel as public fields. Each setter stores
 * its argument as given, with no checks; setGslb keeps the caller's array reference. toString
 * leaves the token out.
 */
package com.alivc.rtc;

/** What the engine needs to join a channel. */
public class AliRtcAuthInfo {
    public String appId;
    public String channelId;
    public String userId;
    public String token;
    /**
     * Starts at 0 until set; RtcUrlUtils.checkAuthParams refuses any timestamp that is not
     * positive.
     */
    public long timestamp;
    public String[] gslb;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setGslb(String[] gslb) {
        this.gslb = gslb;
    }

    /** The token is left out: it is a credential. */
    @Override
    public String toString() {
        return "AliRtcAuthInfo{appId=" + appId + ", channelId=" + channelId + ", userId=" + userId
                + ", timestamp=" + timestamp + "}";
    }
}
