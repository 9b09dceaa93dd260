/*
 * Names the bgmPlay operation event, whose params reduce through LiveEvent.toMap to started with
 * text "true" or "false".
 */
package com.alivc.live.pusher.event;

import com.alivc.live.pusher.AlivcLivePushConstants.EventType;

public class BGMPlayEvent extends LiveEvent {
    public static final EventType EVENT_TYPE = EventType.OPERATION;
    public static final String EVENT_NAME = "bgmPlay";

    public static class BGMPlayEventParams {
        public boolean started;
    }
}
