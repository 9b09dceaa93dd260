/*
 * Names the bgmLoop operation event; through LiveEvent.toMap, its params become one entry, loop,
 * with text "true" or "false".
 */
package com.alivc.live.pusher.event;

import com.alivc.live.pusher.AlivcLivePushConstants.EventType;

public class BGMLoopEvent extends LiveEvent {
    public static final EventType EVENT_TYPE = EventType.OPERATION;
    public static final String EVENT_NAME = "bgmLoop";

    public static class BGMLoopEventParams {
        public boolean loop;
    }
}
