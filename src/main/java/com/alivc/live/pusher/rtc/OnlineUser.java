package com.alivc.live.pusher.rtc;

/**
 * A remote user the engine reported online, tagged with the channel we were in then.
 */
class OnlineUser {
    String userId = null;
    String channelId = null;

    @Override
    public String toString() {
        return "OnlineUser{userId='" + userId + "', channelId='" + channelId + "'}";
    }
}
