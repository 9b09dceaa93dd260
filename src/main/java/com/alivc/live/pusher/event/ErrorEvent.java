/*
 * Names the generic ERROR-type event; its params carry a code and a message, and LiveEvent.toMap
 * turns both into text.
 */
package com.alivc.live.pusher.event;

import com.alivc.live.pusher.AlivcLivePushConstants.EventType;

public class ErrorEvent extends LiveEvent {
    public static final EventType EVENT_TYPE = EventType.ERROR;
    public static final String EVENT_NAME = "error";

    public static class ErrorEventParams {
        public int code;
        public String message;
    }
}
