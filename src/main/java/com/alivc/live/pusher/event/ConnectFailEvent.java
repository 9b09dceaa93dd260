/*
 * Names the connectFail event of ERROR type; toMap writes code as decimal text, and message as its
 * text, or "null" when unset.
 */
package com.alivc.live.pusher.event;

import com.alivc.live.pusher.AlivcLivePushConstants.EventType;

public class ConnectFailEvent extends LiveEvent {
    public static final EventType EVENT_TYPE = EventType.ERROR;
    public static final String EVENT_NAME = "connectFail";

    public static class ConnectFailEventParams {
        public int code;
        public String message;
    }
}
